/*
 * Turns runtime data into readable text by looking up indexes and names in the shared
 * AEFDRuntimeInfos. Each event, variable, automate and automate state is shown as its index with
 * its identifier or name, built either from the object or from its index. The list methods walk
 * indexes from zero up to the count that infos reports, so their output follows index order.
 * getInfosStrings builds these into an indented listing and getLongInfosString joins it into one
 * string. getSystemStateLongString turns an AEFDRuntimeSystemState's index arrays and event queues
 * back into names, and overloads without a tabulation use DEFAULT_TABULATION.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelObject;
import fr.velmenia.aefd.toolbox.tools.printer.ExtendedAEFDTXTPrinter;

import java.util.LinkedList;
import java.util.List;

public class AEFDRuntimePrinter {

    public static final String DEFAULT_TABULATION = "    ";
    private final AEFDModel model;
    private final AEFDRuntimeInfos infos;
    /**
     * Used only by getAEFDString to print whole model objects; every other method builds its text
     * from infos.
     */
    private final ExtendedAEFDTXTPrinter modelPrinter;

    public AEFDRuntimePrinter(AEFDModel model, AEFDRuntimeInfos infos) {
        this.model = model;
        this.infos = infos;
        modelPrinter = new ExtendedAEFDTXTPrinter();
    }

    public String getAEFDString(AEFDModelObject modelObject) {
        return modelPrinter.getString(modelObject);
    }

    /**
     * Shared shape of every info line: index 3 with name door gives 3: 'door', with the name in
     * single quotes.
     */
    private String format(int index, String modelObjectShortString) {
        return index + ": '" + modelObjectShortString + '\'';
    }

    /**
     * Goes from object to index through infos; the int overload below goes from index back to the
     * event, and both end in format.
     */
    public String getEventInfoString(AEFDFunctionalEntity event) {
        return format(infos.getEventIndex(event), event.getIdentifier());
    }

    public String getEventInfoString(int eventIndex) {
        return format(eventIndex, infos.getEventFromIndex(eventIndex).getIdentifier());
    }

    /**
     * Walks indexes 0 to getNumberOfEvents()-1, so the list is in index order and is empty when
     * there are no events.
     */
    public List<String> getEventsInfosStrings() {
        List<String> result = new LinkedList<>();
        for (int eventIndex = 0; eventIndex < infos.getNumberOfEvents(); eventIndex++) {
            result.add(getEventInfoString(eventIndex));
        }
        return result;
    }

    public String getVariableInfoString(AEFDBooleanVariable variable) {
        return format(infos.getVariableIndex(variable), variable.getName());
    }

    public String getVariableInfoString(int variableIndex) {
        return format(variableIndex, infos.getVariableFromIndex(variableIndex).getName());
    }

    /**
     * Same index-order walk as for events, but over variables, labelled by getName.
     */
    public List<String> getVariablesInfosStrings() {
        List<String> result = new LinkedList<>();
        for (int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
            result.add(getVariableInfoString(variableIndex));
        }
        return result;
    }

    public String getAutomateInfoString(AEFDAutomate automate) {
        return format(infos.getAutomateIndex(automate), automate.getName());
    }

    public String getAutomateInfoString(int automateIndex) {
        return format(automateIndex, infos.getAutomateFromIndex(automateIndex).getName());
    }

    public List<String> getAutomatesInfosStrings() {
        List<String> result = new LinkedList<>();
        for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
            result.add(getAutomateInfoString(automateIndex));
        }
        return result;
    }

    /**
     * States are indexed within one automate, so the automate is needed to turn a state name into
     * its index and back.
     */
    public String getAutomateStateInfoString(AEFDAutomate automate, String state) {
        return format(infos.getAutomateStateIndex(automate, state), state);
    }

    public String getAutomateStateInfoString(AEFDAutomate automate, int stateIndex) {
        return format(stateIndex, infos.getAutomateStateFromIndex(automate, stateIndex));
    }

    /**
     * Resolves the automate from its index first, then hands off to the object-based overload; the
     * int/int overload below does the same.
     */
    public String getAutomateStateInfoString(int automateIndex, String state) {
        AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
        return getAutomateStateInfoString(automate, state);
    }

    public String getAutomateStateInfoString(int automateIndex, int stateIndex) {
        AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
        return getAutomateStateInfoString(automate, stateIndex);
    }

    public List<String> getAutomateStatesInfosStrings(AEFDAutomate automate) {
        List<String> result = new LinkedList<>();
        // Stops at the state count that infos gives for this one automate.
        for (int stateIndex = 0; stateIndex < infos.getNumberOfStates(automate); stateIndex++) {
            result.add(getAutomateStateInfoString(automate, stateIndex));
        }
        return result;
    }

    public List<String> getAutomateStatesInfosStrings(int automateIndex) {
        AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
        return getAutomateStatesInfosStrings(automate);
    }

    /**
     * The listing has a header line, section titles at one tabulation and entries at two; with
     * includeStates, each automate is repeated at two tabulations with its states at three.
     */
    public List<String> getInfosStrings(String tabulation, boolean includeStates) {
        List<String> result = new LinkedList<>();
        result.add("AEFD Model Objects Indexes");
        // Events
        result.add(tabulation + "Events");
        for (String eventString : getEventsInfosStrings()) {
            result.add(tabulation + tabulation + eventString);
        }
        // Variables
        result.add(tabulation + "Variables");
        for (String variableString : getVariablesInfosStrings()) {
            result.add(tabulation + tabulation + variableString);
        }
        // Automates
        result.add(tabulation + "Automates");
        for (String automateString : getAutomatesInfosStrings()) {
            result.add(tabulation + tabulation + automateString);
        }
        // States
        if (includeStates) {
            result.add(tabulation + "Automate States");
            for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
                // Repeating the automate line here puts each group of states under the automate
                // they belong to.
                result.add(tabulation + tabulation + getAutomateInfoString(automateIndex));
                for (String stateString : getAutomateStatesInfosStrings(automateIndex)) {
                    result.add(tabulation + tabulation + tabulation + stateString);
                }
            }
        }
        return result;
    }

    public List<String> getInfosStrings(boolean includeStates) {
        return getInfosStrings(DEFAULT_TABULATION, includeStates);
    }

    public List<String> getInfosStrings() {
        return getInfosStrings(DEFAULT_TABULATION, true);
    }

    /**
     * Every line ends with a newline, the last one too, and the header line means the result is
     * never empty.
     */
    public String getLongInfosString(String tabulation, boolean includeStates) {
        List<String> strings = getInfosStrings(tabulation, includeStates);
        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            result.append(string).append("\n");
        }
        return result.toString();
    }

    public String getLongInfosString(boolean includeStates) {
        return getLongInfosString(DEFAULT_TABULATION, includeStates);
    }

    public String getLongInfosString() {
        return getLongInfosString(DEFAULT_TABULATION, true);
    }

    /**
     * @param systemState the system state to be printed
     * @param tabulation  the tabulation used inside the method
     * @return a 'long' string containing the content of this system state.
     */
    public String getSystemStateLongString(AEFDRuntimeSystemState systemState, String tabulation) {
        // Automate lines come first, then variables, then events, then flags, and a closing brace
        // ends the block.
        StringBuilder result = new StringBuilder("AEFDRuntimeSystemState {\n");
        // Automates states
        for (int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
            AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
            // Position automateIndex in the state's array holds that automate's current state
            // index, so the array must follow infos' automate order and hold at least
            // getNumberOfAutomates() entries, or this throws ArrayIndexOutOfBoundsException.
            int automateStateIndex = systemState.getAutomatesStates()[automateIndex];
            String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
            result.append(tabulation).append(automate.getName()).append("@").append(automateState).append("\n");
        }
        // Variables states
        for (int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
            AEFDBooleanVariable variable = infos.getVariableFromIndex(variableIndex);
            // Variable values are read by the same index that infos gives the variable.
            boolean value = systemState.getVariables()[variableIndex];
            result.append(tabulation).append(variable.getName()).append(" is ").append(value).append("\n");
        }
        // Events
        if (!systemState.hasCurrentEvent() && !(systemState.hasQueuedEvents())) {
            result.append(tabulation).append("No current nor queued events (stable)\n");
        } else {
            // When events are queued but none is current, the current event prints as none.
            String eventString = systemState.hasCurrentEvent() ? infos.getEventFromIndex(systemState.getCurrentEvent()).getIdentifier() : "none";
            result.append(tabulation).append("Current Event: ").append(eventString).append("\n");
            // Three << markers frame the two queues: high-priority events sit between the first
            // and second, low-priority between the second and third, and an empty queue leaves two
            // markers next to each other.
            result.append(tabulation).append("<<\n");
            appendEvents(result, systemState.getHighPriorityQueue(), tabulation);
            result.append(tabulation).append("<<\n");
            appendEvents(result, systemState.getLowPriorityQueue(), tabulation);
            result.append(tabulation).append("<<\n");
        }
        // Flags
        if (systemState.isWarningState())
            result.append(tabulation).append("!WARNING! THROWN\n");
        // Each flag is checked on its own, so one state can print more than one of these lines.
        if (systemState.isCutState())
            result.append(tabulation).append("!CUT! THROWN\n");
        if (systemState.isRejectState())
            result.append(tabulation).append("!REJECT! THROWN\n");
        result.append("}\n");
        return result.toString();
    }

    private void appendEvents(StringBuilder result, LinkedList<Integer> queue, String tabulation) {
        // Events print in queue order, one per line, at double tabulation so they sit inside the
        // << markers.
        for (int eventIndex : queue) {
            AEFDFunctionalEntity event = infos.getEventFromIndex(eventIndex);
            result.append(tabulation).append(tabulation).append(event.getIdentifier()).append("\n");
        }
    }

    public String getSystemStateLongString(AEFDRuntimeSystemState systemState) {
        return getSystemStateLongString(systemState, DEFAULT_TABULATION);
    }

}
