/*
 * Collects the boolean variables read by a transition's guard. The visitor descends from the
 * transition into its condition, then through the not, or and and nodes of the condition's boolean
 * expression. It adds the variable of each variable evaluation it reaches to one shared set.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.util;

import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashSet;
import java.util.Set;

public class FetchTransitionReadVariables extends AEFDModelVisitor.Stub {

    /**
     * Each call of getReadVariables clears and returns this same instance, so a set returned
     * earlier is emptied and refilled by the next call.
     */
    private Set<AEFDBooleanVariable> readVariables = new HashSet<>();

    public Set<AEFDBooleanVariable> getReadVariables(AEFDTransition transition) {
        readVariables.clear();
        transition.accept(this);
        return readVariables;
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        transition.getCondition().accept(this);
    }

    @Override
    public void visitCondition(AEFDCondition condition) {
        condition.getBoolExp().accept(this);
    }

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
    public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
        readVariables.add(variableEvaluation.getBooleanVariable());
    }

}
