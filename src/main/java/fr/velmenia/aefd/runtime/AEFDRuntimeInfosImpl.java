/*
 * Builds every index table once, in the constructor, by scanning the model: variables come
 * straight from the model, and automates are walked with this visitor. Visiting an automate
 * registers it, indexes its places, then visits each transition twice: once for the event
 * expression, whose triggers become events, and once for the action, whose sent events also become
 * events. An event index therefore exists for each entity that is received or sent. While a
 * transition is visited, currentAutomate lets it be recorded with its owner. Each indexer's
 * element array is filled only after all its elements are added, which is what the
 * index-to-element lookups read.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.Map;

public class AEFDRuntimeInfosImpl extends AEFDModelVisitor.Stub implements AEFDRuntimeInfos {

    // indexers
    private final HelperIndexer<AEFDBooleanVariable> variableIndexer;
    private final HelperIndexer<AEFDAutomate> automateIndexer;
    private final HelperIndexer<AEFDFunctionalEntity> eventIndexer;
    private final Map<AEFDAutomate, HelperIndexer<String>> automateStateIndexerMap; // State of each automate

    // for AEFDTransition -> AEFDAutomate
    private final Map<AEFDTransition, AEFDAutomate> transitionMap;

    /**
     * Set at the start of each automate visit and reset after the whole pass.
     */
    private AEFDAutomate currentAutomate; // null if not currently visiting an automate

    public AEFDRuntimeInfosImpl(AEFDModel model) {
        // Initialization of class fields
        this.variableIndexer = new HelperIndexer<>();
        this.automateIndexer = new HelperIndexer<>();
        this.automateStateIndexerMap = new HashMap<>();
        this.eventIndexer = new HelperIndexer<>();
        this.transitionMap = new HashMap<>();

        // Both steps must finish before any lookup method is used, because the element arrays are
        // only filled at the end of each step.
        this.initializeVariables(model);
        this.visitAutomates(model);
    }

    private void initializeVariables(AEFDModel model) {
        // add all variables to the indexer
        for (AEFDBooleanVariable variable : model.getAllVariables()) {
            this.variableIndexer.addElement(variable);
        }
        // The array is sized to the final count, so it can only be created after every variable is
        // added; setAndFillElementArray fills it so that getVariableFromIndex can index it
        // directly.
        AEFDBooleanVariable[] variableArray = new AEFDBooleanVariable[this.variableIndexer.getNumberOfElements()];
        this.variableIndexer.setAndFillElementArray(variableArray);
    }

    private void visitAutomates(AEFDModel model) {
        // visit all automates
        for (AEFDAutomate automate : model.getAllAutomates()) {
            automate.accept(this);
        }
        // Restores the null that marks that no automate is being visited.
        this.currentAutomate = null;

        AEFDAutomate[] automateArray = new AEFDAutomate[this.automateIndexer.getNumberOfElements()];
        this.automateIndexer.setAndFillElementArray(automateArray);

        // The event array waits until every automate is visited, because events are collected from
        // the transitions of all automates.
        AEFDFunctionalEntity[] eventArray = new AEFDFunctionalEntity[this.eventIndexer.getNumberOfElements()];
        this.eventIndexer.setAndFillElementArray(eventArray);
    }

    @Override
    public void visitAutomate(AEFDAutomate automate) { // Automate visitor
        // Current Automate
        this.currentAutomate = automate;

        // update Automate map
        this.automateIndexer.addElement(this.currentAutomate);

        // create automate State indexer
        HelperIndexer<String> currentAutomateStateIndexer = new HelperIndexer<>();
        // One indexer per automate, so state index 0 in one automate is unrelated to state index 0
        // in another.
        this.automateStateIndexerMap.put(this.currentAutomate, currentAutomateStateIndexer);

        // get each place of the current automate
        for (String place : this.currentAutomate.getPlaceSet()) {
            // add each place to associated indexer
            currentAutomateStateIndexer.addElement(place);
        }

        String[] automateStateArray = new String[currentAutomateStateIndexer.getNumberOfElements()];
        // The place array is fixed here, before the transitions are visited, since the places of
        // this automate are all known at this point.
        currentAutomateStateIndexer.setAndFillElementArray(automateStateArray);

        // visit transitions
        for (AEFDTransition transition : this.currentAutomate.getTransitionSet()) {
            // visit the transitions of the current automate to get the events & actions
            transition.accept(this);
            // visitTransition follows only the event side, so the action is visited separately
            // here to index SendEvent entities too. Conditions are not visited, so guard variables
            // are indexed only through model.getAllVariables.
            transition.getAction().accept(this);
        }
    }

    // EVENTS
    @Override
    public void visitTransition(AEFDTransition transition) {
        // map the transition to the current automate
        this.transitionMap.put(transition, this.currentAutomate);

        transition.getEvent().accept(this);
    }

    @Override
    public void visitEvent(AEFDEvent event) {
        event.getBoolExp().accept(this);
    }

    @Override
    public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
        // Each trigger occurrence adds its entity, so an entity used by several transitions is
        // added several times.
        this.eventIndexer.addElement(trigger.getFunctionalEntity());
    }

    @Override
    public void visitNot(AEFDBooleanExpression.Not not) {
        // Event expressions may only be triggers joined by or; a not or an and stops construction
        // with this exception.
        throw new IllegalStateException("Operator 'not' unexpected within event expression");
    }

    @Override
    public void visitOr(AEFDBooleanExpression.Or or) {
        // an event expression may combine several events with 'or'
        or.getLhs().accept(this);
        or.getRhs().accept(this);
    }

    @Override
    public void visitAnd(AEFDBooleanExpression.And and) {
        throw new IllegalStateException("Operator 'and' unexpected within event expression");
    }

    // ACTIONS
    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence) {
        for (AEFDAction action : actionSequence.getActionList()) {
            action.accept(this);
        }
    }

    @Override
    public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
        this.eventIndexer.addElement(sendEvent.getFunctionalEntity());
    }

    // Method Implementations
    @Override
    public AEFDFunctionalEntity getEventFromIndex(int index) {
        // The lookups below assume construction has finished, since the element arrays are filled
        // only at the end of the constructor.
        return this.eventIndexer.getElementArray()[index];
    }

    @Override
    public int getEventIndex(AEFDFunctionalEntity functionalEntity) {
        return this.eventIndexer.getIndexMap().get(functionalEntity);
    }

    @Override
    public int getNumberOfEvents() {
        return this.eventIndexer.getNumberOfElements();
    }

    @Override
    public AEFDBooleanVariable getVariableFromIndex(int index) {
        return this.variableIndexer.getElementArray()[index];
    }

    @Override
    public int getVariableIndex(AEFDBooleanVariable variable) {
        return this.variableIndexer.getIndexMap().get(variable);
    }

    @Override
    public int getNumberOfVariables() {
        return this.variableIndexer.getNumberOfElements();
    }

    @Override
    public AEFDAutomate getAutomateFromIndex(int index) {
        return this.automateIndexer.getElementArray()[index];
    }

    @Override
    public int getAutomateIndex(AEFDAutomate automate) {
        return this.automateIndexer.getIndexMap().get(automate);
    }

    @Override
    public int getNumberOfAutomates() {
        return this.automateIndexer.getNumberOfElements();
    }

    @Override
    public String getAutomateStateFromIndex(AEFDAutomate automate, int index) {
        // For an automate that was never visited, HashMap.get returns null, and this line fails
        // with a NullPointerException.
        return this.automateStateIndexerMap.get(automate).getElementArray()[index];
    }

    @Override
    public int getAutomateStateIndex(AEFDAutomate automate, String state) {
        return this.automateStateIndexerMap.get(automate).getIndexMap().get(state);
    }

    @Override
    public int getNumberOfStates(AEFDAutomate automate) {
        return this.automateStateIndexerMap.get(automate).getNumberOfElements();
    }

    @Override
    public AEFDAutomate getTransitionOwner(AEFDTransition transition) {
        // Returns null for a transition that does not belong to any visited automate.
        return this.transitionMap.get(transition);
    }
}
