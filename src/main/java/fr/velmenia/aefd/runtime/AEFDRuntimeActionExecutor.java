/*
 * Applies the actions of a fired transition to a runtime system state, changing that state in
 * place. executeActions stores the target state in a field and then visits the transition, its
 * action, and each action of a sequence in list order, so every visit method writes into that same
 * state. Sent events become event indices added to one of the state's two queues, affectations
 * overwrite a variable slot, and properties raise the reject, cut or warning flag. The stored
 * target is replaced on each call.
 */
package fr.velmenia.aefd.runtime;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDPrefix;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.LinkedList;

public class AEFDRuntimeActionExecutor extends AEFDModelVisitor.Stub {

    private final AEFDRuntimeInfos infos;
    private AEFDRuntimeSystemState currentTarget;

    public AEFDRuntimeActionExecutor(AEFDRuntimeInfos infos) {
        this.infos = infos;
    }

    public void executeActions(AEFDRuntimeSystemState target, AEFDTransition transition) {
        this.currentTarget = target;

        // visit
        transition.accept(this);
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        transition.getAction().accept(this);
    }

    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence) {
        for (AEFDAction action : actionSequence.getActionList()) {
            action.accept(this);
        }
    }

    @Override
    public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
        // Entities with the ACT prefix go to the high-priority queue and every other prefix goes
        // to the low-priority queue; addLast keeps the sends of one transition in the order they
        // appear in the sequence.
        LinkedList<Integer> targetQueue = sendEvent.getFunctionalEntity().getPrefix().equals(AEFDPrefix.ACT) ? currentTarget.getHighPriorityQueue() : currentTarget.getLowPriorityQueue();
        int eventIndex = infos.getEventIndex(sendEvent.getFunctionalEntity());

        targetQueue.addLast(eventIndex);
    }

    @Override
    public void visitAffectation(AEFDAction.Affectation affectation) {
        int variableIndex = infos.getVariableIndex(affectation.getVariable());
        // Later affectations in a sequence win: if a sequence assigns the same variable twice, the
        // second value is what stays in the state.
        currentTarget.getVariables()[variableIndex] = affectation.getNewValue();
    }

    @Override
    public void visitProperty(AEFDAction.Property property) {
        AEFDFunctionalEntity functionalEntity = property.getFunctionalEntity();

        if (!functionalEntity.getPrefix().equals(AEFDPrefix.P)) {
            throw new IllegalStateException("Incorrect prefix (" + functionalEntity.getIdentifier() + ") for a property");
        }

        // Only these three identifiers are accepted, and each only sets its flag to true; nothing
        // in this visitor clears a flag.
        switch (functionalEntity.getIdentifier()) {
            case "P_5" -> currentTarget.setReject(true);
            case "P_6" -> currentTarget.setCut(true);
            case "P_7" -> currentTarget.setWarning(true);
            default -> {
                throw new IllegalStateException("Unknown property identifier (" + functionalEntity.getIdentifier() + ")");
            }
        }
    }
}
