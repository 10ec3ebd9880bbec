/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader<R> {
	R getRuntime(URI uri, Map<String, Object> parameters);
}
