/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core.defaults;

/** A configuration that can copy itself; equals and hashCode tell two configurations apart. */
public abstract class DefaultConfiguration<C extends DefaultConfiguration<C>> {
	public abstract C createCopy();
}
