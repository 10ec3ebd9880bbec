/*
 * Collects the functional entities whose triggers make up a transition's event expression. The
 * visitor goes from the transition to its event, then down through or nodes to each trigger, and
 * from the trigger to its functional entity, which is added to a shared set. An and or not
 * operator in an event expression aborts the collection with an IllegalArgumentException.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.util;

import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashSet;
import java.util.Set;

public class FetchTransitionReceivedEvents extends AEFDModelVisitor.Stub {

    private final Set<AEFDFunctionalEntity> receivedEvents = new HashSet<>();

    /**
     * Each call clears and refills the same set, so an earlier result is overwritten. After an
     * exception the set keeps only the entities gathered before the rejected operator was reached.
     */
    public Set<AEFDFunctionalEntity> getReceivedEvents(AEFDTransition transition) {
        receivedEvents.clear();
        transition.accept(this);
        return receivedEvents;
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        transition.getEvent().accept(this);
    }

    @Override
    public void visitEvent(AEFDEvent event) {
        event.getBoolExp().accept(this);
    }

    @Override
    public void visitOr(AEFDBooleanExpression.Or or) {
        or.getLhs().accept(this);
        or.getRhs().accept(this);
    }

    @Override
    public void visitNot(AEFDBooleanExpression.Not not) {
        throw new IllegalArgumentException("operator 'not' used in an event boolean expression");
    }

    @Override
    public void visitAnd(AEFDBooleanExpression.And and) {
        throw new IllegalArgumentException("operator 'and' used in an event boolean expression");
    }

    @Override
    public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
        trigger.getFunctionalEntity().accept(this);
    }

    @Override
    public void visitFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        receivedEvents.add(functionalEntity);
    }

}
