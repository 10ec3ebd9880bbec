/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

import java.util.Collection;

public interface IFiredTransition<C, T> {
	C getSource();

	Collection<C> getTargets();

	T getAction();
}
