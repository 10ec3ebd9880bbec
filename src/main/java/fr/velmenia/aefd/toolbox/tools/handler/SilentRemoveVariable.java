/*
 * Deletes every affectation of one boolean variable across all transitions of a model, provided
 * the usage analysis diagnoses the variable as never read. setModel marks the analysis as stale.
 * The first remove afterward builds a new VariableUsageAnalysis, and later calls reuse it until
 * setModel is called again.
 */
package fr.velmenia.aefd.toolbox.tools.handler;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.VariableUsageAnalysis;

import java.util.LinkedList;

public class SilentRemoveVariable {

    private AEFDModel model;
    private boolean analysed = false;

    private VariableUsageAnalysis analysis;
    private AEFDBooleanVariable toBeRemoved;
    private int removedActionCount;

    public SilentRemoveVariable() {}

    public void setModel(AEFDModel model) {
        this.model = model;
        analysed = false;
    }

    public void remove(AEFDBooleanVariable variable) {
        if (!analysed) {
            analyseUsage();
            analysed = true;
        }
        toBeRemoved = variable;
        // If the variable is read, the model is left unchanged and removedActionCount still holds
        // the count from the previous successful removal.
        if (isSafe()) removeActions();
    }

    public int getRemovedActionCount() {
        return removedActionCount;
    }

    private void analyseUsage() {
        analysis = new VariableUsageAnalysis();
        analysis.analyse(model);
    }

    // A variable can only be removed if it is never read
    private boolean isSafe() {
        return analysis.getDiagnostic(toBeRemoved).equals(VariableUsageAnalysis.VarDiagnostic.NeverRead);
    }

    private void removeActions() {
        removedActionCount = 0;
        final LinkedList<AEFDAction> actionsToRemove = new LinkedList<>();
        for (AEFDAutomate automate : model.getAllAutomates()) {
            for (AEFDTransition tr : automate.getTransitionSet()) {
                for (AEFDAction action : tr.getAction().getActionList()) {
                    if (action instanceof AEFDAction.Affectation) {
                        AEFDAction.Affectation affectation = (AEFDAction.Affectation) action;
                        if (affectation.getVariable().equals(toBeRemoved)) actionsToRemove.add(action);
                    }
                }
                // Affectations are gathered first and removed only after the scan of the
                // transition's action list ends, so the list is not changed mid-iteration. Two
                // affectations of the variable on one transition add 2 to the count.
                for (AEFDAction action : actionsToRemove) {
                    tr.getAction().removeAction(action);
                    removedActionCount++;
                }
                actionsToRemove.clear();
            }
        }
    }

}
