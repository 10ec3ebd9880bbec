/*
 * Deletes the send actions for one event from every transition of every automate in a model, but
 * only when no transition receives that event. setModel must be called before remove. The first
 * remove after it runs the usage analyses, and later calls reuse their results until setModel is
 * called again. getRemovedActionCount reports the outcome of the last removal that passed the
 * check.
 */
package fr.velmenia.aefd.toolbox.tools.handler;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.SentEventsAnalysis;

import java.util.LinkedList;

public class SilentRemoveEvent {

    private AEFDModel model;
    private boolean analysed = false;

    private ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
    private SentEventsAnalysis sentEvents = new SentEventsAnalysis();
    private AEFDFunctionalEntity toBeRemoved;
    private int removedActionCount;

    public SilentRemoveEvent() {}

    public void setModel(AEFDModel model) {
        this.model = model;
        analysed = false;
    }

    public void remove(AEFDFunctionalEntity event) {
        if (!analysed) {
            analyseUsage();
            analysed = true;
        }
        toBeRemoved = event;
        // When the event is still received, nothing is changed and removedActionCount keeps its
        // previous value, which is 0 before any removal.
        if (isSafe()) removeActions();
    }

    public int getRemovedActionCount() {
        return removedActionCount;
    }

    private void analyseUsage() {
        receivedEvents.analyze(model);
        sentEvents.analyze(model);
    }

    // An event can only be removed if no transition receives it
    private boolean isSafe() {
        return !receivedEvents.getReceivedEvents().contains(toBeRemoved);
    }

    private void removeActions() {
        removedActionCount = 0;
        final LinkedList<AEFDAction> actionsToRemove = new LinkedList<>();
        for (AEFDAutomate automate : model.getAllAutomates()) {
            for (AEFDTransition tr : automate.getTransitionSet()) {
                for (AEFDAction action : tr.getAction().getActionList()) {
                    if (action instanceof AEFDAction.SendEvent) {
                        AEFDAction.SendEvent sendEvent = (AEFDAction.SendEvent) action;
                        if (sendEvent.getFunctionalEntity().equals(toBeRemoved)) actionsToRemove.add(action);
                    }
                }
                // Removal waits until the scan of this transition's action list is finished, so
                // the list is not modified while it is iterated. For example, actions [send E,
                // affectation, send E] with E removed add 2 to the count.
                for (AEFDAction action : actionsToRemove) {
                    tr.getAction().removeAction(action);
                    removedActionCount++;
                }
                actionsToRemove.clear();
            }
        }
    }

}
