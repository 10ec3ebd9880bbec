package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class defines extraction of information of a single automate.
 * 
 * 
 */
public class SingleAutomateAnalysis {

	/**
	 * Must be set before computeFanout is called.
	 */
	private AEFDAutomate automate;
	
	public void setAutomate(AEFDAutomate automate) {
		this.automate = automate;
	}
	
	/**
	 * Compute the basic fanout of the control flow of the automate
	 * @return the places reachable by a single transition from each place
	 */
	public Map<String, Set<String>> computeFanout() {
		Map<String, Set<String>> fanout = new HashMap<>();
		
		// Some place may not be source of any transition
		//		hence we have to initialize all of them
		for (String place : automate.getPlaceSet()) {
			if (fanout.get(place) == null) {
				fanout.put(place, new HashSet<String>());
			}
		}
		
		for (AEFDTransition transition : automate.getTransitionSet()) {
			String source = transition.getPlaceSource();
			String target = transition.getPlaceTarget();
			
			// A source place missing from getPlaceSet gives null here, and the add below then
			// throws.
			Set<String> targetSet = fanout.get(source);
			targetSet.add(target);
		}
		
		return fanout;
	}	
	
}
