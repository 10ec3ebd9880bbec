/*
 * Collects, for every automate of a model, the boolean variables its transitions write, and
 * indexes them four ways: a flat set, automate to variables, variable to writing automates, and
 * those two maps split by each event the writing transition receives. analyze first rebuilds empty
 * sets for every automate, variable and event of the model, then visits the model, its automates
 * and their transitions. visitTransition adds only to sets that initialize created. The automate
 * being walked is kept in currentAutomate, which visitAutomate sets before its transitions are
 * visited. Getters return the internal collections and reflect the most recent analyze.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.basic;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.util.FetchTransitionReceivedEvents;
import fr.velmenia.aefd.toolbox.tools.analysis.util.FetchTransitionWrittenVariables;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class provides informations about written variables. A variable is written if a setVar action references it.
 */
public class WrittenVariablesAnalysis extends AEFDModelVisitor.Stub {

    private final Set<AEFDBooleanVariable> writtenVariables = new HashSet<AEFDBooleanVariable>();
    private final Map<AEFDAutomate, Set<AEFDBooleanVariable>> globalWrittenVariables = new HashMap<AEFDAutomate, Set<AEFDBooleanVariable>>();
    private final Map<AEFDBooleanVariable, Set<AEFDAutomate>> globalWriters = new HashMap<AEFDBooleanVariable, Set<AEFDAutomate>>();

    /**
     * The outer key is an event received by the writing transition, not one it sends; a transition
     * that receives no event shows up in the global maps but in neither of these.
     */
    private final Map<AEFDFunctionalEntity, Map<AEFDAutomate, Set<AEFDBooleanVariable>>> eventSpecificWrittenVariables = new HashMap<AEFDFunctionalEntity, Map<AEFDAutomate, Set<AEFDBooleanVariable>>>();
    private final Map<AEFDFunctionalEntity, Map<AEFDBooleanVariable, Set<AEFDAutomate>>> eventSpecificWriters = new HashMap<AEFDFunctionalEntity, Map<AEFDBooleanVariable, Set<AEFDAutomate>>>();

    private final FetchTransitionReceivedEvents eventFetcher = new FetchTransitionReceivedEvents();
    private final FetchTransitionWrittenVariables variableFetcher = new FetchTransitionWrittenVariables();

    /**
     * The flat set is cleared in place but every per-key set is replaced, so a set obtained
     * earlier from getWrittenVariables() is emptied and refilled by a new analyze, while
     * per-automate or per-variable sets obtained earlier keep their old content.
     */
    private void initialize(AEFDModel model) {
        writtenVariables.clear();
        globalWrittenVariables.clear();
        globalWriters.clear();

        eventSpecificWrittenVariables.clear();
        eventSpecificWriters.clear();

        // Pre-creating a set for every event/automate and event/variable pair lets visitTransition
        // call get(...).add without null checks, and lets getters return an empty set instead of
        // null for pairs with no writes.
        for (AEFDFunctionalEntity event : model.getAllFunctionalEntity()) {
            Map<AEFDAutomate, Set<AEFDBooleanVariable>> localMap = new HashMap<AEFDAutomate, Set<AEFDBooleanVariable>>();
            for (AEFDAutomate automate : model.getAllAutomates()) {
                localMap.put(automate, new HashSet<AEFDBooleanVariable>());
            }
            eventSpecificWrittenVariables.put(event, localMap);

            Map<AEFDBooleanVariable, Set<AEFDAutomate>> reverseLocalMap = new HashMap<AEFDBooleanVariable, Set<AEFDAutomate>>();
            for (AEFDBooleanVariable variable : model.getAllVariables()) {
                reverseLocalMap.put(variable, new HashSet<AEFDAutomate>());
            }
            eventSpecificWriters.put(event, reverseLocalMap);
        }

        for (AEFDAutomate automate : model.getAllAutomates()) {
            globalWrittenVariables.put(automate, new HashSet<AEFDBooleanVariable>());
        }

        for (AEFDBooleanVariable variable : model.getAllVariables()) {
            globalWriters.put(variable, new HashSet<AEFDAutomate>());
        }
    }

    public void analyze(AEFDModel model) {
        initialize(model);
        model.accept(this);
    }

    public Set<AEFDBooleanVariable> getWrittenVariables() {
        return writtenVariables;
    }

    /**
     * Returns null for an automate that was not in the model given to the last analyze.
     */
    public Set<AEFDBooleanVariable> getWrittenVariables(AEFDAutomate automate) {
        return globalWrittenVariables.get(automate);
    }

    /**
     * Looks up the event first, so an event unknown to the last analyze makes the outer get return
     * null and the call throws NullPointerException.
     */
    public Set<AEFDBooleanVariable> getWrittenVariablesOn(AEFDAutomate automate, AEFDFunctionalEntity event) {
        return eventSpecificWrittenVariables.get(event).get(automate);
    }

    public Set<AEFDAutomate> getWriters(AEFDBooleanVariable variable) {
        return globalWriters.get(variable);
    }

    public Set<AEFDAutomate> getWritersOn(AEFDBooleanVariable variable, AEFDFunctionalEntity event) {
        return eventSpecificWriters.get(event).get(variable);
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
        // Set before the transitions are visited because visitTransition attributes every write to
        // this field.
        currentAutomate = automate;
        for (AEFDTransition transition : automate.getTransitionSet()) {
            transition.accept(this);
        }
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        // Example: a transition of automate A that writes v and receives e adds v to
        // writtenVariables and to A's set, A to v's writers, and the same pair under e. A variable
        // absent from model.getAllVariables() makes globalWriters.get return null, and add throws.
        for (AEFDBooleanVariable variable : variableFetcher.getWrittenVariables(transition)) {
            writtenVariables.add(variable);

            globalWrittenVariables.get(currentAutomate).add(variable);
            globalWriters.get(variable).add(currentAutomate);

            for (AEFDFunctionalEntity event : eventFetcher.getReceivedEvents(transition)) {
                eventSpecificWrittenVariables.get(event).get(currentAutomate).add(variable);
                eventSpecificWriters.get(event).get(variable).add(currentAutomate);
            }
        }
    }
}
