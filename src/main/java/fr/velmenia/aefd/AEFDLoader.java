/*
 * Builds a folding state-space runtime from a manifest file whose lines, each taken relative to
 * the manifest's directory, name model files, three optional side files and two option keywords.
 * getRuntime resets the settings fields, sorts each manifest entry by suffix, parses the models,
 * finalizes them against the environment alternatives and init sequence, and trims and completes
 * the model only if it is viable. It then exports results, loads the model into an AEFDRuntime,
 * seeds initial variable values, and wraps the runtime in a FoldingRuntime explored breadth-first.
 */
package fr.velmenia.aefd;

import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.runtime.AEFDRuntime;
import fr.velmenia.aefd.runtime.AEFDRuntimeSystemState;
import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import plug.core.ILanguageLoader;
import plug.explorer.BFSExplorer;
import plug.folding.runtime.FoldingRuntime;
import plug.statespace.SimpleStateSpaceManager;

public class AEFDLoader implements ILanguageLoader<FoldingRuntime> {

	/**
	 * Side-file paths found in the manifest; null means no such entry, which readEventListFromFile
	 * turns into an empty list.
	 */
	String initializeSequenceFile = null;
	String initializeConfigurationFile = null;
	String environmentAlternativesFile = null;
	/**
	 * Set to false only by a manifest line ending in noExecutionOrder or noFolding.
	 */
	boolean executionOrder = true;
	boolean folding = true;
	
	/**
	 * Returns one untrimmed entry per line of the file; a null name or a read error (its stack
	 * trace is printed) gives an empty list.
	 */
	List<String> readEventListFromFile(String filename) {
		if(filename != null) {
			try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
				return br.lines().collect(Collectors.toList());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Collections.emptyList();
	}
	
	@Override
	public FoldingRuntime<AEFDRuntimeSystemState, AEFDTransition> getRuntime(URI uri, Map<String, Object> parameters) {
		// Reset on every call because AEFDModule keeps one loader, so settings from a previous
		// manifest would otherwise carry over.
		initializeSequenceFile = null;
		initializeConfigurationFile = null;
		environmentAlternativesFile = null;
		executionOrder = true;
		folding = true;

		AEFDToolbox toolbox = new AEFDToolbox();
		File file = new File(uri);
		String parent = file.getParent();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			// Each line is trimmed and prefixed with the manifest's directory, so a line
			// "a.init.sequence" in /m/sys.aefd becomes "/m/a.init.sequence"; keywords get the
			// prefix too, hence the endsWith tests, and any unmatched entry is treated as a model
			// file.
			br.lines().map(line -> parent + "/" + line.trim()).forEach(entry -> {
				if(entry.endsWith(".init.sequence"))
					initializeSequenceFile = entry;
				else if(entry.endsWith(".init.configuration"))
					initializeConfigurationFile = entry;
				else if(entry.endsWith(".env.alternative"))
					environmentAlternativesFile = entry;
				else if(entry.endsWith("noExecutionOrder"))
					executionOrder = false;
				else if(entry.endsWith("noFolding"))
					folding = false;
				else
					toolbox.parser.addFile(entry);
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	
		try {
			// Parsing runs only after every model file from the manifest has been added.
			toolbox.parser.parse();
		} catch (Exception e1) {
			throw new RuntimeException("could not parse the models of " + file.getName(), e1);
		}
		
		List<String> initializationSequence = readEventListFromFile(initializeSequenceFile);
		List<String> environmentAlternatives = readEventListFromFile(environmentAlternativesFile);
		// Environment alternatives come first, followed by the init sequence.
		List<String> rest = new ArrayList<String>(environmentAlternatives);
		rest.addAll(initializationSequence);
		
		System.out.println("before finalize automates  " + toolbox.model.getAllAutomates().size() + "  variables " +  toolbox.model.getAllVariables().size() + " func entity " + toolbox.model.getAllFunctionalEntity().size());
		// A non-viable system skips trimming, init phase, execution order and Fiacre generation,
		// yet results are still exported and a runtime is still built.
		boolean isSystemViable = toolbox.finalizeModel(rest);
		if(isSystemViable) {
			System.out.println("before trim automates  " + toolbox.model.getAllAutomates().size() + "  variables " +  toolbox.model.getAllVariables().size() + " func entity " + toolbox.model.getAllFunctionalEntity().size());
			toolbox.trimModel();
			// Without an init sequence file, the single event "Init" is moved to the init phase.
			if(initializationSequence.isEmpty())
				toolbox.moveEventToInitPhase("Init");
			else 
				toolbox.moveEventToInitPhase(initializationSequence);
			
			if(executionOrder)
				toolbox.model.addDeclarationBasedExecutionOrder();			
			toolbox.generateFiacre();
		}
			
		try {
			System.err.println("The results are generated in: " + new File(".").getAbsolutePath());
			// Written under "out/" relative to the working directory printed above; an export
			// failure is only printed.
			toolbox.handles.exportAsRepository("out/", file.getName() + ".results");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		AEFDRuntime runtime = new AEFDRuntime();
		runtime.loadModel(toolbox.model);
		
		// Read only after loadModel, since setting initial values uses the references and initial
		// state provider that loadModel creates.
		List<String>  initializationConfiguration = readEventListFromFile(initializeConfigurationFile);
		runtime.provideInitialVariableValues(initializationConfiguration);
				
		// With folding on, the predicate selects every configuration that is not stable; with it
		// off it selects none.
		return new FoldingRuntime<AEFDRuntimeSystemState, AEFDTransition>(
				runtime,
				folding ? c -> !c.isStableState() : c -> false,
				r -> new BFSExplorer<>(r, new SimpleStateSpaceManager(false))
		);
	}
}
