package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class computes, for each place of each automate, the automates that
 * share received inputs with it and come earlier in the model execution order.
 * 
 * This is not properly analysis since this is computed directly from
 * ReceivedEventsAnalysis output
 * 
 */
public class ExecutionOrderAnalysis {

	/*
	 * Analyzed model
	 */
	private AEFDModel model;

	/*
	 * Main information retrieved by this analysis
	 * For a given place of an automate A, priority map indicates the
	 * automates B with higher priority than A. That means B should be
	 * executed before A if both could be triggered by inputs of a given
	 * place of A.
	 */
	private ReceivedEventsAnalysis receivedEvents;
	/**
	 * automate -> place -> automates with higher priority sharing inputs. Place keys are interned
	 * strings.
	 */
	private Map<AEFDAutomate, Map<String, Set<AEFDAutomate>>> priorityMap = new HashMap<>();


	public void analyze(AEFDModel model) {
		this.model = model;
		this.receivedEvents = new ReceivedEventsAnalysis();

		receivedEvents.analyze(model);
		
		analyze();
	}


	/**
	 * Reuses an already run ReceivedEventsAnalysis instead of running a new one.
	 */
	public void analyze(AEFDModel model, ReceivedEventsAnalysis preAnalysis) {
		this.model = model;
		this.receivedEvents = preAnalysis;

		analyze();
	}

	private void analyze() {
		initialize();
		computePriorityMap();
	}

	/**
	 * Every place of every automate gets an empty set, so computePriorityMap can add without null
	 * checks.
	 */
	private void initialize() {
		priorityMap.clear();

		for (AEFDAutomate automate : model.getAllAutomates()) {
			priorityMap.put(automate, new HashMap<String, Set<AEFDAutomate>>());

			for (String place : automate.getPlaceSet()) {
				priorityMap.get(automate).put(place.intern(), new HashSet<AEFDAutomate>());
			}
		}
	}

	private void computePriorityMap() {
		for (AEFDAutomate automate : model.getAllAutomates()) {
			// "Environment" places keep empty priority sets.
			if (!automate.getName().equals("Environment")) {
				for (String place : automate.getPlaceSet()) {
					computePriorityMap(automate, place.intern());
				}
			}
		}
	}


	private void computePriorityMap(AEFDAutomate automate, String place) {
		Set<AEFDFunctionalEntity> inputs = receivedEvents.getInputs(automate, place);

		for (AEFDAutomate otherAutomate : model.getAllAutomates()) {
			if (automate != otherAutomate) {// other is a different object than automate
				// Compares the inputs of this place with all inputs of the other automate,
				// whatever its place.
				if (!Collections.disjoint(inputs, receivedEvents.getInputs(otherAutomate))) {
					// other has at least one input that appears in received inputs of automate

					if (model.getExecutionOrder().compare(automate, otherAutomate) > 0) {
						// other has a higher priority than automate
						priorityMap.get(automate).get(place).add(otherAutomate);
					}
				}
			}
		}
	}

	
	/**
	 * Returns null for an unknown automate, and null for a place not known for that automate.
	 */
	public Set<AEFDAutomate> getHigherPriorityAutomates(AEFDAutomate automate, String place) {
		if (priorityMap.get(automate) == null)
			return null;
		
		return priorityMap.get(automate).get(place.intern());
	}
	
	/**
	 * Union over all places. An unknown automate gives an empty set, never null.
	 */
	public Set<AEFDAutomate> getHigherPriorityAutomates(AEFDAutomate automate) {
		Set<AEFDAutomate> result = new HashSet<>();
		
		if (priorityMap.get(automate) == null)
			return result;
		
		for (String place : automate.getPlaceSet()) {
			result.addAll(getHigherPriorityAutomates(automate, place));
		}
		
		return result;
	}
	
}
