/*
 * Decides whether a transition's guard holds in a given source state by visiting its condition
 * expression and evaluating it on a stack of booleans. Each leaf pushes one value, and Not, Or and
 * And pop their operand results and leave one result, so a well-formed expression leaves exactly
 * one value. Or and And short-circuit: the right operand is visited only when the left one does
 * not decide the result. Variable values are read from the source state using indices from the
 * runtime infos.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.LinkedList;

public class AEFDRuntimeGuardEvaluator extends AEFDModelVisitor.Stub {

    private final AEFDRuntimeInfos infos;
    private final LinkedList<Boolean> stack;

    private AEFDRuntimeSystemState currentSource;

    public AEFDRuntimeGuardEvaluator(AEFDRuntimeInfos infos) {
        this.infos = infos;
        this.stack = new LinkedList<>();
    }

    public boolean evaluateGuard(AEFDRuntimeSystemState source, AEFDTransition transition) {
        this.currentSource = source;
        // Clearing drops any values left behind by an earlier call that threw partway through the
        // visit.
        stack.clear();

        // visit
        transition.accept(this);

        // Any size other than one means the expression pushed no result or more than one result.
        if (stack.size() != 1) {
            throw new IllegalStateException("Stack should have size 1 after visiting guard");
        }

        return stack.removeFirst();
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
    public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
        // Triggers belong to event expressions, so a guard must contain none.
        throw new IllegalStateException("Trigger found in a condition");
    }

    @Override
    public void visitConstant(AEFDBooleanExpression.Constant constant) {
        stack.push(constant.getValue());
    }

    @Override
    public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
        AEFDBooleanVariable variable = variableEvaluation.getBooleanVariable();
        int variableIndex = infos.getVariableIndex(variable);
        boolean variableValue = this.currentSource.getVariables()[variableIndex];
        // Pushes whether the variable's current value matches the expected value; for example,
        // value false with expected false pushes true.
        stack.push(variableValue == variableEvaluation.getExpectedValue());
    }

    @Override
    public void visitNot(AEFDBooleanExpression.Not not) {
        not.getExpression().accept(this);
        stack.push(!stack.pop());
    }

    @Override
    public void visitOr(AEFDBooleanExpression.Or or) {
        or.getLhs().accept(this);

        // A true left operand decides the result and the right operand is never visited; otherwise
        // the right operand's pushed value becomes the result, so false or X yields X.
        if (stack.pop()) {
            stack.push(true);
        } else {
            or.getRhs().accept(this);
        }
    }

    @Override
    public void visitAnd(AEFDBooleanExpression.And and) {
        and.getLhs().accept(this);

        // Mirror of Or: a false left operand pushes false without visiting the right operand, and
        // true and X yields X.
        if (!stack.pop()) {
            stack.push(false);
        } else {
            and.getRhs().accept(this);
        }
    }
}
