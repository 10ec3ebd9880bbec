package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;

import java.util.LinkedList;
import java.util.List;

/**
 * Checks wether the action sequences of the environment automate contains the
 * requested event and move it in a phase where it has been seen before. We
 * suppose that if it is send/affected it has been received at some point (not
 * very subtle, but it sounds reasonable).
 */
public class MoveEventToInit extends AEFDModelVisitor.Stub {
    private AEFDModel model;
    private ModelReferences references;
    private ModelHandles handles;
    private AEFDAutomate environment;
    private AEFDFunctionalEntity event;
    private AEFDTransition currentTransition;
    /**
     * Holds the first transition, in transition-set iteration order, whose actions send or assign
     * the event.
     */
    private AEFDTransition toMoveUp; // if not null it is the first action matching the event
    /**
     * An approximate ordering of environment places, with the initial place first; its head
     * becomes the new initial place.
     */
    private LinkedList<String> stateSeq;
    private String nextStateName;
    private boolean silentMoveUp = false; // do not pretty print the model after each single move
    private boolean changed = false; // flag indicating that the model has been modify by a moveUp method call.

    /**
     * load the model, references and handles in the MoveEventToInit object.
     *
     * @param model
     * @param references
     * @param handles
     */
    public void load(AEFDModel model, ModelReferences references, ModelHandles handles) {
        this.model = model;
        this.handles = handles;
        // The references are synchronised but not stored, so the references field remains unset.
        references.synchronizeUsed();
        environment = references.getAutomate(EnvGenerator.ENVIRONMENT_NAME);
        if (environment == null)
            throw new IllegalStateException("Couldn't load environment from the model");
        stateSeq = new LinkedList<>();
        stateSeq.add(environment.getInitialPlace());
    }

    /**
     * move Up the given event to an unoccupied place of the environment automate.
     *
     * The algorithm is quite simple. For each transition :
     * * if it contain the given event, store this transition and go to the next step
     * * add both source and target of the transition to the collection of place reached by the token
     *
     * If found, then a new state is add as found below. Then we create a transition between the first transition containing the event action
     * and the new place previously created. Finally, all the transition targeting the place now source of the transition containing the event are
     * changed to the new place.
     *
     * @param event the event to move
     */
    public void moveUp(AEFDFunctionalEntity event) {
        this.event = event;
        // Inside the list overload, changed accumulates over all events instead of being reset on
        // each call.
        if (!silentMoveUp) changed = false;

        toMoveUp = null;
        for(AEFDTransition transition : environment.getTransitionSet()) {
            currentTransition = transition;
            addStates();
            if (toMoveUp == null) {
                // The visitor is only run until a match is found, but addStates keeps running for
                // every transition so stateSeq covers all places.
                transition.getAction().accept(this); // visitor sets toMoveUp if the event is sent in this transition
            }
        }
        if (toMoveUp != null){
            changed = true;
            computeNextStateName();
            // Redirects other incoming edges to the new place before the moved transition is
            // rewired, so that it is not redirected itself. The moved transition becomes newPlace
            // -> oldSource, and the event now happens before reaching the old source.
            changeTargets(toMoveUp.getPlaceSource().intern(), nextStateName.intern());
            toMoveUp.setPlaceTarget(toMoveUp.getPlaceSource());
            toMoveUp.setPlaceSource(nextStateName.intern());
            environment.getPlaceSet().add(nextStateName.intern());
            handles.log("In Environment, " + event.getIdentifier() + " moved to init phase.");
            updateInitialPlace();
            if (!silentMoveUp) handles.logPrettyPrint();
        }
    }

    public void moveUp(List<AEFDFunctionalEntity> eventSeq) {
        changed = false;
        silentMoveUp = true;
        for(AEFDFunctionalEntity event : eventSeq) {
            moveUp(event);
        }
        silentMoveUp = false;
        if (changed)
            handles.logPrettyPrint();
    }

    private void updateInitialPlace() {
        // The new place is inserted just before the old source in stateSeq. If that source was
        // first, the new place becomes the initial place.
        int newIndex = stateSeq.indexOf(toMoveUp.getPlaceTarget().intern());
        stateSeq.add(newIndex, nextStateName);
        String newInitialPlace = stateSeq.getFirst().intern();
        // Compared by text, since the model's initial place may not be interned.
        if (!newInitialPlace.equals(environment.getInitialPlace())) {
            environment.setInitialPlace(stateSeq.getFirst().intern());
            handles.log("Environment new initial place: " + newInitialPlace);
        }
    }

    /**
     * A new source is appended, and a new target is placed right after its source, keeping
     * successors next to their predecessors.
     */
    private void addStates() {
        if (! stateSeq.contains(currentTransition.getPlaceSource().intern())) {
            stateSeq.addLast(currentTransition.getPlaceSource().intern());
        }
        if (! stateSeq.contains(currentTransition.getPlaceTarget().intern())) {
            int sourceIndex = stateSeq.indexOf(currentTransition.getPlaceSource().intern());
            stateSeq.add(sourceIndex + 1, currentTransition.getPlaceTarget().intern());
        }
    }

    /**
     * Picks the smallest non-negative integer name not already in stateSeq; for example, places
     * {0,1,3} give "2".
     */
    private void computeNextStateName() {
        for(int i = 0; i < Integer.MAX_VALUE; i++) {
            nextStateName = Integer.toString(i).intern();
            if (! stateSeq.contains(nextStateName))
                break;
        }
    }

    /**
     * Redirects to newTarget every transition other than toMoveUp that enters oldTarget
     * from another place.
     *
     * @param oldTarget
     * @param newTarget
     */
    private void changeTargets (String oldTarget, String newTarget) {
        for(AEFDTransition transition : environment.getTransitionSet()){
            // Self-loops on oldTarget stay unchanged; only edges coming from other places are
            // moved.
            if (transition != toMoveUp && !transition.getPlaceSource().equals(oldTarget) &&
                    transition.getPlaceTarget().equals(oldTarget)){
                transition.setPlaceTarget(newTarget);
            }
        }
    }

    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence) {
        for(AEFDAction action : actionSequence.getActionList()) {
            action.accept(this);
        }
    }

    @Override
    public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
        // Entities are compared by identity, so the caller must pass the same instance held by the
        // model.
        if (sendEvent.getFunctionalEntity() == event)
            toMoveUp = currentTransition;
    }

    @Override
    public void visitAffectation(AEFDAction.Affectation affectation) {
        if (affectation.getFunctionalEntity() == event)
            toMoveUp = currentTransition;
    }

}
