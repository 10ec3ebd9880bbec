/*
 * Tests that join AEFDModule, its loader, the folding runtime, the runtime view and the evaluator.
 * The load helper builds a runtime from a project path with no options. The project helper writes
 * a test.aefd listing the two shipped sample models, plus any extra lines such as noFolding or a
 * broken model. The explore helper runs a breadth-first exploration and returns every
 * configuration, and holds registers a single proposition and reads its value. Several tests read
 * res/inputs/cas1.aefd and look under out/, so they rely on the working directory being the
 * project root.
 */
package fr.velmenia.aefd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.explorer.BFSExplorer;
import plug.folding.runtime.FoldingRuntime;
import plug.statespace.SimpleStateSpaceManager;

/** The plug-in as the host example joins it: module, loader, folded runtime, view, evaluator. */
@SuppressWarnings({ "unchecked", "rawtypes" })
class AEFDModuleTest {

	// JUnit 5 makes a new test instance for each test method by default, so each test gets its own
	// module.
	private final AEFDModule module = new AEFDModule();

	// The path is passed as a URI with an empty options map, the same way Explore loads a project.
	private FoldingRuntime load(Path project) {
		return module.getLoader().getRuntime(project.toUri(), new HashMap<>());
	}

	/** A project in the folder listing the two sample text files and the given lines. */
	private static Path project(Path folder, String... lines) throws Exception {
		// Each sample path is made absolute against the working directory and then relative to the
		// temp folder, so the listing in test.aefd reaches back to the shipped files in
		// res/inputs.
		List<String> entries = new ArrayList<>();
		for (String sample : new String[] { Samples.CAS1, Samples.CAS1_PREUVE })
			entries.add(folder.relativize(Path.of(sample).toAbsolutePath()).toString());
		entries.addAll(List.of(lines));
		// Files.write writes one entry per line, samples first and then the extra lines, and
		// returns the path of test.aefd for load.
		return Files.write(folder.resolve("test.aefd"), entries);
	}

	private static List<AEFDRuntimeSystemState> explore(FoldingRuntime runtime) {
		SimpleStateSpaceManager stateSpace = new SimpleStateSpaceManager(false);
		new BFSExplorer<>(runtime, stateSpace).explore();
		// The raw ArrayList lets the configurations, typed as Object, be returned as a list of
		// AEFDRuntimeSystemState.
		return new ArrayList(stateSpace.getConfigurations());
	}

	private static boolean holds(FoldingRuntime runtime, String proposition, AEFDRuntimeSystemState state) throws Exception {
		IAtomicPropositionsEvaluator evaluator = runtime.getAtomicPropositionEvaluator();
		// Each call registers a new one-name array, so the answer is always read at index 0, for
		// whatever state is passed.
		evaluator.registerAtomicPropositions(new String[] { proposition });
		return evaluator.getAtomicPropositionValuations(state)[0];
	}

	@Test
	void loadsTheSampleProjectWithItsInitialConfiguration(@TempDir Path folder) throws Exception {
		assertEquals(".aefd", module.getExtensions()[0]);
		// The shipped project is expected to start with IND_Zone1_Libre true, whereas the plain
		// project at the end of this test, which lists only the two samples, is expected to start
		// with it false.
		FoldingRuntime configured = load(Path.of("res/inputs/cas1.aefd"));
		AEFDRuntimeSystemState initial = (AEFDRuntimeSystemState) configured.initialConfigurations().iterator().next();
		assertTrue(holds(configured, "IND_Zone1_Libre", initial));
		// Loading the shipped project also leaves a results folder under out/, named after the
		// project file.
		assertTrue(Files.exists(Path.of("out/cas1.aefd.results/index.html")));

		FoldingRuntime plain = load(project(folder));
		assertFalse(holds(plain, "IND_Zone1_Libre", (AEFDRuntimeSystemState) plain.initialConfigurations().iterator().next()));
	}

	@Test
	void aModelThatFailsToParseOrAMissingProjectStopsTheLoad(@TempDir Path folder) throws Exception {
		// The event field joins two names with ET, which the loader is expected to reject while
		// parsing.
		Samples.writeModel(folder, "broken.txt", "A", "1", "2", "MSG_Go ET Evenement", " Condition", "MSG_Stop Action");
		// The failure comes back as a RuntimeException whose message names the project file, not
		// the broken model file.
		RuntimeException refusal = assertThrows(RuntimeException.class, () -> load(project(folder, "broken.txt")));
		assertEquals("could not parse the models of test.aefd", refusal.getMessage());

		// A project file that does not exist gives an UncheckedIOException instead of the parse
		// message.
		assertThrows(UncheckedIOException.class, () -> load(folder.resolve("none.aefd")));
	}

	@Test
	void foldingHidesUnstableStatesUnlessNoFolding(@TempDir Path folder) throws Exception {
		List<AEFDRuntimeSystemState> folded = explore(load(project(folder)));
		assertTrue(folded.stream().allMatch(AEFDRuntimeSystemState::isStableState));

		// The extra noFolding line turns folding off, so unstable states stay in the state space
		// and the count grows.
		List<AEFDRuntimeSystemState> unfolded = explore(load(project(folder, "noFolding")));
		assertTrue(unfolded.stream().anyMatch(s -> !s.isStableState()));
		assertTrue(unfolded.size() > folded.size());
	}

	@Test
	void explorationReachesTheRejectStateThatTheViewShows() throws Exception {
		FoldingRuntime runtime = load(Path.of("res/inputs/cas1.aefd"));
		IRuntimeView view = module.getRuntimeView(runtime);
		// orElseThrow makes the test fail if exploration never reaches a reject state.
		AEFDRuntimeSystemState rejected = explore(runtime).stream()
				.filter(AEFDRuntimeSystemState::isRejectState).findFirst().orElseThrow();

		List<ConfigurationItem> items = view.getConfigurationItems(rejected);
		// The view puts a "checks" item last; its second child shows the reject flag of the state.
		ConfigurationItem checks = items.get(items.size() - 1);
		assertEquals("checks", checks.getName());
		assertEquals("reject=true", checks.getChildren().get(1).getName());
		// Places are shown as automaton@place, the same form that propositions such as Zone1@1
		// use.
		assertTrue(items.get(0).getChildren().stream().anyMatch(i -> i.getName().equals("Zone3@2")));

		// The first transition fireable from the initial state is the Environment one; its
		// description has one line each for owner, source -> target, event, condition and action.
		Object init = runtime.fireableTransitionsFrom(runtime.initialConfigurations().iterator().next()).iterator().next();
		assertEquals("Environment\n1 -> 0\nnone Evenement\ntrue Condition\nsend ACT_Init_PN; Action", view.getFireableTransitionDescription(init));
	}

	@Test
	void evaluatorAnswersItsPropositionsAndRefusesUnknownNames() throws Exception {
		FoldingRuntime runtime = load(Path.of("res/inputs/cas1.aefd"));
		List<AEFDRuntimeSystemState> states = explore(runtime);
		IAtomicPropositionsEvaluator evaluator = runtime.getAtomicPropositionEvaluator();
		// registerAtomicPropositions returns one index per name, in the order given, and these
		// index the valuation arrays below.
		assertArrayEquals(new int[] { 0, 1, 2, 3 },
				evaluator.registerAtomicPropositions(new String[] { "reject", "warning", "Zone1@1", "IND_Zone1_Libre" }));
		for (AEFDRuntimeSystemState state : states) {
			boolean[] values = evaluator.getAtomicPropositionValuations(state);
			assertEquals(state.isRejectState(), values[0]);
			assertEquals(state.isWarningState(), values[1]);
			// in a stable state, Zone1 is in place 1 exactly when it has told that the zone is free
			assertEquals(values[2], values[3]);
		}
		// Zone1@1 must be false in some state, so that the per-state equality check does not pass
		// only because both values are always true.
		assertTrue(states.stream().anyMatch(s -> !evaluator.getAtomicPropositionValuations(s)[2]));
		assertTrue(states.stream().anyMatch(AEFDRuntimeSystemState::isWarningState));

		// A name without @ is looked up as a functional entity, and a name with @ as an automaton;
		// each lookup fails with its own message.
		assertEquals("could not find the entity named Barriere",
				assertThrows(RuntimeException.class, () -> evaluator.registerAtomicPropositions(new String[] { "Barriere" })).getMessage());
		assertEquals("could not find the automaton named Gate",
				assertThrows(RuntimeException.class, () -> evaluator.registerAtomicPropositions(new String[] { "Gate@1" })).getMessage());
	}
}
