package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDPrefix;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.transform.EnvGenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import obp.fiacre.model.ArgumentVariable;
import obp.fiacre.model.BinExp;
import obp.fiacre.model.BinOp;
import obp.fiacre.model.CaseStmt;
import obp.fiacre.model.ConstrExp;
import obp.fiacre.model.Exp;
import obp.fiacre.model.IfStmt;
import obp.fiacre.model.ProcessDecl;
import obp.fiacre.model.Rule;
import obp.fiacre.model.Seq;
import obp.fiacre.model.State;
import obp.fiacre.model.Statement;
import obp.fiacre.model.To;
import obp.fiacre.model.Transition;
import obp.fiacre.model.VarRef;

/**
 * 
 * Generate all processes Fiacre-AST modelling AEFD automates.
 * 
 * @see AEFDModelVisitor
 */
public class ProcessGenerator extends AEFDModelVisitor.Stub {

  private final HelperBus helper;

  private AEFDModel model;

  // Default execution strategy
  private boolean fixedOrder = true;

  private BooleanVariablesArray booleanVariablesArray;

  private ProcessEnabledArray processEnabledArray;

  // Current automate being compiled
  private AEFDAutomate automate;

  // Current <code>ProcessDecl</code> in generation
  private ProcessDecl process;

  // <code>ArgumentVariable</code> of the current-event
  private ArgumentVariable currentEventVariable;

  // <code>ArgumentVariable</code> of the priority-events queue
  private ArgumentVariable highPriorityQueue;

  // <code>ArgumentVariable</code> of the other-events queue
  private ArgumentVariable lowPriorityQueue;

  private Map<String, State> stateMap;

  // All ProcessDecl created
  private Map<AEFDAutomate, ProcessDecl> processDeclMap;

  private AEFDTransition currentTransition;
  private Exp conditionExp;
  private Seq actionSeq;
  private String informal;

  public ProcessGenerator(HelperBus helper) {
    this.helper = helper;
  }

  public boolean isFixedOrder() {
    return this.fixedOrder;
  }

  /**
   * @param fixedOrder
   *          Setup the execution strategy flag.
   */
  public void setFixedOrder(boolean fixedOrder) {
    this.fixedOrder = fixedOrder;
  }

  /**
   * Generate all the ProcessDecl.
   * 
   * @param model
   */
  public void generate(AEFDModel model) {
    this.model = model;
    this.booleanVariablesArray = this.helper.booleanVariablesArray;
    this.processEnabledArray = this.helper.processEnabledArray;
    // The order analysis must run before any process is generated, since getOrderGuard reads
    // higher-priority automates from it.
    this.helper.order.analyze(model);
    this.processDeclMap = new HashMap<AEFDAutomate, ProcessDecl>();
    for (AEFDAutomate automate : model.getAllAutomates()) {
      this.generate(automate);
    }
  }

  public ProcessDecl getProcessDecl(AEFDAutomate automate) {
    return this.processDeclMap.get(automate);
  }

  /**
   * Define all process arguments
   */
  private void setSignature() {
    this.currentEventVariable = new ArgumentVariable();
    this.currentEventVariable.setName("currentEvent");
    this.currentEventVariable.setRead(true);
    this.currentEventVariable.setWrite(false);
    // currentEvent is read-only for processes; only the two queues are written, through ref
    // arguments, and read too since enqueue takes the queue itself.
    this.currentEventVariable.setRef(true);
    this.currentEventVariable.setType(this.helper.events.getUnionTypeId());
    this.process.addArg(this.currentEventVariable);
    this.highPriorityQueue = new ArgumentVariable();
    this.highPriorityQueue.setName("hFIFO");
    this.highPriorityQueue.setWrite(true);
    this.highPriorityQueue.setRead(true);
    this.highPriorityQueue.setRef(true);
    this.highPriorityQueue.setType(this.helper.events.getFifoTypeId());
    this.process.addArg(this.highPriorityQueue);
    this.lowPriorityQueue = new ArgumentVariable();
    this.lowPriorityQueue.setName("lFIFO");
    this.lowPriorityQueue.setWrite(true);
    this.lowPriorityQueue.setRead(true);
    this.lowPriorityQueue.setRef(true);
    this.lowPriorityQueue.setType(this.helper.events.getFifoTypeId());
    this.process.addArg(this.lowPriorityQueue);
    // setSignature reads the automate field, so generate(AEFDAutomate) must set it before calling
    // this.
    this.process.addArg(this.booleanVariablesArray.getArgument(automate));
    this.process.addArg(this.processEnabledArray.getArgument(automate));
  }

  /**
   * Create and attach all states to the current process from automate place
   * set.
   */
  private void addStates() {
    // Identity map keyed by interned strings: every lookup must intern its key too, or it misses
    // and yields a null state.
    this.stateMap = new IdentityHashMap<String, State>();
    for (String s : automate.getPlaceSet()) {
      State state = new State();
      state.setName("s" + s);
      this.process.addState(state);
      this.stateMap.put(s.intern(), state);
    }
  }

  /**
   * Add the initial to statement.
   */
  private void setupInit() {
    To toStmt = new To();
    toStmt.setDest(this.stateMap.get(automate.getInitialPlace().intern()));
    this.process.setInitAction(toStmt);
  }

  /**
   * build all transitions of a currentProcess.
   * 
   * @param automate
   *          A automate to compile
   */
  private void generate(AEFDAutomate automate) {
    this.automate = automate;
    this.process = new ProcessDecl();
    this.process.setName(automate.getName());
    this.setSignature();
    this.addStates();
    this.setupInit();
    // The automate named exactly "Environment" gets one Fiacre transition per AEFD transition; all
    // others get one transition per source place, dispatching on the current event.
    if (!EnvGenerator.ENVIRONMENT_NAME.equals(automate.getName())) {
      List<String> sortedStates = new LinkedList<String>();
      sortedStates.addAll(this.stateMap.keySet());
      // Places are sorted so the generated transitions come out in a stable order.
      Collections.sort(sortedStates);
      for (String fromState : sortedStates) {
        this.addTransition(fromState);
      }
    } else {
      // special unrolling for the environment automate
      for (AEFDTransition envTransition : automate.getTransitionSet()) {
        this.addEnvTransition(envTransition);
      }
    }
    this.processDeclMap.put(automate, this.process);
  }

  /** @return A Transition-level guard used to take decisions */
  private Statement getGuard() {
    return this.helper.master.on(this.processEnabledArray.buildEvaluation(
        this.automate, this.automate));
  }

  /**
   * Generate a guard securing the order arbitration: the transition is only
   * allowed when no higher priority automate (from helper.order) is enabled.
   * 
   * @return The guard, or <code>null</code> if there is no higher priority
   *         automate
   */
  private Statement getOrderGuard() {
    Exp condition = null;
    // Higher-priority flags are joined with "or", then negated below: the transition is only
    // allowed when none of them is enabled.
    for (AEFDAutomate other : helper.order.getHigherPriorityAutomates(automate)) {
      Exp oneGuard = this.processEnabledArray.buildEvaluation(automate, other);
      if (condition == null) {
        condition = oneGuard;
      } else {
        condition = this.helper.builder.or(condition, oneGuard);
      }
    }
    // No higher-priority automate means no order guard is added at all.
    if (condition == null) {
      return null;
    }
    Statement result = this.helper.master.on(helper.builder.not(condition));
    result.addComment("Fixed order");
    return result;
  }

  /**
   * This classic guard used for sensitive transition is not enough for
   * transitions created from the environment automate. Some environment
   * transition within the same process doesn't share the same guard, but list
   * all mutually exclusive authorisations before unrolling all transitions.
   * 
   * @return An additional guard expression for Environment process transitions
   */
  private Statement getAdditionalEnvGuard(AEFDTransition transition) {
    // The visitor leaves its result in conditionExp, so it must be read right after accept.
    transition.getCondition().accept(this);
    return this.helper.master.on(this.conditionExp);
  }

  /** @return The statement disabling the current automate. */
  private Statement getDisablingStatement() {
    return this.processEnabledArray.buildAffectation(this.automate,
        this.automate, /*disable*/false);
  }

  /**
   * Build a <code>To</code> Fiacre object to represent an AEFD place.
   * 
   * @param toPlace
   *          The AEFD place target
   * @param informal
   *          An optional comment string
   * @return The generated <code>To</code> AST object
   */
  private To getToStmt(String toPlace, String informal) {
    To toStmt = new To();
    toStmt.setDest(this.stateMap.get(toPlace.intern()));
    if (informal != null) {
      toStmt.addComment("@" + informal);
    }
    return toStmt;
  }

  /**
   * Build a Fiacre <code>Transition</code> to represent an AEFD transition in
   * the Fiacre component generated.
   * 
   * @param envTransition
   *          An AEFD transition contained in the environment automate
   */
  private void addEnvTransition(AEFDTransition envTransition) {
    Transition transition = new Transition();
    this.currentTransition = envTransition;
        transition.setFrom(this.stateMap.get(envTransition.getPlaceSource()
            .intern()));
    Seq body = new Seq();
    // Order is guard, environment condition, disabling, then actions; disabling comes after the
    // checks so the flag is cleared only once the transition is taken.
    body.addStatement(this.getGuard()); // first contraint
    body.addStatement(this.getAdditionalEnvGuard(envTransition)); // test guard
    body.addStatement(this.getDisablingStatement()); // take decision
    // The action visit sets actionSeq and ends it with the To statement toward the target place.
    envTransition.getAction().accept(this);
    for (Statement stmt : this.actionSeq.getStatementList()) {
      body.addStatement(stmt);
    }
    transition.setAction(body);
    this.process.addTransition(transition);
  }

  /**
   * Build a Fiacre <code>Transition</code> from a source place of the current
   * automate in the Fiacre component generated.
   * 
   * @param fromState
   *          The AEFD source place
   */
  private void addTransition(String fromState) {
    Transition transition = new Transition();
    // The key is used as is because the keys of stateMap are already the interned strings.
    transition.setFrom(this.stateMap.get(fromState));
    Seq body = new Seq();
    body.addStatement(this.getGuard());
    Statement orderStatement = this.fixedOrder ? this.getOrderGuard() : null;
    if (orderStatement != null) {
      body.addStatement(orderStatement);
    }
    body.addStatement(this.getDisablingStatement());
    CaseStmt caseStmt = this.getCase(fromState);
    // An empty case is left out when the automate has no inputs.
    if (caseStmt.getRuleCount() > 0) {
      body.addStatement(caseStmt);
    }
    // Ends every place transition by going back to the same place; matching rule actions carry
    // their own To to the target.
    body.addStatement(this.getToStmt(fromState, null));
    transition.setAction(body);
    this.process.addTransition(transition);
  }

  /**
   * @param fromState
   * @return A <code>CaseStmt</code> built from the source place to target
   *         behaviour, using the decision registered in the
   *         <code>processEnabledBooleanArray</code> before entering the case.
   */
  private CaseStmt getCase(String fromState) {
    CaseStmt result = new CaseStmt();
    VarRef ref = new VarRef();
    ref.setDecl(this.currentEventVariable);
    result.setExp(ref);
    for (AEFDFunctionalEntity event : this.helper.events.getInputs(automate)) {
      Rule rule = this.getRule(fromState, event);
      result.addRule(rule);
    }
    return result;
  }

  /**
   * @param fromState
   *          The current place data taken
   * @param filteredEvent
   *          The event to make the transition evolve in the rule
   * @return A matching rule built from the data in the VISITOR
   */
  private Rule getRule(String fromState, AEFDFunctionalEntity filteredEvent) {
    Rule rule = new Rule();
    rule.setLhs(this.helper.events.getConstrPattern(filteredEvent));
    IfStmt body = null;
    IfStmt previousIf = null;
    for (AEFDTransition transition : this.helper.events
        .getSensibleTransitions(automate, filteredEvent)) {
      // Only transitions leaving the current place are kept for this event.
      if (transition.getPlaceSource().equals(fromState)) {
        this.currentTransition = transition;
        IfStmt currentIf = new IfStmt();
        transition.getCondition().accept(this);
        currentIf.setCondition(this.conditionExp);
        transition.getAction().accept(this);
        currentIf.setThen(this.actionSeq);
        if (body == null) {
          body = currentIf;
        } else {
          // Each new matching transition hangs from the else branch of the previous if, so all of
          // them are kept, in order.
          previousIf.setElse(currentIf);
        }
        previousIf = currentIf;
      }
    }
    if (body == null) {
      // An event with no matching transition from this place gives a null statement, so the case
      // still covers every input.
      rule.setAction(this.helper.builder.nullStmt());
    } else {
      rule.setAction(body);
    }
    return rule;
  }

  @Override
  public void visitCondition(AEFDCondition condition) {
    // Reset so a condition is never combined with the result of a previous one.
    this.conditionExp = null;
    condition.getBoolExp().accept(this);
  }

  @Override
  public void visitNot(AEFDBooleanExpression.Not not) {
    not.getExpression().accept(this);
    this.conditionExp = this.helper.builder.not(this.conditionExp);
  }

  @Override
  public void visitOr(AEFDBooleanExpression.Or or) {
    or.getLhs().accept(this);
    // The left result is saved before visiting the right side, which overwrites conditionExp.
    Exp lhs = this.conditionExp;
    or.getRhs().accept(this);
    Exp rhs = this.conditionExp;
    this.conditionExp = this.helper.builder.or(lhs, rhs);
  }

  @Override
  public void visitAnd(AEFDBooleanExpression.And and) {
    and.getLhs().accept(this);
    Exp lhs = this.conditionExp;
    and.getRhs().accept(this);
    Exp rhs = this.conditionExp;
    this.conditionExp = this.helper.builder.and(lhs, rhs);
  }

  @Override
  public void visitConstant(AEFDBooleanExpression.Constant constant) {
    this.conditionExp = this.helper.builder.literal(constant.getValue());
  }

  @Override
  public void visitVariableEvaluation(
      AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
    Exp lhs = this.booleanVariablesArray.buildEvaluation(this.automate,
        variableEvaluation.getBooleanVariable());
    BinExp exp = new BinExp();
    exp.setLeft(lhs);
    exp.setRight(this.helper.builder.literal(variableEvaluation
        .getExpectedValue()));
    // Compares the variable's stored value with the expected boolean.
    exp.setBinOp(BinOp.BEQ);
    this.conditionExp = exp;
  }

  @Override
  public void visitActionSequence(AEFDActionSequence actionSequence) {
    this.actionSeq = new Seq();
    // Reset so a property name from an earlier sequence is never attached to this one.
    this.informal = null;
    for (AEFDAction action : actionSequence.getActionList()) {
      action.accept(this);
    }
    // The To statement is added after all actions, so it is always the last statement of the
    // sequence.
    this.actionSeq.addStatement(this.getToStmt(this.currentTransition
        .getPlaceTarget().intern(), this.informal));
  }

  @Override
  public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
    ArgumentVariable target = this.lowPriorityQueue;
    // Events with the ACT prefix go to the high-priority queue, all others to the low-priority
    // one.
    if (sendEvent.getFunctionalEntity().getPrefix().equals(AEFDPrefix.ACT)) {
      target = this.highPriorityQueue;
    }
    VarRef refTarget = new VarRef();
    refTarget.setDecl(target);
    ConstrExp eventExp = this.helper.events.getConstrExp(sendEvent
        .getFunctionalEntity());
    VarRef refLhs = new VarRef();
    refLhs.setDecl(target);
    // The enqueued queue is assigned back to the same argument; without the assignment the queue
    // would not change.
    this.actionSeq.addStatement(this.helper.builder.assign(refLhs,
        this.helper.builder.enqueue(refTarget, eventExp)));
  }

  @Override
  public void visitAffectation(AEFDAction.Affectation affectation) {
    this.actionSeq.addStatement(this.booleanVariablesArray.buildAffectation(
        this.automate, affectation.getVariable(), affectation.getNewValue()));
  }

  @Override
  public void visitProperty(AEFDAction.Property property) {
    // Only the last property of a sequence is kept as the comment on the final To.
    this.informal = property.getName();
  }

}
