package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.transitions.FiredTransition;

/**
 * Transition relation for AEFD models: a state has a current event, two event queues and a set of
 * automata that already fired for that event.
 */
public class AEFDRuntime implements ITransitionRelation<AEFDRuntimeSystemState, AEFDTransition> {

	AEFDAtomicPropositionEvaluator evaluator;
	
	AEFDModel model;
	public AEFDRuntimeInfos infos;
	
	private AEFDRuntimeActionExecutor actionExecutor;
	private AEFDRuntimeGuardEvaluator guardEvaluator;
	private AEFDRuntimeInitialStateProvider initialStateProvider;
	ModelReferences references;
	
	private final ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
	
	public AEFDRuntimePrinter printer;
	
	/**
	 * Must run before any other method; every helper and the evaluator are built from this model.
	 */
	public void loadModel(AEFDModel model) {
		
		this.model = model;
		
		infos = new AEFDRuntimeInfosImpl(model);
		
		actionExecutor = new AEFDRuntimeActionExecutor(infos);
		guardEvaluator = new AEFDRuntimeGuardEvaluator(infos);
		printer = new AEFDRuntimePrinter(model, infos);
		
		// Pre-analysis
		receivedEvents.analyze(model);
		
		this.references = new ModelReferences(model);
		references.synchronizeUsed();
		
		initialStateProvider = new AEFDRuntimeInitialStateProvider(infos);
		
		evaluator = new AEFDAtomicPropositionEvaluator(this);
	}
	
	/**
	 * This method sets an initial value to the boolean variables based on provided names.
	 * @param identifiers an array of strings
	 */
	public void provideInitialVariableValues(String[] identifiers) {
		initialStateProvider.setVariableInitialValues(references, identifiers);
	}
	
	/**
	 * This method sets an initial value to the boolean variables based on provided names.
	 * @param identifiers a Collection of string identifiers
	 */
	public void provideInitialVariableValues(Collection<String> identifiers) {
		provideInitialVariableValues(
				identifiers.toArray(new String[identifiers.size()]));
	}

	
	@Override
	public Set<AEFDRuntimeSystemState> initialConfigurations() {
		return initialStateProvider.getInitialStates();
	}
	
	/**
	 * Groups automata into consecutive sets of equal execution order; for order values 1,1,2 the
	 * result is {a,b},{c}.
	 */
	List<Set<AEFDAutomate>> getOrderedSensibleAutomata(Set<AEFDAutomate> automata) {
		List<Set<AEFDAutomate>> result = new LinkedList<>();
		
		// Create ordered list of automata
		List<AEFDAutomate> priorityQueue = new LinkedList<>(automata);
		Collections.sort(priorityQueue, model.getExecutionOrder());
		
		Set<AEFDAutomate> currentSet = new HashSet<>();
		AEFDAutomate lastAdded = null;
		for(AEFDAutomate automate : priorityQueue) {
			if(lastAdded != null && model.getExecutionOrder().compare(automate, lastAdded) != 0) {
				result.add(currentSet);
				currentSet = new HashSet<>();
			}
			currentSet.add(automate);
			lastAdded = automate;
		}
		
		if(! currentSet.isEmpty())
			result.add(currentSet);
		
		return result;
	}

	/**
	 * Returns only the transitions of the first priority group that has any enabled one, so lower
	 * groups never fire while a higher group can.
	 */
	public Set<AEFDTransition> getTransitionsToFire(AEFDRuntimeSystemState source, AEFDFunctionalEntity event) {
		Set<AEFDTransition> transitionsToFire = new HashSet<>();
		
		// Obtain the target automata for which the given event is sensible
		Set<AEFDAutomate> sensibleAutomates = receivedEvents.getTargetMap().get(event);
		
		// Order automata based on priority
		List<Set<AEFDAutomate>> executionOrder = getOrderedSensibleAutomata(sensibleAutomates);
		
		// For every automate, check if enabled transitions exist
		for(Set<AEFDAutomate> priorityGroup : executionOrder) {
			for(AEFDAutomate automate : priorityGroup) {
				int automateIndex = infos.getAutomateIndex(automate);
				// An automaton that already fired for the current event is skipped until the
				// executed set is cleared.
				if(! source.getExecutedAutomates().contains(automateIndex)) {
					// Get sensible transitions
					Set<AEFDTransition> sensibleTransitions = receivedEvents.getSensibleTransitions(automate, event);
					// Get current automaton state
					int automateStateIndex = source.getAutomatesStates()[automateIndex];
					String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
					// Check source and guards
					for(AEFDTransition transition : sensibleTransitions) {
						if(transition.getPlaceSource().equals(automateState) && guardEvaluator.evaluateGuard(source, transition)) {
							transitionsToFire.add(transition);
						}
					}
				}
			}
			
			// We return those transitions if they are not empty because of priorities
			if(! transitionsToFire.isEmpty())
				return transitionsToFire;
		}
		
		return transitionsToFire;
	}
	
	/**
	 * Unlike getTransitionsToFire, ignores priority: any enabled transition in any sensible
	 * automaton counts.
	 */
	public boolean hasTransitionsToFire(AEFDRuntimeSystemState source, AEFDFunctionalEntity event) {
		// Obtain the target automata for which the given event is sensible
		Set<AEFDAutomate> sensibleAutomates = receivedEvents.getTargetMap().get(event);
		
		// For every automate, check if enabled transitions exist
		for(AEFDAutomate automate : sensibleAutomates) {
			int automateIndex = infos.getAutomateIndex(automate);
			if(! source.getExecutedAutomates().contains(automateIndex)) {
				// Get sensible transitions
				Set<AEFDTransition> sensibleTransitions = receivedEvents.getSensibleTransitions(automate, event);
				// Get current automaton state
				int automateStateIndex = source.getAutomatesStates()[automateIndex];
				String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
				// Check source and guards
				for(AEFDTransition transition : sensibleTransitions) {
					if(transition.getPlaceSource().equals(automateState) && guardEvaluator.evaluateGuard(source, transition)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public Set<AEFDTransition> getTriggerLessTransitionsToFire(AEFDRuntimeSystemState source) {
		Set<AEFDTransition> result = new HashSet<>();
		
		for(int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			
			int automateStateIndex = source.getAutomatesStates()[automateIndex];
			String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
			
			for(AEFDTransition transition : automate.getTransitionSet()) {
				// Only transitions whose event expression is the TRUE constant itself count as
				// trigger-less; the comparison is by reference.
				if(transition.getEvent().getBoolExp() == AEFDBooleanExpression.TRUE &&
						transition.getPlaceSource().equals(automateState) &&
						guardEvaluator.evaluateGuard(source, transition))
					result.add(transition);
			}
		}
		
		return result;
	}
	
	@Override
	public Collection<AEFDTransition> fireableTransitionsFrom(AEFDRuntimeSystemState source) {	
		// We obtain the first event in the queue
		if(source.hasCurrentEvent()) {
			int currentEventIndex = source.getCurrentEvent();
			return getTransitionsToFire(source, infos.getEventFromIndex(currentEventIndex));
		}
		// No events, maybe some trigger-less transitions
		else {
			return getTriggerLessTransitionsToFire(source);
		}
	}

	/**
	 * Checks for pending events and move to the next stable
	 * state.
	 */
	public void finalizeTarget(AEFDRuntimeSystemState target) {
		// If event is not consumed, clear current event and ensure that
		// all automata are able to fire.
		if(target.hasCurrentEvent()) {
			// The event stays current while some automaton that has not yet fired can still take
			// it.
			int currentEventIndex = target.getCurrentEvent();
			AEFDFunctionalEntity currentEvent = infos.getEventFromIndex(currentEventIndex);
			if(! hasTransitionsToFire(target, currentEvent)) {
				target.getExecutedAutomates().clear();
				target.clearCurrentEvent();
			}
		}
		// If no event were processed : clear warning and execution set
		else {
			// Clear execSet and warning
			target.getExecutedAutomates().clear();
			target.setWarning(false);
		}
		
		// Do new transitions exist after the clean ?
		// No : still nothing to do and state is stable
		// Yes : pass to the next event and set current event
		
		// Process new event if there is any
		while(! target.hasCurrentEvent() && target.hasQueuedEvents()) {
			// Get event
			int nextEventIndex = target.getHighPriorityQueue().isEmpty() ?
					target.getLowPriorityQueue().removeFirst() :
					target.getHighPriorityQueue().removeFirst();
					
			AEFDFunctionalEntity nextEvent = infos.getEventFromIndex(nextEventIndex);
			// Check if event is processable
			if(hasTransitionsToFire(target, nextEvent)) {
				// Mark this event as the current being processed
				target.setCurrentEvent(nextEventIndex);
			}
		}
	}
	
	@Override
	public IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fireOneTransition(AEFDRuntimeSystemState source, AEFDTransition transition) {
	
			
		// The source is copied so firing never changes the state being explored.
		AEFDRuntimeSystemState target = new AEFDRuntimeSystemState(source);
		
		// Get automate information
		AEFDAutomate automate = infos.getTransitionOwner(transition);
		int automateIndex = infos.getAutomateIndex(automate);
		
		// Execute actions corresponding to the given transition
		actionExecutor.executeActions(target, transition);	
		
		// If the application of the transition leads to a cut state, it is immediate.
		if(target.isCutState()) {
			// Stop producing states
			return null;
		}

		// Set next state for originator of the considered transition
		int targetAutomateStateIndex = infos.getAutomateStateIndex(automate, transition.getPlaceTarget());
		
		target.getAutomatesStates()[automateIndex] = targetAutomateStateIndex;
		// Recording the automaton prevents it firing again for the same event.
		target.getExecutedAutomates().add(automateIndex);	
		
		// Finalize moves in target until next stable state.
		finalizeTarget(target);
		
		return new FiredTransition<AEFDRuntimeSystemState, AEFDTransition>(source, target, transition);
	}
	
	
	public Collection<AEFDRuntimeSystemState> getSuccessors(AEFDRuntimeSystemState source) {
		
		Collection<AEFDTransition> transitionsToFire = fireableTransitionsFrom(source);
		
		// The single-transition case avoids building a set.
		if(transitionsToFire.size() == 0) {
			return Collections.emptySet();
		}
		else if(transitionsToFire.size() == 1) {
			AEFDTransition transition = transitionsToFire.iterator().next();
			IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fired = fireOneTransition(source, transition);
			// A cut state produces no successor
			if(fired == null)
				return Collections.emptySet();
			return
					fired.getTargets();
		}
		else {
			Collection<AEFDRuntimeSystemState> successors = new HashSet<>();
			for(AEFDTransition transition : transitionsToFire) {
				IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> fired = fireOneTransition(source, transition);
				if(fired == null)
					continue;
				successors.addAll(
					fired.getTargets());
			}
			return successors;
		}
	}
	
	@Override
	public boolean hasBlockingTransitions() {
		// Always true, so the explorer treats states without fireable transitions as blocking.
		return true;
	}
	
	@Override
	public IAtomicPropositionsEvaluator getAtomicPropositionEvaluator() {
		return evaluator;
	}


}
