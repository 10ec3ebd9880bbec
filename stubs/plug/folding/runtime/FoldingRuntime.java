/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.folding.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.explorer.BFSExplorer;
import plug.statespace.transitions.FiredTransition;

/**
 * A runtime over a base runtime whose folded configurations are never shown: a firing that reaches
 * one goes on through folded configurations only, with the given explorer, up to the non-folded
 * configurations, which are its targets.
 */
public class FoldingRuntime<C, T> implements ITransitionRelation<C, Object> {

	public final ITransitionRelation<C, T> baseRuntime;
	private final Predicate<C> isFolded;
	private final Function<ITransitionRelation<C, T>, BFSExplorer<C, T>> explorerFactory;

	public FoldingRuntime(ITransitionRelation<C, T> baseRuntime, Predicate<C> isFolded,
			Function<ITransitionRelation<C, T>, BFSExplorer<C, T>> explorerFactory) {
		this.baseRuntime = baseRuntime;
		this.isFolded = isFolded;
		this.explorerFactory = explorerFactory;
	}

	@Override
	public Set<C> initialConfigurations() {
		Set<C> result = new LinkedHashSet<>();
		for (C initial : baseRuntime.initialConfigurations())
			fold(initial, result);
		return result;
	}

	@Override
	public Collection<Object> fireableTransitionsFrom(C source) {
		return new ArrayList<>(baseRuntime.fireableTransitionsFrom(source));
	}

	@SuppressWarnings("unchecked")
	@Override
	public IFiredTransition<C, Object> fireOneTransition(C source, Object transition) {
		IFiredTransition<C, T> fired = baseRuntime.fireOneTransition(source, (T) transition);
		if (fired == null)
			return null;
		Set<C> targets = new LinkedHashSet<>();
		int steps = 0;
		for (C target : fired.getTargets())
			steps += fold(target, targets);
		Object action = steps == 0 ? transition : new FoldedTransition(transition, steps);
		return new FiredTransition<C, Object>(source, targets, action);
	}

	/** Adds to result the non-folded configurations reached from start; returns the folded steps fired. */
	private int fold(C start, Set<C> result) {
		if (!isFolded.test(start)) {
			result.add(start);
			return 0;
		}
		BFSExplorer<C, T> explorer = explorerFactory.apply(new ThroughFolded(start));
		explorer.explore();
		for (Object reached : explorer.getStateSpaceManager().getConfigurations()) {
			@SuppressWarnings("unchecked")
			C configuration = (C) reached;
			if (!isFolded.test(configuration))
				result.add(configuration);
		}
		return explorer.getStateSpaceManager().getTransitionCount();
	}

	/** The base runtime from one configuration, that fires only from folded configurations. */
	private class ThroughFolded implements ITransitionRelation<C, T> {
		private final C start;

		ThroughFolded(C start) {
			this.start = start;
		}

		@Override
		public Set<C> initialConfigurations() {
			return Collections.singleton(start);
		}

		@Override
		public Collection<T> fireableTransitionsFrom(C source) {
			return isFolded.test(source) ? baseRuntime.fireableTransitionsFrom(source) : Collections.emptyList();
		}

		@Override
		public IFiredTransition<C, T> fireOneTransition(C source, T transition) {
			return baseRuntime.fireOneTransition(source, transition);
		}

		@Override
		public boolean hasBlockingTransitions() {
			return baseRuntime.hasBlockingTransitions();
		}

		@Override
		public IAtomicPropositionsEvaluator<C, T> getAtomicPropositionEvaluator() {
			return baseRuntime.getAtomicPropositionEvaluator();
		}
	}

	@Override
	public boolean hasBlockingTransitions() {
		return baseRuntime.hasBlockingTransitions();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public IAtomicPropositionsEvaluator<C, Object> getAtomicPropositionEvaluator() {
		return (IAtomicPropositionsEvaluator) baseRuntime.getAtomicPropositionEvaluator();
	}
}
