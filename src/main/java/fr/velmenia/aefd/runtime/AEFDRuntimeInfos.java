/*
 * Maps model elements to dense integer indices and back, so runtime states can store automate
 * places, variables and events in plain arrays. Events, variables and automates each have their
 * own index range from zero up to the matching count. States are numbered separately within each
 * automate, so a state index only has meaning together with its automate.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDTransition;

public interface AEFDRuntimeInfos {

    // AEFDFunctionalEntities regarding events
    AEFDFunctionalEntity getEventFromIndex(int index);

    /**
     * Inverse of getEventFromIndex: the returned index is the position in event queues and event
     * arrays.
     */
    int getEventIndex(AEFDFunctionalEntity functionalEntity);

    int getNumberOfEvents();

    // AEFDBooleanVariable
    AEFDBooleanVariable getVariableFromIndex(int index);

    int getVariableIndex(AEFDBooleanVariable variable);

    int getNumberOfVariables();

    // AEFDAutomate
    AEFDAutomate getAutomateFromIndex(int index);

    int getAutomateIndex(AEFDAutomate automate);

    int getNumberOfAutomates();

    // AEFDAutomate States
    String getAutomateStateFromIndex(AEFDAutomate automate, int index);

    int getAutomateStateIndex(AEFDAutomate automate, String state);

    int getNumberOfStates(AEFDAutomate automate);

    @Deprecated
    AEFDAutomate getTransitionOwner(AEFDTransition transition);


    // default methods
    default String getAutomateStateFromIndex(int automateIndex, int stateIndex) {
        // Resolves the automate index to its automate and delegates to the automate-based
        // overload; the two overloads below work the same way.
        return getAutomateStateFromIndex(getAutomateFromIndex(automateIndex), stateIndex);
    }

    default int getAutomateStateIndex(int automateIndex, String state) {
        return getAutomateStateIndex(getAutomateFromIndex(automateIndex), state);
    }

    default int getNumberOfStates(int automateIndex) {
        return getNumberOfStates(getAutomateFromIndex(automateIndex));
    }
}
