/*
 * Checks the event expression of every transition of every automate and records an Issue for each
 * constant, 'not' and 'and' found there, and for each event containing no trigger. analyse clears
 * the list and starts the visit; visitModel and visitAutomate set currentAutomate and
 * currentTransition before descending, so logIssue can tag each finding. isValid, getIssues and
 * getShortReport read the list left by the last analyse.
 */
package fr.velmenia.aefd.toolbox.tools.analysis;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class define an analysis that checks the validity of the model
 * regarding its structure. In practice, it is mainly related to the way
 * triggering events are formalized in the model.
 * 
 * 
 */
public class RawModelValidation extends AEFDModelVisitor.Stub {
	
	/**
	 * One finding: the automate and transition being visited when it was logged, and a fixed
	 * message that getShortReport groups by.
	 */
	public static class Issue {
		private final AEFDAutomate automate;
		private final AEFDTransition transition;
		private final String comment;
		
		public Issue(AEFDAutomate automate, AEFDTransition transition, String comment) {
			this.automate = automate;
			this.transition = transition;
			this.comment = comment;
		}

		public AEFDAutomate getAutomate() {
			return automate;
		}

		public AEFDTransition getTransition() {
			return transition;
		}

		public String getComment() {
			return comment;
		}
	}
	
	
	private AEFDModel model;
	
	private List<Issue> issues = new LinkedList<>();

	public void analyse(AEFDModel model) {
		this.model = model;
		issues.clear();
		
		model.accept(this);
	}

	public boolean isValid() {
		return issues.isEmpty();
	}
	
	public List<Issue> getIssues() {
		// Returns the live list, which the next analyse clears.
		return issues;
	}
	
	
	/**
	 * Return a short report of the issues found by this analysis
	 * @return the number of occurrences of each issue comment
	 */
	public String getShortReport() {
		if (issues.isEmpty())
			return "Model is valid (no issue to list)\n";
		
		Map<String, Integer> commentMap = new HashMap<>();
		for (Issue issue : issues) {
			// Counts issues per distinct message; for example three trigger-less transitions and
			// one 'and' give the lines "3 times: 'Missing a trigger event'" and "1 times: 'Boolean
			// operator 'and' found in event field'", in HashMap order.
			Integer count = commentMap.get(issue.getComment());
			
			if (count == null)
				count = 0;
			
			count += 1;
			commentMap.put(issue.getComment(), count);
		}

		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Integer> entry : commentMap.entrySet()) {
			result.append(entry.getValue()).append(" times: '").append(entry.getKey()).append("'\n");
		}
		
		return result.toString();
	}


	private void logIssue(String comment) {
		issues.add(new Issue(currentAutomate, currentTransition, comment));
	}
	
	
	private AEFDAutomate currentAutomate;
	
	private AEFDTransition currentTransition;

	@Override
	public void visitModel(AEFDModel model) {
		for (AEFDAutomate automate : model.getAllAutomates()) {
			currentAutomate = automate;
			automate.accept(this);
		}
	}
	
	@Override
	public void visitAutomate(AEFDAutomate automate) {
		for (AEFDTransition transition : automate.getTransitionSet()) {
			currentTransition = transition;
			transition.accept(this);
		}
	}
	
	/**
	 * Reset for each transition and set by any trigger anywhere in its event tree, including below
	 * 'not' or 'and'.
	 */
	private boolean atLeastOneTrigger = false;
	
	@Override
	public void visitTransition(AEFDTransition transition) {
		atLeastOneTrigger = false;
		
		transition.getEvent().accept(this);
		
		if (!atLeastOneTrigger)
			logIssue("Missing a trigger event");
	}
	
	@Override
	public void visitEvent(AEFDEvent event) {
		event.getBoolExp().accept(this);
	}
	
	@Override
	public void visitConstant(AEFDBooleanExpression.Constant constant) {
		// A constant does not set atLeastOneTrigger, so an event made only of a constant yields
		// two issues.
		logIssue("Boolean constant found in event field");		
	}
	
	@Override
	public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
		atLeastOneTrigger = true;
	}
	
	@Override
	public void visitVariableEvaluation(
			AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
		// Thrown rather than logged: analyse stops here, keeping the issues already logged.
		throw new IllegalArgumentException("Valuation of a variable in event field (error while loading model)");
	}
	
	@Override
	public void visitNot(AEFDBooleanExpression.Not not) {
		logIssue("Boolean operator 'not' found in event field");		
		
		not.getExpression().accept(this);
	}
	
	/**
	 * 'or' raises no issue; a trigger in either branch counts for the transition.
	 */
	@Override
	public void visitOr(AEFDBooleanExpression.Or or) {
		// Propagate or transparently
		or.getLhs().accept(this);
		or.getRhs().accept(this);
	}

	@Override
	public void visitAnd(AEFDBooleanExpression.And and) {
		// Logged once per 'and' node; children are still visited, so a nested trigger still counts
		// and a nested constant or operator is reported too.
		logIssue("Boolean operator 'and' found in event field");		
		
		// Propagate 'and' transparently anyway
		and.getLhs().accept(this);
		and.getRhs().accept(this);
	}
	
}
