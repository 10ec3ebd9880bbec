/*
 * Builds the initial system state: each automate starts in its initial place, and each boolean
 * variable gets a value derived from optional initial-value strings. setVariableInitialValues
 * turns those strings into functional entities ahead of time. getInitialStates builds a new set on
 * each call and fills it with the single state made by compute. A variable with no provided value
 * defaults to false with a warning, and a variable given both values stops the build with an
 * exception.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.meta.ModelReferences;

import java.util.HashSet;
import java.util.Set;

public class AEFDRuntimeInitialStateProvider {

    private final AEFDRuntimeInfos infos;

    private Set<AEFDRuntimeSystemState> initialStates;
    private AEFDFunctionalEntity[] variableInitialValues;

    public AEFDRuntimeInitialStateProvider(AEFDRuntimeInfos infos) {
        this.infos = infos;
        // An empty array means no values are provided, so every variable is ambiguous and starts
        // as false with a warning.
        this.variableInitialValues = new AEFDFunctionalEntity[0];
    }

    public void setVariableInitialValues(ModelReferences references, String[] variableInitialStrings) {
        this.variableInitialValues = new AEFDFunctionalEntity[variableInitialStrings.length];
        for (int i = 0; i < variableInitialStrings.length; i++) {
            // The first lookup passes false; if it finds nothing, a second call passing true
            // creates the entity and a warning is printed.
            variableInitialValues[i] = references.getFunctionalEntity(variableInitialStrings[i], false);
            if (variableInitialValues[i] == null) {
                // create a new functional entity
                variableInitialValues[i] = references.getFunctionalEntity(variableInitialStrings[i], true);
                System.err.println("Warning: created a new functional entity from adding initial value '" + variableInitialStrings[i] + "'");
            }
        }
    }

    private void compute() {
        // The state's arrays use the same index order as infos, so slot i stands for automate i or
        // variable i.
        AEFDRuntimeSystemState initialState = new AEFDRuntimeSystemState(this.infos);

        // Compute initial places
        for (int automateIndex = 0; automateIndex < this.infos.getNumberOfAutomates(); automateIndex++) {
            initialState.getAutomatesStates()[automateIndex] = getInitialPlaceIndex(automateIndex);
        }

        // Compute initial values for boolean variables
        for (int variableIndex = 0; variableIndex < this.infos.getNumberOfVariables(); variableIndex++) {
            initialState.getVariables()[variableIndex] = this.getInitialValue(variableIndex);
        }

        // initialStates is only created in getInitialStates, which is the only caller of compute.
        initialStates.add(initialState);
    }

    private int getInitialPlaceIndex(int automateIndex) {
        AEFDAutomate automate = this.infos.getAutomateFromIndex(automateIndex);
        String initialPlace = automate.getInitialPlace();
        // The initial place is turned into its index within this automate's own state numbering.
        return this.infos.getAutomateStateIndex(automate, initialPlace);
    }

    // return true if the variable is set
    private boolean getInitialValue(int variableIndex) {
        AEFDBooleanVariable variable = infos.getVariableFromIndex(variableIndex);

        // true is at position 1, false is at position 0
        boolean[] possibleValues = new boolean[] { true, true };

        // check for initial value
        this.checkForProvidedValue(variableIndex, possibleValues);

        if (possibleValues[0] && possibleValues[1]) {
            // possible ambiguity, assume 'false'
            System.err.println("Warning: variable " + variable.getName() + " can be both " + variable.getStringValue(false) + " (false) and " + variable.getStringValue(true) + " (true).");
        } else if (!possibleValues[0] && !possibleValues[1]) {
            throw new IllegalStateException("Variable: " + variable.getName() + " does not have a legal initial value.");
        }

        // Returns true only when false was ruled out. With only a true entry, [false, true] gives
        // true. With no entry, [true, true] warns and gives false. With both entries, [false,
        // false] has already thrown.
        return !possibleValues[0];
    }

    private void checkForProvidedValue(int variableIndex, boolean[] possibleValues) {
        AEFDBooleanVariable variable = this.infos.getVariableFromIndex(variableIndex);

        for (AEFDFunctionalEntity functionalEntity : this.variableInitialValues) {
            // check if not null and the identifier of the initial value is '<variable name>_<suffix>'
            if (functionalEntity != null && functionalEntity.getIdentifier().equalsIgnoreCase(variable.getName() + "_" + functionalEntity.getSuffix())) {
                // check the way the initial variable is set ('true'/'false')
                if (functionalEntity.getSuffix().equals(variable.getStringValue(true))) {
                    possibleValues[0] = false;
                } else {
                    possibleValues[1] = false;
                }
            }
        }
    }

    public Set<AEFDRuntimeSystemState> getInitialStates() {
        // A new set is built on every call, so a set returned earlier is never changed by a later
        // call.
        this.initialStates = new HashSet<>();
        this.compute();

        return this.initialStates;
    }
}
