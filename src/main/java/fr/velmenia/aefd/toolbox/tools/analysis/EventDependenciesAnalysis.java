/*
 * Builds a directed graph between automates in which A points to B when B receives at least one
 * functional entity that A sends. analyze runs the received and sent event analyses, fills fanout
 * from their results, then passes the map to GraphAsMapAnalysis, so getTGF only works after
 * analyze.
 */
package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.SentEventsAnalysis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class compute all dependencies between automate tasks regarding
 * functional inputs and output of theses automates.
 * 
 */
public class EventDependenciesAnalysis {

	/*
	 * Analyzed model
	 */
	private AEFDModel model;
	
	/*
	 * Main information retrieved by this analysis
	 */
	private final ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
	private final SentEventsAnalysis sentEvents = new SentEventsAnalysis();
	private final Map<AEFDAutomate, Set<AEFDAutomate>> fanout = new HashMap<AEFDAutomate, Set<AEFDAutomate>>();
	
	/*
	 * Utility class for Graph operations
	 */
	private final GraphAsMapAnalysis<AEFDAutomate> graphAnalysis = new GraphAsMapAnalysis<AEFDAutomate>();
	
	
	public void analyze(AEFDModel model) {
		this.model = model;
		// Cleared, not replaced, because this final map is the one handed to graphAnalysis.
		this.fanout.clear();
		
		receivedEvents.analyze(model);
		sentEvents.analyze(model);
		computeFanout();
		
		// Explicitly set the fanout object for future use.
		graphAnalysis.setFanout(fanout);
	}

	
	private void computeFanout() {
		for (AEFDAutomate automate : model.getAllAutomates()) {
			Set<AEFDAutomate> targets = new HashSet<AEFDAutomate>();
			
			// An automate named Environment keeps an empty target set, so it has no outgoing arcs,
			// though it can still be the target of others.
			if (!automate.getName().equals("Environment")) {
				Set<AEFDFunctionalEntity> outputs = sentEvents.getOutputs(automate);
				
				// The automate itself is a candidate, so it gets a self-loop when it receives one
				// of its own outputs.
				for (AEFDAutomate potentialTarget : model.getAllAutomates()) {
					for (AEFDFunctionalEntity output : outputs) {
						if (receivedEvents.getInputs(potentialTarget).contains(output)) {
							targets.add(potentialTarget);
						}
					}
				}
			}
			
			// Stored even when empty so every automate becomes a node of the exported graph.
			fanout.put(automate, targets);
		}
	}


	public String getTGF() {
		return graphAnalysis.exportAsTGFString((a) -> a.getName());
	}
	
}
