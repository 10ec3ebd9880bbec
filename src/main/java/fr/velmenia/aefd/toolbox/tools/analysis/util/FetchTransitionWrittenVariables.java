/*
 * Collects the boolean variables assigned by a transition's actions. The visitor goes from the
 * transition to its action sequence, visits each action in list order, and adds the target
 * variable of every affectation to a shared set.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.util;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashSet;
import java.util.Set;

public class FetchTransitionWrittenVariables extends AEFDModelVisitor.Stub {

    private Set<AEFDBooleanVariable> writtenVariables = new HashSet<>();

    /**
     * The same set is cleared and returned on each call, so keep a copy when comparing two
     * transitions.
     */
    public Set<AEFDBooleanVariable> getWrittenVariables(AEFDTransition transition) {
        writtenVariables.clear();
        transition.accept(this);
        return writtenVariables;
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        transition.getAction().accept(this);
    }

    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence) {
        for (AEFDAction action : actionSequence.getActionList())
            action.accept(this);
    }

    @Override
    public void visitAffectation(AEFDAction.Affectation affectation) {
        writtenVariables.add(affectation.getVariable());
    }
}
