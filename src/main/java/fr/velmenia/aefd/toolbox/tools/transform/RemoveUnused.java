/*
 * Strips a model of actions tied to events that are sent but never received and to boolean
 * variables that are never read, then drops transitions left pointless by those removals. The
 * analysis objects and silent removers are fields reused across calls to transform, each remover
 * being pointed at the current model just before use. Every step reports through the supplied
 * handles, and the running total stays readable through getTotalRemovedActionCount.
 */
package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.VariableUsageAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.SentEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;
import fr.velmenia.aefd.toolbox.tools.handler.SilentRemoveEvent;
import fr.velmenia.aefd.toolbox.tools.handler.SilentRemoveUselessTransitions;
import fr.velmenia.aefd.toolbox.tools.handler.SilentRemoveVariable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class RemoveUnused {
	private AEFDModel model;
	private ModelHandles handles;
	private ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
	private SentEventsAnalysis sentEvents = new SentEventsAnalysis();
	private SilentRemoveEvent removeEvent = new SilentRemoveEvent();
	private SilentRemoveVariable removeVariable = new SilentRemoveVariable();
	private SilentRemoveUselessTransitions removeTransitions = new SilentRemoveUselessTransitions();
	
	/**
	 * Holds the removed actions from both passes plus the removed transition count, and is reset
	 * at the start of each transform.
	 */
	private int totalRemovedActionCount;
	
	public void transform(AEFDModel model, ModelHandles handles) {
		this.model = model;
		this.handles = handles;
		
		handles.log("Analysing events and variable usages");
		
		receivedEvents.analyze(model);
		sentEvents.analyze(model);
		VariableUsageAnalysis varAnalyser = new VariableUsageAnalysis();
		// Variable usage is analysed before any event is removed, so the never-read list reflects
		// the model as it was on entry.
		varAnalyser.analyse(model);
		totalRemovedActionCount = 0;
		
		// Removing never-received events first
		List<AEFDFunctionalEntity> unusedFEs = new LinkedList<>();
		unusedFEs.addAll(sentEvents.getSentEvents());
		// Set difference on the list: an event stays only if the sent results hold it and the
		// received results do not, and removeAll drops every matching occurrence.
		unusedFEs.removeAll(receivedEvents.getReceivedEvents());
		
		handles.log("Found " + unusedFEs.size() + " sent but never received events");
		
		removeEvent.setModel(model);
		
		for (AEFDFunctionalEntity event : unusedFEs) {
			removeEvent.remove(event);
			handles.log("Removed event " + event.getIdentifier() + " related actions (" + removeEvent.getRemovedActionCount() + ")");
			// The count read right after each remove call is what is added, e.g. readings of 3 and
			// 2 after two events add 5.
			totalRemovedActionCount += removeEvent.getRemovedActionCount();
		}
		
		// Removing never-read variables last
		Collection<AEFDBooleanVariable> unusedVariables = varAnalyser.getVariables(VariableUsageAnalysis.VarDiagnostic.NeverRead);
		
		handles.log("Found " + unusedVariables.size() + " never read variables");
		
		removeVariable.setModel(model);
		
		for (AEFDBooleanVariable variable : unusedVariables) {
			removeVariable.remove(variable);
			handles.log("Removed variable " + variable.getName() + " related actions (" + removeVariable.getRemovedActionCount() + ")");
			totalRemovedActionCount += removeVariable.getRemovedActionCount();
		}
		
		handles.log("Done removing useless actions (" + totalRemovedActionCount + ")");
		
		removeTransitions.setModel(model);
		removeTransitions.remove();
		// Transitions join the same total after the action summary is logged, e.g. 5 actions and 2
		// transitions log 5 but the getter returns 7.
		totalRemovedActionCount += removeTransitions.getRemovedTransitionsCount();
		if (removeTransitions.getRemovedTransitionsCount() > 0) {
			handles.log("Consequently removed " + removeTransitions.getRemovedTransitionsCount() + " transitions (no action, source == target) in " + removeTransitions.getAffectedAutomates().size() + " distinct automates.");
		}
		
		handles.logPrettyPrint();
	}
	
	public int getTotalRemovedActionCount() {
		return totalRemovedActionCount;
	}
}
