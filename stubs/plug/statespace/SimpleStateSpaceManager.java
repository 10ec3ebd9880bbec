/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.statespace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import plug.core.IFiredTransition;

/** Keeps each configuration once, in the order found, and the fired transitions if asked to. */
public class SimpleStateSpaceManager {
	private final boolean keepTransitions;
	private final Set<Object> configurations = new LinkedHashSet<>();
	private final List<IFiredTransition<?, ?>> transitions = new ArrayList<>();
	private int transitionCount;

	public SimpleStateSpaceManager(boolean keepTransitions) {
		this.keepTransitions = keepTransitions;
	}

	/** Returns false when the configuration was already known. */
	public boolean addConfiguration(Object configuration) {
		return configurations.add(configuration);
	}

	public void addTransition(IFiredTransition<?, ?> transition) {
		transitionCount++;
		if (keepTransitions)
			transitions.add(transition);
	}

	public Set<Object> getConfigurations() {
		return configurations;
	}

	public List<IFiredTransition<?, ?>> getTransitions() {
		return transitions;
	}

	public int getTransitionCount() {
		return transitionCount;
	}
}
