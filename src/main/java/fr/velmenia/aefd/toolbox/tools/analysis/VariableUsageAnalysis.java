/*
 * Walks the condition and action of every transition, marking a boolean variable read when a
 * condition evaluates it and written true or false when an action assigns it, then sorts each
 * variable into one VarDiagnostic. analyse clears both maps, runs the visit, then builds one list
 * per diagnostic; the getters and report methods read those lists, so they need analyse first.
 * Only variables met in some condition or action get a Usage, so others appear in no list.
 */
package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class analyses how variables are read and written in transition
 * conditions and actions, and gives a diagnostic for each variable.
 * 
 * 
 */
public class VariableUsageAnalysis extends AEFDModelVisitor.Stub {
		
	/*
	 * Data structures
	 */

	private static class Usage {
		/**
		 * Flags only go from false to true during a visit; each diagnostic is derived from their
		 * combination.
		 */
		public boolean varToTrue = false;
		public boolean varToFalse = false;
		public boolean varRead = false;
		
		
		public boolean isAlwaysTrue() {
			return varToTrue && !varToFalse;
		}
		
		public boolean isAlwaysFalse() {
			return varToFalse && !varToTrue;
		}
		
		public boolean isNeverWritten() {
			return !varToTrue && !varToFalse;
		}

		public boolean isNeverRead() {
			return !varRead;
		}
		
		/**
		 * Checks run in this order and the first match wins: never read beats everything, so a
		 * variable read and written only to true is AlwaysTrue, while one written both ways and
		 * read is Normal.
		 */
		public VarDiagnostic getDiagnostic() {
			if (isNeverRead())
				return VarDiagnostic.NeverRead;
			if (isNeverWritten())
				return VarDiagnostic.NeverWritten;
			if (isAlwaysFalse())
				return VarDiagnostic.AlwaysFalse;
			if (isAlwaysTrue())
				return VarDiagnostic.AlwaysTrue;

			return VarDiagnostic.Normal;
		}
	}
	
	public enum VarDiagnostic {
		Normal,
		AlwaysTrue,
		AlwaysFalse,
		NeverWritten,
		NeverRead,
	}
	
	private Map<AEFDBooleanVariable, Usage> usageMap = new HashMap<>();
	private Map<VarDiagnostic, List<AEFDBooleanVariable>> diagnosticMap = new HashMap<>();
	
	private AEFDModel model;
	

	public List<AEFDBooleanVariable> getVariables(VarDiagnostic diagnostic) {
		// Returns null before the first analyse, since the lists are created there.
		return diagnosticMap.get(diagnostic);
	}

	public VarDiagnostic getDiagnostic(AEFDBooleanVariable variable) {
		// The variable must have appeared during the last analyse; otherwise there is no Usage and
		// the call throws NullPointerException.
		return usageMap.get(variable).getDiagnostic();
	}

	
	/**
	 * Creates the Usage on first sight, so reads and writes of one variable share one record.
	 */
	private Usage getUsage(AEFDBooleanVariable variable) {
		Usage result = usageMap.get(variable);
		
		if (result == null) {
			result = new Usage();
			usageMap.put(variable, result);
		}

		return result;
	}

	
	/**
	 * Both flags may end set when different actions assign true and false.
	 */
	private void reportVarWrite(AEFDBooleanVariable variable, boolean value) {
		if (value) {
			getUsage(variable).varToTrue = true;
		}
		else {
			getUsage(variable).varToFalse = true;
		}
	}
	
	private void reportVarRead(AEFDBooleanVariable variable) {
		getUsage(variable).varRead = true;
	}
	
	
	public void analyse(AEFDModel model) {
		this.model = model;
		
		usageMap.clear();
		diagnosticMap.clear();
		
		model.accept(this);
		
		// Lists are made for every diagnostic, even empty ones, so the reports can call size and
		// iterate without a null check.
		for (VarDiagnostic diagnostic : VarDiagnostic.values()) {
			diagnosticMap.put(diagnostic, new LinkedList<AEFDBooleanVariable>());
		}
		
		for (Map.Entry<AEFDBooleanVariable, Usage> entry : usageMap.entrySet()) {
			diagnosticMap.get(entry.getValue().getDiagnostic()).add(entry.getKey());
		}
	}
	
	/**
	 * Return a short report of the variables found by this analysis
	 * @return the number of variables, in total and for each diagnostic
	 */
	public String getShortReport() {
		
		StringBuilder builder = new StringBuilder();
		
		// Prints the total then one count per diagnostic in enum order, for example "5 variables"
		// then "3[Normal]".
		builder.append(usageMap.size() + " variables\n");
		for (VarDiagnostic diagnostic : VarDiagnostic.values()) {
			builder.append(diagnosticMap.get(diagnostic).size() + "[" + diagnostic + "]\n");
		}

		return builder.toString();
	}


	
	public String getOneLineReport(AEFDBooleanVariable variable, boolean includeDiagnostic) {
		StringBuilder result = new StringBuilder(variable.getName());
		
		// Shows the strings getStringValue gives for true and for false, separated by a slash.
		result.append(" [")
			.append(variable.getStringValue(true))
			.append("/")
			.append(variable.getStringValue(false))
			.append("]");
		
		if (includeDiagnostic)
			result.append(" ").append(usageMap.get(variable).getDiagnostic());
		
		return result.toString();
	}
	
	public String getReports(VarDiagnostic diagnostic) {
		StringBuilder result = new StringBuilder(diagnostic.toString()).append("\n");
		
		for (AEFDBooleanVariable variable : diagnosticMap.get(diagnostic)) {
			result.append("    ").append(getOneLineReport(variable, false))
				.append("\n");
		}
		
		return result.toString();
	}
	
	public String getAnomalyReports() {
		StringBuilder result = new StringBuilder();
		
		for (VarDiagnostic diagnostic : VarDiagnostic.values()) {
			// Normal is skipped; every anomaly section is printed with its heading even when its
			// list is empty.
			if (diagnostic != VarDiagnostic.Normal) {
				result.append(getReports(diagnostic));
			}
		}
		
		return result.toString();
	}
	
	public String getFullReport() {
		return getShortReport() + "\n\n"
			+ getAnomalyReports();
	}
	
	@Override
	public void visitModel(AEFDModel model) {
		for (AEFDAutomate automate : model.getAllAutomates()) {
			automate.accept(this);
		}
	}
	
	@Override
	public void visitAutomate(AEFDAutomate automate) {
		for (AEFDTransition transition : automate.getTransitionSet()) {
			transition.accept(this);
		}
	}
	
	@Override
	public void visitTransition(AEFDTransition transition) {
		// Both condition and action are visited, so a variable used in either is counted.
		transition.getCondition().accept(this);
		transition.getAction().accept(this);
	}
	
	@Override
	public void visitCondition(AEFDCondition condition) {
		condition.getBoolExp().accept(this);
	}

	/**
	 * Operators only pass through to their operands, so a variable under 'not' still counts as
	 * read.
	 */
	@Override
	public void visitNot(AEFDBooleanExpression.Not not) {
		not.getExpression().accept(this);
	}

	@Override
	public void visitOr(AEFDBooleanExpression.Or or) {
		or.getLhs().accept(this);
		or.getRhs().accept(this);
	}

	@Override
	public void visitAnd(AEFDBooleanExpression.And and) {
		and.getLhs().accept(this);
		and.getRhs().accept(this);
	}
	
	@Override
	public void visitVariableEvaluation(
			AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
		reportVarRead(variableEvaluation.getBooleanVariable());
	}

	@Override
	public void visitActionSequence(AEFDActionSequence actionSequence) {
		for (AEFDAction action : actionSequence.getActionList()) {
			action.accept(this);
		}
	}
	
	@Override
	public void visitAffectation(AEFDAction.Affectation affectation) {
		// The assigned value picks which write flag is set.
		reportVarWrite(affectation.getVariable(), affectation.getNewValue());
	}
	
}
