/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.explorer;

import java.util.ArrayDeque;
import java.util.Queue;

import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.SimpleStateSpaceManager;

/** Breadth-first exploration of a transition relation into a state-space manager. */
public class BFSExplorer<C, T> {
	private final ITransitionRelation<C, T> runtime;
	private final SimpleStateSpaceManager manager;

	public BFSExplorer(ITransitionRelation<C, T> runtime, SimpleStateSpaceManager manager) {
		this.runtime = runtime;
		this.manager = manager;
	}

	public SimpleStateSpaceManager getStateSpaceManager() {
		return manager;
	}

	public void explore() {
		Queue<C> toSee = new ArrayDeque<>();
		for (C initial : runtime.initialConfigurations())
			if (manager.addConfiguration(initial))
				toSee.add(initial);
		while (!toSee.isEmpty()) {
			C source = toSee.remove();
			for (T transition : runtime.fireableTransitionsFrom(source)) {
				IFiredTransition<C, T> fired = runtime.fireOneTransition(source, transition);
				if (fired == null)
					continue;
				manager.addTransition(fired);
				for (C target : fired.getTargets())
					if (manager.addConfiguration(target))
						toSee.add(target);
			}
		}
	}
}
