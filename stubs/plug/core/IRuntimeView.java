/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

import java.util.List;

import plug.core.view.ConfigurationItem;

/** What the host shows of a runtime: the items of a state and the text of a transition. */
public interface IRuntimeView<C, T> {
	ITransitionRelation<C, T> getRuntime();

	List<ConfigurationItem> getConfigurationItems(C configuration);

	String getFireableTransitionDescription(T transition);
}
