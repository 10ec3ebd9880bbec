/*
 * Runs a random walk over a model built from two text files and prints each step. The toolbox
 * parses and prepares the model, then the runtime loads it and receives the initial variable
 * values before it computes the initial configurations. Each step lists the fireable transitions
 * from the current configuration, fires one picked at random and moves to the first target
 * reached.
 */
package fr.velmenia.aefd.runtime.temp;

import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;
import fr.velmenia.aefd.toolbox.AEFDToolbox;
import fr.velmenia.aefd.toolbox.demos.DemosDefaultSettings;

import java.util.Collection;
import java.util.Random;
import java.util.Set;

import plug.core.IFiredTransition;

/** Démonstration d'utilisation du runtime. <br>
 *  Implémente un tirage aléatoire dans les transitions franchissables à partir d'un état donné.
 */
public class DemoRuntimeCas0 {

	@SuppressWarnings("unused")
	public static void main(String[] args) throws Exception {
		// A path given as the single argument replaces the default; file names are appended
		// directly, so it must end with a separator.
		String path = args.length == 1 ? args[0] : DemosDefaultSettings.RES_PATH;
		DemosDefaultSettings.check(path);
		
		AEFDToolbox toolbox = new AEFDToolbox();
		toolbox.parser.addFile(path+"PN a SAL Cas1.txt");
		toolbox.parser.addFile(path+"PN a SAL Cas1 Preuve.txt");
		
		toolbox.parser.parse();
		// Trimming and moving the event into the init phase happen only when finalizing succeeds.
		if (toolbox.finalizeModel()) {
			toolbox.trimModel();
			toolbox.moveEventToInitPhase("Init");
		}
		
		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);
		
		System.out.println(runtime.printer.getLongInfosString());
		
		String[] initialVariablesValues = {"IND_Zone5_1_Libre", "CTL_Zone1_Libre", "IND_Zone1_Libre", "CTL_Zone5_1_Libre",
				"IND_Zone5_Libre", "IND_Zone3_Libre", "CTL_Zone3_Libre", "CTL_Zone5_Libre"};
		runtime.provideInitialVariableValues(initialVariablesValues);
		Set<AEFDRuntimeSystemState> initialConfigurations = runtime.initialConfigurations();
		
		// Throws NoSuchElementException if the runtime yields no initial configuration.
		AEFDRuntimeSystemState currentConfiguration = initialConfigurations.stream().findAny().get();
		
		System.out.println("Initial: "+runtime.printer.getSystemStateLongString(currentConfiguration));
		System.out.println();
		Collection<AEFDTransition> transitionSet; 
		Random rng = new Random();
		// At most 15 steps; a deadlock or a firing with no target ends the walk early.
		for(int i=0; i<15; i++) {
			transitionSet = runtime.fireableTransitionsFrom(currentConfiguration);
			if(transitionSet.isEmpty()) {
				System.out.println("Dead-Lock ! (oops)");
				break;
			}
			System.out.println("Fireable transitions:");
			int transitionIndex = 0;
			// The index is uniform in [0, size); with 3 transitions it is 0, 1 or 2, and the loop
			// marks the transition at that iteration position.
			int fireIndex = rng.nextInt(transitionSet.size());
			AEFDTransition transitionToFire = null;
			for(AEFDTransition transition : transitionSet) {
				if(transitionIndex++ == fireIndex) {
					transitionToFire = transition;
					System.out.print("<Fire> ");
				}
				System.out.println(runtime.printer.getAEFDString(transition));
			}
			IFiredTransition<AEFDRuntimeSystemState, AEFDTransition> firedTransition = runtime.fireOneTransition(currentConfiguration, transitionToFire);
			if(firedTransition == null || firedTransition.getTargets().size() == 0) {
				System.out.println("No target after firing? That shouldn't be possible...");
				break;
			}
			System.out.println("Reached "+firedTransition.getTargets().size()+" targets.");
			System.out.println("Picking one (targetSet.iterator().next()).");
			// Only one target is kept when several are reached; which one depends on the set's
			// iteration order.
			currentConfiguration = firedTransition.getTargets().iterator().next();
			System.out.println("Step "+i+": "+runtime.printer.getSystemStateLongString(currentConfiguration));
			System.out.println();
		}
	}

}
