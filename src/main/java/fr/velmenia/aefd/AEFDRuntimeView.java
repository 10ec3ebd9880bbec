/*
 * Turns an AEFDRuntimeSystemState into a tree of display items: automaton states, variable values,
 * the current event and both event queues, the executed-automata set, and the cut, reject and
 * warning flags. The state stores only integer indices, so every name is looked up through the
 * AEFDRuntimeInfos of the wrapped base runtime, which must therefore be an AEFDRuntime as
 * AEFDLoader builds it. Transitions are described either by their folded form or by their owner
 * automaton and printed text.
 */
package fr.velmenia.aefd;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeInfos;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import plug.core.IRuntimeView;
import plug.core.ITransitionRelation;
import plug.core.view.ConfigurationItem;
import plug.folding.runtime.FoldedTransition;
import plug.folding.runtime.FoldingRuntime;

public class AEFDRuntimeView implements IRuntimeView<AEFDRuntimeSystemState, Object> {
	
	private final FoldingRuntime runtime;
	
	public AEFDRuntimeView(FoldingRuntime runtime) {
		this.runtime = runtime;
	}
	
	@Override
	public ITransitionRelation<AEFDRuntimeSystemState, Object> getRuntime() {
		return runtime;
	}
	
	@Override
	public List<ConfigurationItem> getConfigurationItems(AEFDRuntimeSystemState aefdRuntimeSystemState) {
		List<ConfigurationItem> result = new ArrayList<>();
		
		// Infos maps the integer indices held in a state back to automata, states, variables and
		// events.
		AEFDRuntimeInfos infos = ((AEFDRuntime) runtime.baseRuntime).infos;
		
		// States
		List<ConfigurationItem> states = new ArrayList<>();
		for(int automateIndex = 0; automateIndex < infos.getNumberOfAutomates(); automateIndex++) {
			AEFDAutomate automate = infos.getAutomateFromIndex(automateIndex);
			// Position i of the states array belongs to automaton i in infos; an automaton Door at
			// a state index mapped to "open" shows as "Door@open".
			int automateStateIndex = aefdRuntimeSystemState.getAutomatesStates()[automateIndex];
			String automateState = infos.getAutomateStateFromIndex(automate, automateStateIndex);
			states.add(
					new ConfigurationItem("state", automate.getName() + "@" + automateState, null, null));
		}
		result.add(
				new ConfigurationItem("states", "states", null, states));
		
		// Variables
		List<ConfigurationItem> variables = new ArrayList<>();
		for(int variableIndex = 0; variableIndex < infos.getNumberOfVariables(); variableIndex++) {
			AEFDBooleanVariable variable = infos.getVariableFromIndex(variableIndex);
			// Position i of the variables array belongs to variable i in infos, shown as, for
			// example, "Lamp is true".
			boolean value = aefdRuntimeSystemState.getVariables()[variableIndex];
			variables.add(
					new ConfigurationItem("variable", variable.getName() + " is " + value, null, null));
		}
		result.add(
				new ConfigurationItem("variables", "variables", null, variables));
		
		// Events
		List<ConfigurationItem> events = new ArrayList<>();
		
		// With no current event the label reads just "currentEvent=".
		events.add(
			new ConfigurationItem("event",
				"currentEvent=" +
				(aefdRuntimeSystemState.hasCurrentEvent() ?
					infos.getEventFromIndex(aefdRuntimeSystemState.getCurrentEvent()).getIdentifier() :
					""),
				null,
				null)
		);
		
		// Queues hold event indices, joined in queue order, for example "high=[A, B]".
		String highPriorityEventsString = aefdRuntimeSystemState.getHighPriorityQueue()
				.stream().map(idx -> infos.getEventFromIndex(idx).getIdentifier())
				.collect(Collectors.joining(", "));
		events.add(
			new ConfigurationItem(
					"highPriorityEvents", "high=[" + highPriorityEventsString + "]", null, null)
			);
		
		String lowPriorityEventsString = aefdRuntimeSystemState.getLowPriorityQueue()
				.stream().map(idx -> infos.getEventFromIndex(idx).getIdentifier())
				.collect(Collectors.joining(", "));
		events.add(
			new ConfigurationItem(
					"lowPriorityEvents", "low=[" + lowPriorityEventsString + "]", null, null)
			);
		
		result.add(
				new ConfigurationItem("events", "events", null, events));
		
		// Executed automates
		result.add(
				new ConfigurationItem("execSet", "execSet=" + Arrays.toString(aefdRuntimeSystemState.getExecutedAutomates().toArray()), null, null));
		
		// Checks
		List<ConfigurationItem> checks = new ArrayList<>();
		// Each flag is shown as its boolean value, for example "cut=false".
		checks.add(
				new ConfigurationItem("check", "cut=" + aefdRuntimeSystemState.isCutState(), null, null));
		checks.add(
				new ConfigurationItem("check", "reject=" + aefdRuntimeSystemState.isRejectState(), null, null));
		checks.add(
				new ConfigurationItem("check", "warning=" + aefdRuntimeSystemState.isWarningState(), null, null));
		result.add(
				new ConfigurationItem("checks", "checks", null, checks));
		
		return result;
	}

	@Override
	public String getFireableTransitionDescription(Object aefdTransition) {
		// Folded transitions use their own text; any other object is cast to AEFDTransition.
		if(aefdTransition instanceof FoldedTransition) {
			return aefdTransition.toString();
		}
		else {
			AEFDRuntime aefdRuntime = (AEFDRuntime) runtime.baseRuntime;
			// Owner automaton name, a newline, then the printer text with every "null\n" sequence
			// removed and two numbers on consecutive lines joined as "3 -> 4", trimmed at both
			// ends.
			return
					aefdRuntime.infos.getTransitionOwner((AEFDTransition) aefdTransition).getName() +
					"\n" +
					aefdRuntime.printer.getAEFDString((AEFDTransition) aefdTransition).replaceAll("null\n", "").replaceAll("([0-9]+)\n([0-9]+)", "$1 -> $2").trim();
		}
	}

}
