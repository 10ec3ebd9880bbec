/*
 * Builds automate transitions from a .txt parse tree as the walker fires its callbacks. Event,
 * condition and action rules store their results in fields that the transition exit then combines,
 * so those rules must exit before their transition. The transition also names its automate and may
 * lower that automate's initial place. Boolean expressions are built on a stack in postfix order.
 * A flag set when entering an event or a condition decides whether an identifier becomes a trigger
 * or a variable test.
 */
package fr.velmenia.aefd.toolbox.tools.parser;

import fr.velmenia.aefd.antlr.AEFDBaseListener;
import fr.velmenia.aefd.antlr.AEFDParser;
import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.LinkedList;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Listener for the Bautomate parser. Calls the methods of {@link Parser} for each meaningful
 * element comprised in the file.
 *
 */
public class TXTListener extends AEFDBaseListener {

  private final Parser parser;
  /**
   * Used in conditions to find which entities trigger the last event.
   */
  private final BooleanExpressionHelper bExpHelper = new BooleanExpressionHelper();
  private final LinkedList<AEFDBooleanExpression> boolExpStack =
      new LinkedList<AEFDBooleanExpression>();

  private AEFDEvent lastEvent;
  private AEFDCondition lastCondition;
  private AEFDActionSequence lastAction;
  /**
   * True inside an event declaration, false inside a condition.
   */
  private boolean bExpEventMode = false;

  public TXTListener(Parser parser) {
    this.parser = parser;
  }

  @Override
  public void exitBexpTrue(AEFDParser.BexpTrueContext ctx) {
    super.exitBexpTrue(ctx);
    boolExpStack.add(AEFDBooleanExpression.TRUE);
  }

  @Override
  public void exitBexpFalse(AEFDParser.BexpFalseContext ctx) {
    super.exitBexpFalse(ctx);
    boolExpStack.add(AEFDBooleanExpression.FALSE);
  }

  @Override
  public void exitBexpIdentifier(AEFDParser.BexpIdentifierContext ctx) {
    super.exitBexpIdentifier(ctx);
    AEFDFunctionalEntity functionalEntity =
        parser.references.getFunctionalEntity(ctx.IDENTIFIER().getText(), true);
    if (bExpEventMode) {
      // Events use the parser's cached trigger, one per identifier.
      boolExpStack.add(parser.getTrigger(functionalEntity));
    } else {
      // Relies on lastEvent being set, so a transition's event must exit before its condition; an
      // entity whose prefix needs no suffix has no variable to test.
      if (!functionalEntity.getPrefix().requiresSuffix()
          && bExpHelper.getTriggers(this.lastEvent.getBoolExp()).contains(functionalEntity)) {
        // An entity without a variable that triggers the current event evaluates to true
        boolExpStack.addLast(AEFDBooleanExpression.TRUE);
      } else {
        AEFDBooleanVariable booleanVariable =
            parser.references.getBooleanVariable(functionalEntity);
        // The suffix gives the value the variable must hold for the test to be true.
        boolean expectedValue = booleanVariable.getBooleanValue(functionalEntity.getSuffix());
        boolExpStack.add(new AEFDBooleanExpression.VariableEvaluation(booleanVariable, expectedValue));
      }
    }

  }

  @Override
  public void exitBexpNot(AEFDParser.BexpNotContext ctx) {
    super.exitBexpNot(ctx);
    boolExpStack.add(new AEFDBooleanExpression.Not(boolExpStack.removeLast()));
  }

  @Override
  public void exitBexpAnd(AEFDParser.BexpAndContext ctx) {
    super.exitBexpAnd(ctx);
    // Order of the two lines below should be kept!
    AEFDBooleanExpression rhs = boolExpStack.removeLast();
    AEFDBooleanExpression lhs = boolExpStack.removeLast();

    boolExpStack.add(new AEFDBooleanExpression.And(lhs, rhs));
  }

  @Override
  public void exitBexpOr(AEFDParser.BexpOrContext ctx) {
    super.exitBexpOr(ctx);
    // Order of the two lines below should be kept!
    AEFDBooleanExpression rhs = boolExpStack.removeLast();
    AEFDBooleanExpression lhs = boolExpStack.removeLast();

    boolExpStack.add(new AEFDBooleanExpression.Or(lhs, rhs));
  }

  @Override
  public void exitBexpEmptyParenthesis(AEFDParser.BexpEmptyParenthesisContext ctx) {
    super.exitBexpEmptyParenthesis(ctx);
    boolExpStack.add(AEFDBooleanExpression.TRUE);
  }

  @Override
  public void enterEventDecl(AEFDParser.EventDeclContext ctx) {
    super.enterEventDecl(ctx);
    bExpEventMode = true;
  }

  @Override
  public void exitEventDecl(AEFDParser.EventDeclContext ctx) {
    super.exitEventDecl(ctx);
    this.lastEvent = new AEFDEvent();
    if (boolExpStack.size() > 0) {
      // Unlike the DCO format, an empty event here defaults to TRUE.
      this.lastEvent.setBoolExp(boolExpStack.removeLast());
    } else {
      this.lastEvent.setBoolExp(AEFDBooleanExpression.TRUE);
    }
  }

  @Override
  public void enterConditionDecl(AEFDParser.ConditionDeclContext ctx) {
    super.enterConditionDecl(ctx);
    bExpEventMode = false;
  }

  @Override
  public void exitConditionDecl(AEFDParser.ConditionDeclContext ctx) {
    super.exitConditionDecl(ctx);
    this.lastCondition = new AEFDCondition();
    if (boolExpStack.size() > 0) {
      this.lastCondition.setBoolExp(boolExpStack.removeLast());
    } else {
      this.lastCondition.setBoolExp(AEFDBooleanExpression.TRUE);
    }
  }

  @Override
  public void exitActionDecl(AEFDParser.ActionDeclContext ctx) {
    super.exitActionDecl(ctx);
    this.lastAction = new AEFDActionSequence();
    // Actions of each listed entity are appended in listing order; the cached lists from
    // getActionList are copied element by element, so several sequences share the same action
    // objects.
    for (TerminalNode node : ctx.IDENTIFIER()) {
      AEFDFunctionalEntity functionalEntity = parser.references.getFunctionalEntity(node.getText(), true);
      for (AEFDAction action : parser.getActionList(functionalEntity)) {
        lastAction.addAction(action);
      }
    }
  }

  @Override
  public void exitTransitionDecl(AEFDParser.TransitionDeclContext ctx) {
    super.exitTransitionDecl(ctx);
    StringBuilder automateNameBuilder = new StringBuilder();
    for (TerminalNode node : ctx.IDENTIFIER()) {
      // Joins the identifier tokens with underscores, for example tokens A and B give automate
      // name "A_B".
      if (!automateNameBuilder.toString().equals("")) {
        automateNameBuilder.append("_");
      }
      automateNameBuilder.append(node.toString());
    }
    String automateName = automateNameBuilder.toString();

    String placeSource = ctx.NUMBER(0).getText();
    String placeTarget = ctx.NUMBER(1).getText();
    AEFDTransition transition = new AEFDTransition(placeSource, placeTarget);

    transition.setEvent(lastEvent);
    transition.setCondition(lastCondition);
    transition.setAction(lastAction);

    AEFDAutomate automate = parser.references.getAutomate(automateName, true);
    // The initial place becomes the smallest numeric source seen so far: transitions from 4 then 2
    // leave "2"; non-numeric places raise NumberFormatException.
    if (automate.getInitialPlace() == null
        || Integer.parseInt(automate.getInitialPlace()) > Integer.parseInt(placeSource)) {
      automate.setInitialPlace(placeSource);
    }

    automate.addTransition(transition);
  }
}
