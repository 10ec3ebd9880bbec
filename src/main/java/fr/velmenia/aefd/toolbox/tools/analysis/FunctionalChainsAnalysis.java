package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.SentEventsAnalysis;

/**
 * Analysis of the functional chains of a model.
 *
 */
public class FunctionalChainsAnalysis {

	/*
	 * Analyzed model
	 */
	private AEFDModel model;
	
	/**
	 * Analyses used as pre-analyses for this one.
	 */
	private ReceivedEventsAnalysis receivedEvents;
	/**
	 * Neither pre-analysis is assigned by the code in this class.
	 */
	private SentEventsAnalysis sentEvents;
	
	
}
