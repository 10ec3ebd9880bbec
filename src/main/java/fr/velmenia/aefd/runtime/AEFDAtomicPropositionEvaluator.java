/*
 * Compiles atomic proposition names into predicates over AEFDRuntimeSystemState once, at
 * registration, and then evaluates them all for each state. A name is "warning", "reject",
 * "automaton@state", or otherwise a functional entity whose boolean variable is tested. Names are
 * resolved through the runtime's references and infos, which loadModel creates, so the runtime
 * must be loaded before registration; an unresolvable name throws.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.function.Predicate;

import plug.core.IAtomicPropositionsEvaluator;

public class AEFDAtomicPropositionEvaluator implements IAtomicPropositionsEvaluator<AEFDRuntimeSystemState, AEFDTransition> {

	static final String WARNING = "warning";
	static final String REJECT = "reject";
	
	/**
	 * Parallel arrays: entry i of each belongs to proposition i.
	 */
	String[] atomicPropositions;
	Predicate<AEFDRuntimeSystemState>[] atomicPropositionEvaluator;
	AEFDRuntime runtime;
	
	public AEFDAtomicPropositionEvaluator(AEFDRuntime runtime) {
		this.runtime = runtime;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int[] registerAtomicPropositions(String[] atomicProps) throws Exception {
		this.atomicPropositions = new String[atomicProps.length];
		this.atomicPropositionEvaluator = new Predicate[atomicProps.length];
		
		int[] idx = new int[atomicProps.length];
		for (int i = 0; i < atomicProps.length; i++) {
			this.atomicPropositions[i] = atomicProps[i];
			// Exact matches are tested first, so "warning" and "reject" never resolve to an entity
			// of the same name.
			if(atomicProps[i].equals(WARNING)) {
				atomicPropositionEvaluator[i] = AEFDRuntimeSystemState::isWarningState;
			}
			else if(atomicProps[i].equals(REJECT)) {
				atomicPropositionEvaluator[i] = AEFDRuntimeSystemState::isRejectState;
			}
			else {
				// Check if we have a reference : variable or automaton
				int indexAt = atomicProps[i].indexOf('@');
				
				// The name splits at its first '@': "Door@open" gives automaton "Door" and state
				// "open".
				if (indexAt != -1) {
					String automatonName = atomicProps[i].substring(0, indexAt);
					AEFDAutomate automate = runtime.references.getAutomate(automatonName);
					if (automate == null) {
						throw new RuntimeException("could not find the automaton named " + automatonName);
					}
					String state = atomicProps[i].substring(indexAt + 1);
					int automatonIndex = runtime.infos.getAutomateIndex(automate);
					// Both indices are resolved once here, so each evaluation is a single array
					// comparison.
					int value = runtime.infos.getAutomateStateIndex(automatonIndex, state);
					atomicPropositionEvaluator[i] = (c) -> c.getAutomatesStates()[automatonIndex] == value;
				}
				else {

					// A name without '@' must be a functional entity that also has a boolean
					// variable.
					AEFDFunctionalEntity entity = runtime.references.getFunctionalEntity(atomicProps[i]);
					
					if (entity == null) {
						throw new RuntimeException("could not find the entity named " + atomicProps[i]);
					}

					AEFDBooleanVariable variable = runtime.references.getBooleanVariable(entity);

					// AEFD FunctionalEntity are declared in the input files irregardless on whether they are used or not, 
					// so we need to check if the variable exists
					
					if (variable == null) {
						throw new RuntimeException("could not find the variable named " + atomicProps[i]);
					}
					
					int index = runtime.infos.getVariableIndex(variable);
					atomicPropositionEvaluator[i] = (c) -> c.getVariables()[index];
				}
			}
			
			// Proposition i is reported at position i of every valuation array.
			idx[i] = i;
		}
		
		return idx;
	}
	
	@Override
	public boolean[] getAtomicPropositionValuations(AEFDRuntimeSystemState configuration) {
		// Requires registerAtomicPropositions to have run, since the predicate array is created
		// there.
		boolean[] result = new boolean[atomicPropositionEvaluator.length];
		for(int i = 0; i < result.length; i++) {
			result[i] = atomicPropositionEvaluator[i].test(configuration);
		}
		return result;
	}

}
