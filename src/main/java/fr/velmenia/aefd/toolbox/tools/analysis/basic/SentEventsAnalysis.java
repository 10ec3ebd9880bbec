/*
 * Finds the events each automate emits by walking every transition's action and recording the
 * functional entity named by each send-event action. analyze rebuilds empty source and output sets
 * for every event and automate, then visits the model, automates, transitions, action sequences
 * and send actions in turn. The walk ends in visitFunctionalEntity, which attributes the event to
 * currentAutomate. The results are a flat set of sent events plus maps from event to sending
 * automates and from automate to sent events.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.basic;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class provides information about sent events. An event is sent if it is referenced in the action part of a
 * transition, if this action is not a receive action.
 */
public class SentEventsAnalysis extends AEFDModelVisitor.Stub {

    public final Set<AEFDFunctionalEntity> sentEvents = new HashSet<AEFDFunctionalEntity>();
    private final Map<AEFDFunctionalEntity, Set<AEFDAutomate>> sourceMap = new HashMap<AEFDFunctionalEntity, Set<AEFDAutomate>>();
    private final Map<AEFDAutomate, Set<AEFDFunctionalEntity>> outputMap = new HashMap<AEFDAutomate, Set<AEFDFunctionalEntity>>();

    private void initialize(AEFDModel model) {
        sentEvents.clear();
        sourceMap.clear();
        outputMap.clear();

        // Pre-created sets let visitFunctionalEntity add without null checks and let getSources
        // and getOutputs return an empty set for an event or automate with no sends.
        for (AEFDAutomate automate : model.getAllAutomates()) {
            outputMap.put(automate, new HashSet<AEFDFunctionalEntity>());
        }

        for (AEFDFunctionalEntity functionalEntity : model.getAllFunctionalEntity()) {
            sourceMap.put(functionalEntity, new HashSet<AEFDAutomate>());
        }
    }

    public void analyze(AEFDModel model) {
        initialize(model);
        model.accept(this);
    }

    public Set<AEFDFunctionalEntity> getSentEvents() {
        return sentEvents;
    }

    public Map<AEFDFunctionalEntity, Set<AEFDAutomate>> getSourceMap() {
        return sourceMap;
    }

    public Map<AEFDAutomate, Set<AEFDFunctionalEntity>> getOutputMap() {
        return outputMap;
    }

    public Set<AEFDAutomate> getSources(AEFDFunctionalEntity event) {
        return sourceMap.get(event);
    }

    public Set<AEFDFunctionalEntity> getOutputs(AEFDAutomate automate) {
        return outputMap.get(automate);
    }

    private AEFDAutomate currentAutomate;

    @Override
    public void visitModel(AEFDModel model) {
        for (AEFDAutomate automate : model.getAllAutomates()) {
            automate.accept(this);
        }
    }

    @Override
    public void visitAutomate(AEFDAutomate automate) {
        // Set before the transitions are visited because visitFunctionalEntity records every sent
        // event against this field.
        currentAutomate = automate;
        for (AEFDTransition transition : automate.getTransitionSet()) {
            transition.accept(this);
        }
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        // Hands the transition's action back to this visitor so that a sequence is expanded in
        // visitActionSequence and a send action reaches visitSendEvent.
        transition.getAction().accept(this);
    }

    @Override
    public void visitActionSequence(AEFDActionSequence actionSeq) {
        for (AEFDAction action : actionSeq.getActionList()) {
            action.accept(this);
        }
    }

    @Override
    public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
        // Records nothing here; it visits the sent entity so that the recording happens in
        // visitFunctionalEntity.
        sendEvent.getFunctionalEntity().accept(this);
    }

    @Override
    public void visitFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        // Any entity visited through this visitor is counted as sent by currentAutomate. An
        // automate sending e on several transitions still lists e once, since the collections are
        // sets.
        sentEvents.add(functionalEntity);
        sourceMap.get(functionalEntity).add(currentAutomate);
        outputMap.get(currentAutomate).add(functionalEntity);
    }
}
