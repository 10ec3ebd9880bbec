/*
 * Records which events each automate's transitions receive, getting the received events of every
 * transition from FetchTransitionReceivedEvents. analyze clears the result maps and creates an
 * empty entry for each automate, each of its places, each event and each automate/event pair, then
 * visits the model, its automates and their transitions. For each event a transition receives,
 * visitTransition adds the current automate, the event under the transition's source place, and
 * the transition itself. Callers can then ask which automates receive an event, which events an
 * automate or one of its places accepts, and which transitions react to an event.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.basic;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.util.FetchTransitionReceivedEvents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class provides informations about received events. An event is received if it is referenced in a condition.
 */
public class ReceivedEventsAnalysis extends AEFDModelVisitor.Stub {

    public final Set<AEFDFunctionalEntity> receivedEvents = new HashSet<AEFDFunctionalEntity>();
    private final Map<AEFDFunctionalEntity, Set<AEFDAutomate>> targetMap = new HashMap<AEFDFunctionalEntity, Set<AEFDAutomate>>();
    private final Map<AEFDAutomate, Set<AEFDFunctionalEntity>> inputMap = new HashMap<AEFDAutomate, Set<AEFDFunctionalEntity>>();
    /**
     * Per automate, maps a place name to the events received by transitions that leave that place.
     */
    private final Map<AEFDAutomate, Map<String, Set<AEFDFunctionalEntity>>> stateInputMap = new HashMap<AEFDAutomate, Map<String, Set<AEFDFunctionalEntity>>>();
    private final Map<AEFDAutomate, Map<String, Set<AEFDAutomate>>> priorityMap = new HashMap<AEFDAutomate, Map<String, Set<AEFDAutomate>>>();
    /**
     * Per automate and event, holds the transitions that receive the event; getSensibleTransitions
     * reads it.
     */
    private final Map<AEFDAutomate, Map<AEFDFunctionalEntity, Set<AEFDTransition>>> transitionMap = new HashMap<AEFDAutomate, Map<AEFDFunctionalEntity, Set<AEFDTransition>>>();

    private final FetchTransitionReceivedEvents eventFetcher = new FetchTransitionReceivedEvents();

    private void initialize(AEFDModel model) {

        receivedEvents.clear();
        targetMap.clear();
        inputMap.clear();
        stateInputMap.clear();
        transitionMap.clear();

        for (AEFDAutomate automate : model.getAllAutomates()) {
            inputMap.put(automate, new HashSet<AEFDFunctionalEntity>());
            stateInputMap.put(automate, new HashMap<String, Set<AEFDFunctionalEntity>>());
            transitionMap.put(automate, new HashMap<AEFDFunctionalEntity, Set<AEFDTransition>>());
            // Keys are interned place names; getInputs and visitTransition intern the name before
            // lookup in the same way.
            for (String place : automate.getPlaceSet()) {
                stateInputMap.get(automate).put(place.intern(), new HashSet<AEFDFunctionalEntity>());
            }
            // Every automate/event pair gets a set, so getSensibleTransitions returns an empty set
            // rather than null for an event the automate never receives.
            for (AEFDFunctionalEntity functionalEntity : model.getAllFunctionalEntity()) {
                transitionMap.get(automate).put(functionalEntity, new HashSet<AEFDTransition>());
            }
        }

        for (AEFDFunctionalEntity functionalEntity : model.getAllFunctionalEntity()) {
            targetMap.put(functionalEntity, new HashSet<AEFDAutomate>());
        }
    }

    public void analyze(AEFDModel model) {
        initialize(model);
        model.accept(this);
    }

    public Set<AEFDFunctionalEntity> getReceivedEvents() {
        return receivedEvents;
    }

    public Map<AEFDFunctionalEntity, Set<AEFDAutomate>> getTargetMap() {
        return targetMap;
    }

    public Map<AEFDAutomate, Set<AEFDFunctionalEntity>> getInputMap() {
        return inputMap;
    }

    public Set<AEFDAutomate> getTargets(AEFDFunctionalEntity event) {
        return targetMap.get(event);
    }

    public Set<AEFDFunctionalEntity> getInputs(AEFDAutomate automate) {
        return inputMap.get(automate);
    }

    /**
     * Returns null for a place not in the automate's place set at the last analyze, and throws
     * NullPointerException for an automate unknown to it.
     */
    public Set<AEFDFunctionalEntity> getInputs(AEFDAutomate automate, String place) {
        return stateInputMap.get(automate).get(place.intern());
    }

    public Set<AEFDTransition> getSensibleTransitions(AEFDAutomate automate, AEFDFunctionalEntity functionalEntity) {
        return transitionMap.get(automate).get(functionalEntity);
    }

    private AEFDAutomate currentAutomate;

    @Override
    public void visitModel(AEFDModel model) {
        for (AEFDAutomate automate : model.getAllAutomates()) {
            automate.accept(this);
        }
    }

    @Override
    public void visitAutomate(AEFDAutomate automate) {
        // Set before visiting transitions so that visitTransition attributes received events to
        // this automate.
        currentAutomate = automate;
        for (AEFDTransition transition : automate.getTransitionSet()) {
            transition.accept(this);
        }
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        for (AEFDFunctionalEntity event : eventFetcher.getReceivedEvents(transition)) {
            receivedEvents.add(event);

            targetMap.get(event).add(currentAutomate);
            inputMap.get(currentAutomate).add(event);
            // The source place must be one of the automate's places, otherwise get returns null
            // and add throws. Example: a transition leaving place p that receives e puts e in the
            // set for (automate, p).
            stateInputMap.get(currentAutomate).get(transition.getPlaceSource().intern()).add(event);

            transitionMap.get(currentAutomate).get(event).add(transition);
        }
    }
}
