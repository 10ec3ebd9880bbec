/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

/** A language the host loads, picked by the extension of the file to load. */
public interface ILanguagePlugin<R> {
	String getName();

	String[] getExtensions();

	ILanguageLoader<R> getLoader();

	IRuntimeView getRuntimeView(R runtime);
}
