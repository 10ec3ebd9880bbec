/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core;

import java.util.Collection;
import java.util.Set;

/** The state space of a language: initial configurations and what fires from each. */
public interface ITransitionRelation<C, T> {
	Set<C> initialConfigurations();

	Collection<T> fireableTransitionsFrom(C source);

	/** Returns null when the firing is cut: it gives no successor. */
	IFiredTransition<C, T> fireOneTransition(C source, T transition);

	boolean hasBlockingTransitions();

	IAtomicPropositionsEvaluator<C, T> getAtomicPropositionEvaluator();
}
