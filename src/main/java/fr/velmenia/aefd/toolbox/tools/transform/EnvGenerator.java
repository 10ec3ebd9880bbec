package fr.velmenia.aefd.toolbox.tools.transform;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.analysis.VariableUsageAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.SentEventsAnalysis;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * This class supplies the model with an environment automate. The
 * environment is a single place automate with a transition for each
 * functional event received but not sent by the model.
 *
 * Optionally, it is then possible to restrict the uncommanded input to a
 * certain subset of the received event with the {@link #setEnvironmentRestrictions} method.
 */
public class EnvGenerator {
    /**
     * SchedulerGenerator and MoveEventToInit look the environment up by this exact name.
     */
    public static final String ENVIRONMENT_NAME = "Environment";
    /**
     * The environment has a single place, and every transition loops on it.
     */
    public static final String IDLE_PLACE = "0";

    private AEFDModel model;
    private ModelHandles handles;
    private ModelReferences references;

    // Model analysis
    private final ReceivedEventsAnalysis receivedEvents = new ReceivedEventsAnalysis();
    private final SentEventsAnalysis sentEvents = new SentEventsAnalysis();
    private final VariableUsageAnalysis varAnalyser = new VariableUsageAnalysis();

    // environment to be modified
    private AEFDAutomate environment;

    //options
    private Collection<AEFDFunctionalEntity> environmentRestrictions = null;

    /**
     * A null or empty collection means no restriction: all model inputs are kept.
     */
    public void setEnvironmentRestrictions(Collection<AEFDFunctionalEntity> environmentRestrictions) {
        this.environmentRestrictions = environmentRestrictions;
    }
    /**
     * Analyse a model to compute a Collection of functionalEntity that can be transmitted to or from
     * an environment Automate, and add that environment to the model.
     */
    public void addEnvToModel(AEFDModel model, ModelHandles handles, ModelReferences references) {
        this.model = model;
        this.handles = handles;
        this.references = references;
        receivedEvents.analyze(model);
        sentEvents.analyze(model);
        varAnalyser.analyse(model);
        // The analyses run first, on the model without the environment, so the environment's own
        // sends are not counted as sent events.
        environment = new AEFDAutomate(ENVIRONMENT_NAME);
        environment.setInitialPlace(IDLE_PLACE);
        fillEnvironment();
        handles.addAutomate(environment, "Automatically generated environment");
    }

    /**
     * fill the automate with the modelInputs, i.e. ([received] - [sends]) ^ the environment restriction
     */
    private void fillEnvironment() {
        List<AEFDFunctionalEntity> modelInputs = new LinkedList<>();
        modelInputs.addAll(receivedEvents.getReceivedEvents());
        modelInputs.removeAll(sentEvents.getSentEvents());
        // Restricted events that the model already sends or never receives are reported, then
        // dropped by retainAll rather than added.
        if (environmentRestrictions != null && !environmentRestrictions.isEmpty()) {
            if (!modelInputs.containsAll(environmentRestrictions))
                System.err.println("environment alternatives force already written events!");
            modelInputs.retainAll(environmentRestrictions);
        }

        for(AEFDFunctionalEntity input : modelInputs) {
            environment.addTransition(createEnvTransition(input));
        }
    }

    /**
     * Creates a transition from the environment idle place to itself that produces the given event.
     */
    private AEFDTransition createEnvTransition(AEFDFunctionalEntity input) {
        // For suffixed events the transition sets the associated boolean to the value the suffix
        // denotes, and is guarded on the variable currently holding the opposite value. The event
        // therefore only fires when it changes the state.
        if (input.getPrefix().requiresSuffix()) {
            AEFDBooleanVariable variable = references.getBooleanVariable(input);
            boolean newValue = variable.getBooleanValue(input.getSuffix());
            return createEnvTransition(input, variable, newValue);
        } else {
            return createEnvTransition(input, null, null);
        }
    }

    /**
     * booleanVariable and newValue must be both null or both non-null; a null newValue with a
     * variable would fail on unboxing.
     */
    private AEFDTransition createEnvTransition(AEFDFunctionalEntity input, AEFDBooleanVariable booleanVariable, Boolean newValue) {
        AEFDEvent event = new AEFDEvent();
        event.setBoolExp(AEFDBooleanExpression.TRUE);

        AEFDCondition condition = new AEFDCondition();
        AEFDActionSequence actionSequence = new AEFDActionSequence();
        if (booleanVariable != null) {
            // The guard is "variable == !newValue", so a true suffix only fires while the variable
            // is false.
            condition.setBoolExp(new AEFDBooleanExpression.VariableEvaluation(booleanVariable, !newValue));
            AEFDAction.Affectation affectation = new AEFDAction.Affectation(booleanVariable, newValue);
            actionSequence.addAction(affectation);
        } else {
            condition.setBoolExp(AEFDBooleanExpression.TRUE);
        }
        AEFDAction.SendEvent sendEvent = new AEFDAction.SendEvent();
        sendEvent.setFunctionalEntity(input);
        actionSequence.addAction(sendEvent);

        // Self-loop on the idle place with an always-true event trigger.
        AEFDTransition transition = new AEFDTransition(IDLE_PLACE, IDLE_PLACE);
        transition.setEvent(event);
        transition.setCondition(condition);
        transition.setAction(actionSequence);
        return transition;
    }
}
