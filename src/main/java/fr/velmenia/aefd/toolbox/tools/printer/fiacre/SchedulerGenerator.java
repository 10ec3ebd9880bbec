/*
 * Builds a Fiacre process named Scheduler with one Idle state and three self-loop transitions that
 * choose what runs next from two event queues and a per-automate enabled array. generate drives
 * everything: it stores the model, finds the environment automate, declares the four reference
 * arguments and then builds the transitions. The transition builders read those fields, so they
 * only work after setSignature. When every automate is disabled, a transition takes the next event
 * from a queue, stores it in currentEvent and enables the automates that event targets; when both
 * queues are empty, it emits the no-event constructor and enables the environment instead.
 */
package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.transform.EnvGenerator;

import obp.fiacre.model.ArgumentVariable;
import obp.fiacre.model.BinExp;
import obp.fiacre.model.BinOp;
import obp.fiacre.model.CaseStmt;
import obp.fiacre.model.Exp;
import obp.fiacre.model.ProcessDecl;
import obp.fiacre.model.Rule;
import obp.fiacre.model.Seq;
import obp.fiacre.model.State;
import obp.fiacre.model.Statement;
import obp.fiacre.model.Transition;
import obp.fiacre.model.VarRef;

public class SchedulerGenerator extends HelperBus.Abstract {
    private AEFDModel model;
    private ProcessEnabledArray processEnabledArray;
    private ProcessDecl scheduler;

    /**
     * The single Idle state is both the source and the target of every transition, so the
     * scheduler never leaves it.
     */
    private State state;

    // future transitions
    private Transition noEventTransition;
    private Transition highPriorityTransition;
    private Transition lowPriorityTransition;

    // ArgumentVariables
    private ArgumentVariable currentEvent;
    private ArgumentVariable highPriorityQueue;
    private ArgumentVariable lowPriorityQueue;
    private ArgumentVariable enabledArray;

    /**
     * Found by name in fetchEnvironment; it stays null if no automate matches, and if several
     * match, the last one wins because the loop does not break.
     */
    private AEFDAutomate environment;

    public SchedulerGenerator(HelperBus helper) {
        super(helper);
    }

    private void fetchEnvironment() {
        for(AEFDAutomate automate : model.getAllAutomates()) {
            if (automate.getName().equals(EnvGenerator.ENVIRONMENT_NAME)) {
                environment = automate;
            }
        }
    }

    /**
     * Arguments are added in the order currentEvent, hFIFO, lFIFO, enabled, which fixes the
     * scheduler's parameter order; all are read, write and by reference so the scheduler can
     * update the caller's variables.
     */
    private void setSignature() {
        // currentEvent argument
        currentEvent = new ArgumentVariable();
        currentEvent.setName("currentEvent");
        currentEvent.setRead(true);
        currentEvent.setWrite(true);
        currentEvent.setRef(true);
        currentEvent.setType(helper.events.getUnionTypeId());
        scheduler.addArg(currentEvent);

        // hFIFO argument
        highPriorityQueue = new ArgumentVariable();
        highPriorityQueue.setName("hFIFO");
        highPriorityQueue.setWrite(true);
        highPriorityQueue.setRead(true);
        highPriorityQueue.setRef(true);
        highPriorityQueue.setType(helper.events.getFifoTypeId());
        scheduler.addArg(highPriorityQueue);

        // lFIFO argument
        lowPriorityQueue = new ArgumentVariable();
        lowPriorityQueue.setName("lFIFO");
        lowPriorityQueue.setWrite(true);
        lowPriorityQueue.setRead(true);
        lowPriorityQueue.setRef(true);
        lowPriorityQueue.setType(helper.events.getFifoTypeId());
        scheduler.addArg(lowPriorityQueue);

        // enabled argument
        enabledArray = processEnabledArray.buildArgument();
        scheduler.addArg(enabledArray);
    }

    /**
     * Traced cases: (true, true) gives empty(hFIFO) and empty(lFIFO); (true, false) gives
     * empty(hFIFO) and not empty(lFIFO); with highEmpty false it returns not empty(hFIFO) alone
     * and ignores lowEmpty, so the low queue's state does not affect that guard.
     */
    private Exp getEmptyFifosExp(boolean highEmpty, boolean lowEmpty) {
        BinExp result = new BinExp();
        result.setBinOp(BinOp.BAND);
        VarRef hFifo = new VarRef();
        hFifo.setDecl(highPriorityQueue);
        Exp left = helper.builder.empty(hFifo);
        if (!highEmpty)
            return helper.builder.not(left);
        else
            result.setLeft(left);
        VarRef lFifo = new VarRef();
        lFifo.setDecl(lowPriorityQueue);
        Exp right = helper.builder.empty(lFifo);
        if (!lowEmpty)
            right = helper.builder.not(right);
        result.setRight(right);
        return result;
    }

    /**
     * The queue condition is ANDed, nesting to the left, with "not enabled" for each automate, so
     * with automates A and B the result is ((fifos and not A) and not B); wrapping it in an on
     * statement lets the transition fire only when no automate is enabled.
     */
    private Statement getGuard(boolean highEmpty, boolean lowEmpty) {
        Exp onExp = getEmptyFifosExp(highEmpty, lowEmpty);
        for(AEFDAutomate automate : model.getAllAutomates()) {
            VarRef arrayRef = new VarRef();
            arrayRef.setDecl(enabledArray);
            Exp isDisabled = helper.builder.not(processEnabledArray.buildEvaluation(arrayRef, automate));
            if (onExp == null) {
                onExp = isDisabled;
            } else {
                BinExp newOnExp = new BinExp();
                newOnExp.setBinOp(BinOp.BAND);
                newOnExp.setLeft(onExp);
                newOnExp.setRight(isDisabled);
                onExp = newOnExp;
            }
        }
        return helper.master.on(onExp);
    }

    private Exp getFirstExp(boolean hFifo) {
        VarRef var = new VarRef();
        var.setDecl(hFifo ? highPriorityQueue : lowPriorityQueue);
        return helper.builder.first(var);
    }

    /**
     * Builds hFIFO := dequeue(hFIFO) or the same for lFIFO, removing the head that getFirstExp
     * read.
     */
    private Statement getDequeueStatement(boolean hFifo) {
        VarRef varExp = new VarRef();
        varExp.setDecl(hFifo ? highPriorityQueue : lowPriorityQueue);
        Exp dequeue =  helper.builder.dequeue(varExp);
        VarRef varLhs = new VarRef();
        varLhs.setDecl(hFifo ? highPriorityQueue : lowPriorityQueue);
        return helper.builder.assign(varLhs, dequeue);
    }

    private Statement getCurrentEventAssign(Exp value) {
        VarRef var = new VarRef();
        var.setDecl(currentEvent);
        return helper.builder.assign(var, value);
    }

    private Statement getEnableProcessAssign(AEFDAutomate automate) {
        VarRef arrayRef = new VarRef();
        arrayRef.setDecl(enabledArray);
        return processEnabledArray.buildAffectation(arrayRef, automate, true);
    }

    /**
     * Builds a case on currentEvent with one rule per event from helper.events; each rule sets
     * enabled to true for every target automate of that event, and an event with no targets gets a
     * null statement rather than an empty sequence.
     */
    private CaseStmt getEnableStatements() {
        CaseStmt result = new CaseStmt();

        VarRef var = new VarRef();
        var.setDecl(currentEvent);
        result.setExp(var);

        for(AEFDFunctionalEntity functionalEntity : helper.events.getAllEvents()) {
            Rule rule = new Rule();
            rule.setLhs(helper.events.getConstrPattern(functionalEntity));
            Seq ruleBody = new Seq();
            for(AEFDAutomate automate : helper.events.getTargets(functionalEntity)) {
                ruleBody.addStatement(getEnableProcessAssign(automate));
            }
            if (ruleBody.getStatementCount() != 0) {
                rule.setAction(ruleBody);
            } else {
                rule.setAction(helper.builder.nullStmt());
            }
            result.addRule(rule);
        }

        return result;
    }

    /**
     * Fires only when both queues are empty and all automates are disabled; it sets currentEvent
     * to the NO_EVENT constructor and enables just the environment automate, so the environment
     * can produce new input.
     */
    private void buildNoEventTransition() {
        noEventTransition = new Transition();
        noEventTransition.setFrom(state);
        Seq body = new Seq();
        body.addStatement(getGuard(true, true));
        Exp noEventConstr = helper.events.getConstrExp(EventUnionDeclaration.NO_EVENT);
        body.addStatement(getCurrentEventAssign(noEventConstr));
        body.addStatement(getEnableProcessAssign(environment));
        body.addStatement(helper.builder.toStmt(state));
        noEventTransition.setAction(body);
        noEventTransition.setName("no_event");
    }

    /**
     * The head is copied into currentEvent before the dequeue; doing these in the other order
     * would read the following element instead of the one removed.
     */
    private void buildHighPriorityTransition() {
        highPriorityTransition = new Transition();
        highPriorityTransition.setFrom(state);
        Seq body = new Seq();
        body.addStatement(getGuard(false, true));
        body.addStatement(getCurrentEventAssign(getFirstExp(true)));
        body.addStatement(getDequeueStatement(true));
        body.addStatement(getEnableStatements());
        body.addStatement(helper.builder.toStmt(state));
        highPriorityTransition.setAction(body);
        highPriorityTransition.setName("high_priority");
    }

    /**
     * Its guard requires hFIFO to be empty, so the low-priority queue is served only once the
     * high-priority queue is drained.
     */
    private void buildLowPriorityTransition() {
        lowPriorityTransition = new Transition();
        lowPriorityTransition.setFrom(state);
        Seq body = new Seq();
        body.addStatement(getGuard(true, false));
        body.addStatement(getCurrentEventAssign(getFirstExp(false)));
        body.addStatement(getDequeueStatement(false));
        body.addStatement(getEnableStatements());
        body.addStatement(helper.builder.toStmt(state));
        lowPriorityTransition.setAction(body);
        lowPriorityTransition.setName("low_priority");
    }


    /**
     * The order matters: setSignature must run before the transitions are built, since the guards
     * and assignments refer to its argument fields, and the init action simply enters Idle.
     */
    public void generate(AEFDModel model) {
        this.model = model;
        processEnabledArray = helper.processEnabledArray;
        fetchEnvironment();

        // scheduler process declaration
        scheduler = new ProcessDecl();
        scheduler.setName("Scheduler");
        setSignature();

        // Idle state
        state = new State();
        state.setName("Idle");
        scheduler.addState(state);
        scheduler.setInitAction(helper.builder.toStmt(state));

        // the three transitions
        buildNoEventTransition();
        scheduler.addTransition(noEventTransition);
        buildHighPriorityTransition();
        scheduler.addTransition(highPriorityTransition);
        buildLowPriorityTransition();
        scheduler.addTransition(lowPriorityTransition);

    }

    /**
     * Returns null until generate has been called.
     */
    public ProcessDecl getProcessDecl() {
        return scheduler;
    }

}
