/*
 * Relates automates through shared boolean variables: for each variable, every reader automate
 * given by ReadVariablesAnalysis is paired with every writer given by WrittenVariablesAnalysis.
 * analyse runs both analyses, records each pair once as Simple and once per functional entity as
 * EventSpecific, then derives reader-to-writer fanout maps from both sets. Results stay in private
 * fields.
 */
package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReadVariablesAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.WrittenVariablesAnalysis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class define various way to compute dependencies between automate
 * through variable usage.
 * 
 * 
 */
public class VariableDependenciesAnalysis {

	private final ReadVariablesAnalysis readVariables = new ReadVariablesAnalysis();
	private final WrittenVariablesAnalysis writtenVariables = new WrittenVariablesAnalysis();
	
	/*
	 * Data structures
	 */

	/**
	 * Basic data structure for dependencies. It associate a single variable
	 * with a reader automate and a writer one. This is the simplest
	 * dependency between automates
	 */
	private class Simple {
		public AEFDBooleanVariable variable;
		public AEFDAutomate reader;
		public AEFDAutomate writer;
		
		public Simple(AEFDBooleanVariable variable, AEFDAutomate reader, AEFDAutomate writer) {
			this.variable = variable;
			this.reader = reader;
			this.writer = writer;
		}
	}
	
	private class EventSpecific extends Simple {
		public AEFDFunctionalEntity event;
		
		public EventSpecific(AEFDBooleanVariable variable, AEFDAutomate reader, AEFDAutomate writer,
				AEFDFunctionalEntity event) {
			super(variable, reader, writer);
			this.event = event;
		}
	}
	
	/**
	 * Simple defines no equals or hashCode, so these sets compare by identity and a repeated
	 * triple is stored again.
	 */
	private Set<Simple> simpleDependencies = new HashSet<Simple>();
	private Set<EventSpecific> specificDependencies = new HashSet<EventSpecific>();
	
	private Map<AEFDAutomate, Set<AEFDAutomate>> simpleFanout = new HashMap<>();
	private Map<AEFDAutomate, Set<AEFDAutomate>> specificFanout = new HashMap<>();
		
	
	public void analyse(AEFDModel model) {
		readVariables.analyze(model);
		writtenVariables.analyze(model);
		
		simpleDependencies.clear();
		specificDependencies.clear();
		
		for (AEFDBooleanVariable variable : model.getAllVariables()) {
			// Compute simple
			for (AEFDAutomate reader : readVariables.getReaders(variable)) {
				for (AEFDAutomate writer : writtenVariables.getWriters(variable)) {
					simpleDependencies.add(new Simple(variable, reader, writer));
				}
			}
			
			// Compute functional entity specific
			for (AEFDFunctionalEntity event : model.getAllFunctionalEntity()) {
				for (AEFDAutomate reader : readVariables.getReaders(variable)) {
					for (AEFDAutomate writer : writtenVariables.getWriters(variable)) {
						specificDependencies.add(new EventSpecific(variable, reader, writer, event));
					}
				}
			}
		}
		
		// Both calls come after the loops, since each rebuilds its map from the finished
		// dependency set.
		computeFanout(simpleFanout, model, simpleDependencies);
		computeFanout(specificFanout, model, specificDependencies);
	}
	
	
	/**
	 * Clears the map, adds every automate with an empty set, then adds an arc from each
	 * dependency's reader to its writer, so an automate's set lists the automates writing
	 * variables it reads.
	 */
	private static void computeFanout(Map<AEFDAutomate, Set<AEFDAutomate>> fanout, 
										  AEFDModel model, Set<? extends Simple> dependencies) {
		fanout.clear();
		
		for (AEFDAutomate automate : model.getAllAutomates()) {
			fanout.put(automate, new HashSet<AEFDAutomate>());
		}
		
		for (Simple dependency : dependencies) {
			// The reader must be an automate of the model; otherwise get returns null here.
			fanout.get(dependency.reader).add(dependency.writer);
		}
	}
	
}
