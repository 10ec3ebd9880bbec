/*
 * Loads an .aefd project into a FoldingRuntime through AEFDModule's loader, registers the
 * command-line propositions with that runtime's evaluator, explores it breadth-first into a state
 * space and prints what was found. The module's runtime view turns each configuration and
 * transition into text. The list of states copied after exploration fixes the numbering that the
 * state dump, the folded-transition report and the proposition report all share. The program exits
 * with status 1 when the file name lacks a module extension or when the evaluator refuses a
 * proposition.
 */
package fr.velmenia.aefd.example;

import fr.velmenia.aefd.AEFDModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.explorer.BFSExplorer;
import plug.folding.runtime.FoldedTransition;
import plug.folding.runtime.FoldingRuntime;
import plug.statespace.SimpleStateSpaceManager;

/**
 * Plays the PLUG host's part on an .aefd project: loads it through AEFDModule, explores the folded
 * state space and prints the states, the transitions and where each given proposition holds.
 * Usage: Explore <project.aefd> [proposition...]
 */
public class Explore {

	/**
	 * The runtime, the view and the explorer are used through raw types, so configurations and
	 * transitions are handled as plain Object.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main(String[] args) throws Exception {
		AEFDModule module = new AEFDModule();
		// The project path is required: with no arguments, args[0] throws
		// ArrayIndexOutOfBoundsException before anything is loaded.
		String file = args[0];
		// The check runs on the name only, e.g. "cas1.aefd" passes when ".aefd" is among the
		// module's extensions, and "cas1.txt" stops the program with status 1.
		if (Arrays.stream(module.getExtensions()).noneMatch(file::endsWith)) {
			System.err.println(file + " is not a " + module.getName() + " project " + Arrays.toString(module.getExtensions()));
			System.exit(1);
		}
		// The File is turned into an absolute URI for the loader, and the empty map passes no
		// options.
		FoldingRuntime runtime = module.getLoader().getRuntime(new File(file).toURI(), new HashMap<>());
		IRuntimeView view = module.getRuntimeView(runtime);

		// Every argument after the project is a proposition; with the project alone the array is
		// empty and the final report prints nothing.
		String[] propositions = Arrays.copyOfRange(args, 1, args.length);
		IAtomicPropositionsEvaluator evaluator = runtime.getAtomicPropositionEvaluator();
		try {
			// Registration has to come before any getAtomicPropositionValuations call, because
			// valuation index p answers propositions[p] in the order given here.
			evaluator.registerAtomicPropositions(propositions);
		} catch (Exception e) {
			System.err.println("Refused proposition: " + e.getMessage());
			System.exit(1);
		}

		SimpleStateSpaceManager stateSpace = new SimpleStateSpaceManager(true);
		new BFSExplorer<>(runtime, stateSpace).explore();
		// Copying into a list gives each state a fixed index i, which is reused by the "State i"
		// headers, by indexOf for folded sources and by the holding lists.
		List<Object> states = new ArrayList<>(stateSpace.getConfigurations());
		System.out.println(states.size() + " states, " + stateSpace.getTransitionCount() + " transitions");

		for (int i = 0; i < states.size(); i++) {
			System.out.println("State " + i);
			print(view.getConfigurationItems(states.get(i)), "  ");
		}

		System.out.println("Fireable from the initial state:");
		// These transitions come straight from the runtime rather than from the explored state
		// space, and every newline in a multi-line description is re-indented so the whole
		// description stays under its heading.
		for (Object initial : runtime.initialConfigurations())
			for (Object transition : runtime.fireableTransitionsFrom(initial))
				System.out.println("  " + view.getFireableTransitionDescription(transition).replace("\n", "\n  "));

		System.out.println("Folded transitions:");
		// Only transitions whose action is a FoldedTransition are printed, each with its own
		// description and then that of the inner action it wraps; indexOf gives -1 for a source
		// that is not in the list.
		for (IFiredTransition<?, ?> fired : stateSpace.getTransitions())
			if (fired.getAction() instanceof FoldedTransition) {
				FoldedTransition folded = (FoldedTransition) fired.getAction();
				System.out.println("  State " + states.indexOf(fired.getSource()) + ": " + view.getFireableTransitionDescription(folded)
						+ "\n    " + view.getFireableTransitionDescription(folded.getAction()).replace("\n", "\n    "));
			}

		// For each proposition p, every state i whose valuation array is true at p is collected,
		// e.g. "reject holds in states [4, 7]".
		for (int p = 0; p < propositions.length; p++) {
			List<Integer> holding = new ArrayList<>();
			for (int i = 0; i < states.size(); i++)
				if (evaluator.getAtomicPropositionValuations(states.get(i))[p])
					holding.add(i);
			System.out.println(propositions[p] + " holds in states " + holding);
		}
	}

	/**
	 * Prints the item tree depth-first, adding two spaces of indent for each level of children.
	 */
	private static void print(List<ConfigurationItem> items, String indent) {
		for (ConfigurationItem item : items) {
			System.out.println(indent + item.getName());
			print(item.getChildren(), indent + "  ");
		}
	}
}
