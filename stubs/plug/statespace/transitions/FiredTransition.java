/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.statespace.transitions;

import java.util.Collection;
import java.util.Collections;

import plug.core.IFiredTransition;

public class FiredTransition<C, T> implements IFiredTransition<C, T> {
	private final C source;
	private final Collection<C> targets;
	private final T action;

	public FiredTransition(C source, C target, T action) {
		this(source, Collections.singletonList(target), action);
	}

	public FiredTransition(C source, Collection<C> targets, T action) {
		this.source = source;
		this.targets = targets;
		this.action = action;
	}

	@Override
	public C getSource() {
		return source;
	}

	@Override
	public Collection<C> getTargets() {
		return targets;
	}

	@Override
	public T getAction() {
		return action;
	}
}
