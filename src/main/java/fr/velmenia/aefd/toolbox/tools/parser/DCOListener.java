/*
 * Builds automate transitions from a DCO parse tree as the tree walker fires its enter and exit
 * callbacks. The header exit selects the automate that later transitions go to. Event, condition
 * and action rules leave their results in fields, and the transition exit combines whatever those
 * fields hold at that moment. Boolean sub-expressions are built bottom-up on a stack, because a
 * child rule exits before its parent. Identifiers inside them use the functional entity recorded
 * by the most recent functional-entity exit, and a flag set on entering an event or condition
 * decides their kind.
 */
package fr.velmenia.aefd.toolbox.tools.parser;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.dco.antlr.DCOBaseListener;
import fr.velmenia.dco.antlr.DCOParser;

import java.util.LinkedList;

/**
 * Listener for the Bautomate parser. Calls the methods of {@link Parser} for each meaningful
 * element comprised in the file.
 *
 */
public class DCOListener extends DCOBaseListener {

  private final Parser parser;
  /**
   * Operand stack: each boolean rule exit pushes one expression and operator exits pop their
   * operands, so the declaration exit finds the finished expression on top.
   */
  private final LinkedList<AEFDBooleanExpression> boolExpStack = new LinkedList<AEFDBooleanExpression>();
  private AEFDAutomate currentAutomate;
  private AEFDEvent lastEvent;
  private AEFDCondition lastCondition;
  private AEFDActionSequence currentAction;

  /**
   * True only between entering and leaving an action list; functional entities met while it is set
   * have their actions appended to currentAction.
   */
  private boolean appendAction = false;
  private AEFDFunctionalEntity lastFunctionalEntity;
  /**
   * True inside an event declaration, false inside a condition; decides how exitBexpIdentifier
   * turns an identifier into an expression.
   */
  private boolean bExpEventMode = false;

  public DCOListener(Parser parser) {
    super();
    this.parser = parser;
  }

  @Override
  public void exitAutomateHeader(DCOParser.AutomateHeaderContext ctx) {
    super.exitAutomateHeader(ctx);
    String automateName = ctx.IDENTIFIER(0).getText();
    // Every transition exited after this header is added to this automate.
    this.currentAutomate = parser.references.getAutomate(automateName, true);

    // Takes the fourth and fifth NUMBER tokens of the header; Integer.parseInt throws
    // NumberFormatException if the token count text is not an integer.
    int tokenAmount = Integer.parseInt(ctx.NUMBER(3).getText());
    currentAutomate.setNumberOfTokens(tokenAmount);

    String initialPlace = ctx.NUMBER(4).getText();
    currentAutomate.setInitialPlace(initialPlace);
  }

  @Override
  public void enterEventDecl(DCOParser.EventDeclContext ctx) {
    super.enterEventDecl(ctx);
    bExpEventMode = true;
  }

  @Override
  public void exitEventDecl(DCOParser.EventDeclContext ctx) {
    super.exitEventDecl(ctx);
    lastEvent = new AEFDEvent();
    if (boolExpStack.isEmpty()) {
      throw new IllegalArgumentException("Empty event field are not allowed for transitions");
    } else {
      // Takes the top expression, the root of the event's boolean expression, which exited last.
      lastEvent.setBoolExp(boolExpStack.removeLast());
    }
  }

  @Override
  public void enterConditionDecl(DCOParser.ConditionDeclContext ctx) {
    super.enterConditionDecl(ctx);
    bExpEventMode = false;
  }

  @Override
  public void exitConditionDecl(DCOParser.ConditionDeclContext ctx) {
    super.exitConditionDecl(ctx);
    this.lastCondition = new AEFDCondition();
    if (boolExpStack.isEmpty()) {
      // An empty condition defaults to TRUE, whereas an empty event is rejected.
      boolExpStack.add(AEFDBooleanExpression.TRUE);
    }
    this.lastCondition.setBoolExp(boolExpStack.removeLast());
  }

  @Override
  public void enterActionList(DCOParser.ActionListContext ctx) {
    super.enterActionList(ctx);
    // A fresh sequence per action list, so one transition's actions are not appended to the
    // previous one's.
    this.currentAction = new AEFDActionSequence();
    this.appendAction = true;
  }

  /* Functional entities met after the action list are no longer appended to the current action */
  public void exitActionList(DCOParser.ActionListContext ctx) {
    this.appendAction = false;
  }

  @Override
  public void exitTransitionDecl(DCOParser.TransitionDeclContext ctx) {
    super.exitTransitionDecl(ctx);
    // The first NUMBER holds both places joined by an underscore, for example "3_5" gives source
    // "3" and target "5".
    String[] places = ctx.NUMBER(0).getText().split("_");
    String source = places[0];
    String target = places[1];

    AEFDTransition transition = new AEFDTransition(source, target);
    // Event, condition and action are those left by the last declarations exited; one not
    // redeclared for this transition keeps the previous value.
    transition.setEvent(lastEvent);
    transition.setCondition(lastCondition);
    transition.setAction(currentAction);

    this.currentAutomate.addTransition(transition);
  }

  @Override
  public void exitFunctionalEntityWithoutParameter(DCOParser.FunctionalEntityWithoutParameterContext ctx) {
    super.exitFunctionalEntityWithoutParameter(ctx);

    String dcoIdentifier = ctx.IDENTIFIER().getText();

    // Recorded for exitBexpIdentifier, which exits after this nested entity rule and reads the
    // entity from this field.
    this.lastFunctionalEntity = parser.references.getFunctionalEntity(dcoIdentifier, null, true);

    if (appendAction) {
      // getActionList caches per entity, so the same action objects are added to every sequence
      // that names this entity.
      for (AEFDAction action : parser.getActionList(lastFunctionalEntity)) {
        currentAction.addAction(action);
      }
    }
  }

  @Override
  public void exitFunctionalEntityWithParameter(DCOParser.FunctionalEntityWithParameterContext ctx) {
    super.exitFunctionalEntityWithParameter(ctx);

    String dcoIdentifier = ctx.IDENTIFIER().getText();
    int parameter = Integer.parseInt(ctx.NUMBER().getText());
    this.lastFunctionalEntity = parser.references.getFunctionalEntity(dcoIdentifier, parameter, true);

    if (appendAction) {
      for (AEFDAction action : parser.getActionList(lastFunctionalEntity)) {
        currentAction.addAction(action);
      }
    }
  }

  @Override
  public void exitBexpTrue(DCOParser.BexpTrueContext ctx) {
    super.exitBexpTrue(ctx);
    boolExpStack.add(AEFDBooleanExpression.TRUE);
  }

  @Override
  public void exitBexpFalse(DCOParser.BexpFalseContext ctx) {
    super.exitBexpFalse(ctx);
    boolExpStack.add(AEFDBooleanExpression.FALSE);
  }

  @Override
  public void exitBexpIdentifier(DCOParser.BexpIdentifierContext ctx) {
    super.exitBexpIdentifier(ctx);
    if (bExpEventMode) {
      // In events an identifier becomes the trigger cached by the parser, shared by all events
      // naming the same identifier.
      boolExpStack.add(parser.getTrigger(lastFunctionalEntity));
    } else {
      AEFDBooleanVariable booleanVariable = parser.references.getBooleanVariable(lastFunctionalEntity);
      // The entity's suffix decides the value the variable is tested against.
      boolean expectedValue = booleanVariable.getBooleanValue(lastFunctionalEntity.getSuffix());
      boolExpStack.add(new AEFDBooleanExpression.VariableEvaluation(booleanVariable, expectedValue));
    }
  }

  @Override
  public void exitBexpNot(DCOParser.BexpNotContext ctx) {
    super.exitBexpNot(ctx);
    boolExpStack.add(new AEFDBooleanExpression.Not(boolExpStack.removeLast()));
  }

  @Override
  public void exitBexpAnd(DCOParser.BexpAndContext ctx) {
    super.exitBexpAnd(ctx);
    // Order of the two lines below should be kept!
    AEFDBooleanExpression rhs = boolExpStack.removeLast();
    AEFDBooleanExpression lhs = boolExpStack.removeLast();

    boolExpStack.add(new AEFDBooleanExpression.And(lhs, rhs));
  }

  @Override
  public void exitBexpOr(DCOParser.BexpOrContext ctx) {
    super.exitBexpOr(ctx);
    // Order of the two lines below should be kept!
    AEFDBooleanExpression rhs = boolExpStack.removeLast();
    AEFDBooleanExpression lhs = boolExpStack.removeLast();

    boolExpStack.add(new AEFDBooleanExpression.Or(lhs, rhs));
  }

  @Override
  public void exitBexpEmpty(DCOParser.BexpEmptyContext ctx) {
    super.exitBexpEmpty(ctx);
    // An empty boolean expression counts as TRUE.
    boolExpStack.add(AEFDBooleanExpression.TRUE);
  }
}
