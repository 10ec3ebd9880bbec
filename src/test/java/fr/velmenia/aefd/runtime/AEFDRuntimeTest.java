/*
 * Tests the AEFDRuntime rules on its own, without the folding layer. The load helper parses the
 * given files through AEFDToolbox, requires finalizeModel to succeed, trims the model, optionally
 * moves the Init event to the init phase, and loads the result into a new runtime. The other
 * helpers turn identifiers into the indexes that runtime.infos uses for events, variables and
 * automaton places. The place helper writes a place straight into a state so that a test can set
 * up a case by hand before calling finalizeTarget, fireableTransitionsFrom or fireOneTransition.
 */
package fr.velmenia.aefd.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.Samples;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.temp.DemoRuntimeCas0;
import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the runtime that the exploration rests on, on a model built as DemoRuntimeCas0 builds it. */
class AEFDRuntimeTest {

	/**
	 * The steps run in a fixed order (parse, finalize, trim, optional init phase, load), and the
	 * assertion stops the test if finalizing reports a failure.
	 */
	private static AEFDRuntime load(boolean init, String... files) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();
		for (String file : files)
			toolbox.parser.addFile(file);
		toolbox.parser.parse();
		assertTrue(toolbox.finalizeModel());
		toolbox.trimModel();
		if (init)
			toolbox.moveEventToInitPhase("Init");
		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);
		return runtime;
	}

	/**
	 * Takes the first initial configuration, which the tests then mutate in place.
	 */
	private static AEFDRuntimeSystemState initial(AEFDRuntime runtime) {
		return runtime.initialConfigurations().iterator().next();
	}

	private static int event(AEFDRuntime runtime, String identifier) {
		return runtime.infos.getEventIndex(runtime.references.getFunctionalEntity(identifier));
	}

	private static int variable(AEFDRuntime runtime, String identifier) {
		// The identifier is first resolved to its functional entity and then to its boolean
		// variable, whose index points into the state's getVariables array.
		return runtime.infos.getVariableIndex(runtime.references.getBooleanVariable(runtime.references.getFunctionalEntity(identifier)));
	}

	private static void place(AEFDRuntime runtime, AEFDRuntimeSystemState state, String automate, String place) {
		// The place name is turned into the index of that place within the automaton, and that
		// index is stored in the automaton's slot of getAutomatesStates.
		int index = runtime.infos.getAutomateIndex(runtime.references.getAutomate(automate));
		state.getAutomatesStates()[index] = runtime.infos.getAutomateStateIndex(index, place);
	}

	@Test
	void demoWalksRandomStepsFromTheInitialState() throws Exception {
		// The demo takes the folder of the sample inputs as its argument and writes to stdout,
		// which is captured as text.
		String output = Samples.stdout(() -> DemoRuntimeCas0.main(new String[] { "res/inputs/" }));
		assertTrue(output.startsWith("AEFD Model Objects Indexes"));
		assertTrue(output.contains("Initial: "));
		// This pins the exact text printed for the transitions fireable from the initial state.
		assertTrue(output.contains("Fireable transitions:\n<Fire> null\n1\n0\nnone Evenement\n"));
		assertTrue(output.contains("Step 0: "));
	}

	@Test
	void aProvidedValueSetsOnlyTheVariableItNames() throws Exception {
		AEFDRuntime runtime = load(true, Samples.CAS1, Samples.CAS1_PREUVE);
		// IND_Zone5_1_Libre must not set IND_Zone5, whose name it contains
		runtime.provideInitialVariableValues(List.of("IND_Zone5_Occupee", "IND_Zone5_1_Libre"));
		// The provided names set variables in the initial configuration, which is read here after
		// the call.
		boolean[] variables = initial(runtime).getVariables();
		assertFalse(variables[variable(runtime, "IND_Zone5_Occupee")]);
		assertTrue(variables[variable(runtime, "IND_Zone5_1_Libre")]);
	}

	@Test
	void actEventsGoBeforeMsgEvents() throws Exception {
		AEFDRuntime runtime = load(true, Samples.CAS1, Samples.CAS1_PREUVE);
		AEFDRuntimeSystemState state = initial(runtime);
		// PN is put in place 1 before finalizeTarget picks the next event.
		place(runtime, state, "PN", "1");
		int msg = event(runtime, "MSG_PN_Ferme");
		int act = event(runtime, "ACT_Fermer_Barriere");
		state.getLowPriorityQueue().add(msg);
		state.getHighPriorityQueue().add(act);

		// finalizeTarget takes the ACT event from the high-priority queue as the current event and
		// leaves the MSG event waiting in the low-priority queue.
		runtime.finalizeTarget(state);

		assertEquals(act, state.getCurrentEvent());
		assertEquals(List.of(msg), state.getLowPriorityQueue());
		assertTrue(state.getHighPriorityQueue().isEmpty());
	}

	@Test
	void executionOrderLetsOnlyTheFirstEnabledGroupFire() throws Exception {
		AEFDRuntime runtime = load(true, Samples.CAS1, Samples.CAS1_PREUVE);
		AEFDRuntimeSystemState state = initial(runtime);
		// SAL and Preuve_PN both take IND_Zone1_Occupee here: Preuve_PN because zone 3 is occupied
		state.getVariables()[variable(runtime, "IND_Zone3_Occupee")] = false;
		state.setCurrentEvent(event(runtime, "IND_Zone1_Occupee"));
		AEFDAutomate sal = runtime.references.getAutomate("SAL");
		AEFDAutomate proof = runtime.references.getAutomate("Preuve_PN");

		// Without an execution order, both automata fall into one group, so both of their
		// transitions are fireable.
		assertEquals(1, runtime.getOrderedSensibleAutomata(Set.of(sal, proof)).size());
		assertEquals(2, runtime.fireableTransitionsFrom(state).size());

		runtime.model.addDeclarationBasedExecutionOrder();
		// The input is a HashSet with no fixed order, yet SAL still comes before Preuve_PN, so the
		// group order comes from declaration order and not from set iteration.
		assertEquals(List.of(Set.of(sal), Set.of(proof)), runtime.getOrderedSensibleAutomata(new HashSet<>(List.of(proof, sal))));
		Collection<AEFDTransition> first = runtime.fireableTransitionsFrom(state);
		assertEquals(1, first.size());
		AEFDTransition salTransition = first.iterator().next();
		assertEquals(sal, runtime.infos.getTransitionOwner(salTransition));

		// the event stays current until Preuve_PN, which has not fired yet, takes it
		AEFDRuntimeSystemState next = runtime.fireOneTransition(state, salTransition).getTargets().iterator().next();
		assertEquals(state.getCurrentEvent(), next.getCurrentEvent());
		assertEquals(proof, runtime.infos.getTransitionOwner(runtime.fireableTransitionsFrom(next).iterator().next()));
	}

	@Test
	void aCutGivesNoSuccessor(@TempDir Path folder) throws Exception {
		// A one-automaton model whose only action is P_6; init is false, so no event is moved to
		// an init phase.
		AEFDRuntime runtime = load(false, Samples.writeModel(folder, "cut.txt",
				"A", "1", "2", "MSG_Go Evenement", " Condition", "P_6 Action"));
		AEFDRuntimeSystemState start = initial(runtime);
		AEFDTransition environment = runtime.fireableTransitionsFrom(start).iterator().next();
		AEFDRuntimeSystemState go = runtime.fireOneTransition(start, environment).getTargets().iterator().next();
		// After the environment transition, the state is not stable, because A still has the event
		// to take.
		assertFalse(go.isStableState());

		AEFDTransition cut = runtime.fireableTransitionsFrom(go).iterator().next();
		// Firing the P_6 transition returns null instead of a successor set, and getSuccessors
		// then gives an empty collection.
		assertNull(runtime.fireOneTransition(go, cut));
		assertTrue(runtime.getSuccessors(go).isEmpty());
	}
}
