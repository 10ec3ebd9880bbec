/*
 * Removes from each automate of the model every transition that has no action and leads back to
 * its own source place. It counts the removals and records which automates lost at least one
 * transition. setModel must precede remove, and each remove call resets the count and the affected
 * set.
 */
package fr.velmenia.aefd.toolbox.tools.handler;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class SilentRemoveUselessTransitions {

    private AEFDModel model;
    private Set<AEFDAutomate> affectedAutomates = new HashSet<>();
    private int removedTransitionsCount;

    public SilentRemoveUselessTransitions() {}

    public void setModel(AEFDModel model) {
        this.model = model;
    }

    // Removes self-loop transitions that perform no action
    public void remove() {
        removedTransitionsCount = 0;
        affectedAutomates.clear();
        final LinkedList<AEFDTransition> transitionsToRemove = new LinkedList<>();
        for (AEFDAutomate automate : model.getAllAutomates()) {
            for (AEFDTransition tr : automate.getTransitionSet()) {
                if (tr.getAction().getActionList().size() == 0 && tr.getPlaceSource().equals(tr.getPlaceTarget())) {
                    // The pending list is cleared for each automate, so adding only on the first
                    // match records the automate once. For example, two actionless self-loops add
                    // the automate once and raise the count by 2.
                    if (transitionsToRemove.isEmpty()) affectedAutomates.add(automate);
                    transitionsToRemove.add(tr);
                }
            }
            for (AEFDTransition tr : transitionsToRemove) {
                automate.removeTransition(tr);
                removedTransitionsCount++;
            }
            transitionsToRemove.clear();
        }
    }

    public int getRemovedTransitionsCount() {
        return removedTransitionsCount;
    }

    public Set<AEFDAutomate> getAffectedAutomates() {
        return affectedAutomates;
    }

}
