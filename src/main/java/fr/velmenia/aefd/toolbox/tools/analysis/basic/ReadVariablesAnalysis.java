/*
 * Collects, for every automate of a model, the boolean variables its transitions read, and indexes
 * them four ways: a flat set, automate to variables, variable to reading automates, and those two
 * maps split by each event the reading transition receives. analyze first rebuilds empty sets for
 * every automate, variable and event of the model, then visits the model, its automates and their
 * transitions. visitTransition adds only to sets that initialize created. The automate being
 * walked is kept in currentAutomate, which visitAutomate sets before its transitions are visited.
 * Getters return the internal collections and reflect the most recent analyze.
 */
package fr.velmenia.aefd.toolbox.tools.analysis.basic;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.util.FetchTransitionReadVariables;
import fr.velmenia.aefd.toolbox.tools.analysis.util.FetchTransitionReceivedEvents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class provides informations about read variables. A variable is read if it is referenced in a condition.
 */
public class ReadVariablesAnalysis extends AEFDModelVisitor.Stub {

    private final Set<AEFDBooleanVariable> readVariables = new HashSet<AEFDBooleanVariable>();
    private final Map<AEFDAutomate, Set<AEFDBooleanVariable>> globalReadVariables = new HashMap<AEFDAutomate, Set<AEFDBooleanVariable>>();
    private final Map<AEFDBooleanVariable, Set<AEFDAutomate>> globalReaders = new HashMap<AEFDBooleanVariable, Set<AEFDAutomate>>();

    /**
     * The outer key is an event received by the reading transition; a transition that receives no
     * event shows up in the global maps but in neither of these.
     */
    private final Map<AEFDFunctionalEntity, Map<AEFDAutomate, Set<AEFDBooleanVariable>>> eventSpecificReadVariables = new HashMap<AEFDFunctionalEntity, Map<AEFDAutomate, Set<AEFDBooleanVariable>>>();
    private final Map<AEFDFunctionalEntity, Map<AEFDBooleanVariable, Set<AEFDAutomate>>> eventSpecificReaders = new HashMap<AEFDFunctionalEntity, Map<AEFDBooleanVariable, Set<AEFDAutomate>>>();

    private final FetchTransitionReceivedEvents eventFetcher = new FetchTransitionReceivedEvents();
    private final FetchTransitionReadVariables variableFetcher = new FetchTransitionReadVariables();

    /**
     * The flat set is cleared in place but every per-key set is replaced, so a set obtained
     * earlier from getReadVariables() is emptied and refilled by a new analyze, while per-automate
     * or per-variable sets obtained earlier keep their old content.
     */
    private void initialize(AEFDModel model) {
        readVariables.clear();
        globalReadVariables.clear();
        globalReaders.clear();

        eventSpecificReadVariables.clear();
        eventSpecificReaders.clear();

        // Pre-creating a set for every event/automate and event/variable pair lets visitTransition
        // call get(...).add without null checks, and lets getters return an empty set instead of
        // null for pairs with no reads.
        for (AEFDFunctionalEntity event : model.getAllFunctionalEntity()) {
            Map<AEFDAutomate, Set<AEFDBooleanVariable>> localMap = new HashMap<AEFDAutomate, Set<AEFDBooleanVariable>>();
            for (AEFDAutomate automate : model.getAllAutomates()) {
                localMap.put(automate, new HashSet<AEFDBooleanVariable>());
            }
            eventSpecificReadVariables.put(event, localMap);

            Map<AEFDBooleanVariable, Set<AEFDAutomate>> reverseLocalMap = new HashMap<AEFDBooleanVariable, Set<AEFDAutomate>>();
            for (AEFDBooleanVariable variable : model.getAllVariables()) {
                reverseLocalMap.put(variable, new HashSet<AEFDAutomate>());
            }
            eventSpecificReaders.put(event, reverseLocalMap);
        }

        for (AEFDAutomate automate : model.getAllAutomates()) {
            globalReadVariables.put(automate, new HashSet<AEFDBooleanVariable>());
        }

        for (AEFDBooleanVariable variable : model.getAllVariables()) {
            globalReaders.put(variable, new HashSet<AEFDAutomate>());
        }
    }

    public void analyze(AEFDModel model) {
        initialize(model);
        model.accept(this);
    }

    public Set<AEFDBooleanVariable> getReadVariables() {
        return readVariables;
    }

    /**
     * Returns null for an automate that was not in the model given to the last analyze.
     */
    public Set<AEFDBooleanVariable> getReadVariables(AEFDAutomate automate) {
        return globalReadVariables.get(automate);
    }

    /**
     * Looks up the event first, so an event unknown to the last analyze makes the outer get return
     * null and the call throws NullPointerException.
     */
    public Set<AEFDBooleanVariable> getReadVariablesOn(AEFDAutomate automate, AEFDFunctionalEntity event) {
        return eventSpecificReadVariables.get(event).get(automate);
    }

    public Set<AEFDAutomate> getReaders(AEFDBooleanVariable variable) {
        return globalReaders.get(variable);
    }

    public Set<AEFDAutomate> getReadersOn(AEFDBooleanVariable variable, AEFDFunctionalEntity event) {
        return eventSpecificReaders.get(event).get(variable);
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
        // Set before the transitions are visited because visitTransition attributes every read to
        // this field.
        currentAutomate = automate;
        for (AEFDTransition transition : automate.getTransitionSet()) {
            transition.accept(this);
        }
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        // Example: a transition of automate A that reads v and receives e1 and e2 adds v to
        // readVariables and to A's set, A to v's readers, and the same pair under e1 and under e2.
        // A variable absent from model.getAllVariables() makes globalReaders.get return null, and
        // add throws.
        for (AEFDBooleanVariable variable : variableFetcher.getReadVariables(transition)) {
            readVariables.add(variable);

            globalReadVariables.get(currentAutomate).add(variable);
            globalReaders.get(variable).add(currentAutomate);

            for (AEFDFunctionalEntity event : eventFetcher.getReceivedEvents(transition)) {
                eventSpecificReadVariables.get(event).get(currentAutomate).add(variable);
                eventSpecificReaders.get(event).get(variable).add(currentAutomate);
            }
        }
    }
}
