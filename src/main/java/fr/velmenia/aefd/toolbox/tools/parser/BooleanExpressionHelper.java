/*
 * Collects the functional entities of the trigger leaves of a boolean expression by visiting it,
 * descending itself only through Or nodes.
 */
package fr.velmenia.aefd.toolbox.tools.parser;

import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModelVisitor;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to analyze a Boolean Expression given by a condition
 *
 */
public class BooleanExpressionHelper extends AEFDModelVisitor.Stub {
  /**
   * Reused between calls: getTriggers clears and returns this same list, so a result a caller kept
   * changes on the next call.
   */
  private List<AEFDFunctionalEntity> result = new LinkedList<AEFDFunctionalEntity>();

  public List<AEFDFunctionalEntity> getTriggers(AEFDBooleanExpression bExp) {
    result.clear();
    bExp.accept(this);
    return result;
  }

  @Override
  public void visitOr(AEFDBooleanExpression.Or or) {
    or.getLhs().accept(this);
    or.getRhs().accept(this);
  }

  @Override
  public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
    result.add(trigger.getFunctionalEntity());
  }

}
