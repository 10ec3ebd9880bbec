/*
 * Tests the toolbox's Fiacre generation and its text printers. The first test runs
 * AEFDToolbox.main on the two samples and reads the .fcr and index.html it writes under
 * out/test_cas1. The other tests build small models in temp folders, generate Fiacre in memory and
 * read the text back through toolbox.handles.getLast("Fiacre"). threeBranches builds the model
 * that two of the tests share.
 */
package fr.velmenia.aefd.toolbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.Samples;
import fr.velmenia.aefd.toolbox.tools.printer.ExtendedAEFDTXTPrinter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AEFDToolboxTest {

	@Test
	void generatesTheFiacreProgramOfTheTrimmedSample() throws Exception {
		// The first argument names the output folder and the remaining arguments are the model
		// files.
		String log = Samples.stdout(() -> AEFDToolbox.main(new String[] { "test_cas1", Samples.CAS1, Samples.CAS1_PREUVE }));
		assertTrue(log.contains("Model is valid"));
		assertTrue(log.contains("In Environment, ACT_Init_PN moved to init phase."));

		// The listing assumes out/test_cas1 exists; listFiles returns null otherwise, and
		// fiacre.length then throws a NullPointerException.
		File[] fiacre = new File("out/test_cas1").listFiles((dir, name) -> name.startsWith("Fiacre_") && name.endsWith(".fcr"));
		assertEquals(1, fiacre.length);
		assertTrue(new File("out/test_cas1/index.html").exists());
		String program = Files.readString(fiacre[0].toPath());

		assertTrue(program.startsWith("type Event is union NO_EVENT | "));
		List<String> processes = List.of("Environment", "PN", "SAL", "Zone1", "Zone3", "Zone5", "Preuve_PN", "Scheduler");
		// Splitting on n occurrences of "\nprocess " gives n + 1 pieces, hence the -1; the eight
		// processes are the six parsed automata plus Environment and Scheduler.
		assertEquals(processes.size(), program.split("\nprocess ").length - 1);
		for (String process : processes) {
			assertTrue(program.contains("\nprocess " + process + " (&currentEvent : read "));
			assertTrue(program.contains(process + " (&currentEvent, &hFIFO, &lFIFO, &"));
		}
		// enqueue reads the queue that it writes
		assertEquals(2 * processes.size(), program.split(": read write EventFIFO").length - 1);
		assertTrue(program.contains("component SUS is"));
		assertTrue(program.contains("init isEnabled[ID_Environment] := true\npar"));
		assertTrue(program.endsWith("SUS\n"));
	}

	/** Three transitions leave place 1 on MSG_Go, each under its own condition. */
	private static AEFDToolbox threeBranches(Path folder) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();
		toolbox.parser.addFile(Samples.writeModel(folder, "branches.txt",
				"A", "1", "2", "MSG_Go Evenement", "IND_X_Libre Condition", "MSG_Two Action",
				"A", "1", "3", "MSG_Go Evenement", "IND_X_Occupee Condition", "MSG_Three Action",
				"A", "1", "4", "MSG_Go Evenement", "IND_Y_Actif Condition", "MSG_Four Action"));
		toolbox.parser.parse();
		assertTrue(toolbox.finalizeModel());
		return toolbox;
	}

	@Test
	void keepsEveryBranchOfOnePlaceAndEvent(@TempDir Path folder) throws Exception {
		AEFDToolbox toolbox = threeBranches(folder);
		toolbox.generateFiacre();
		String program = toolbox.handles.getLast("Fiacre");

		// The slice from "from s1" to "from s2" assumes place 1's block is printed before place
		// 2's.
		String process = program.substring(program.indexOf("process A "));
		String fromPlace1 = process.substring(process.indexOf("from s1"), process.indexOf("from s2"));
		// \b makes only a standalone "if " count, so text such as "elif " inside a branch is not
		// counted; each of the three branches should add one.
		assertEquals(3, fromPlace1.split("\\bif ").length - 1);
		for (String target : List.of("to s2", "to s3", "to s4"))
			assertTrue(fromPlace1.contains(target), target);
	}

	@Test
	void eventsDifferingOnlyInTheirParametersShareOneConstructor(@TempDir Path folder) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();
		toolbox.parser.addFile(Samples.writeModel(folder, "parameters.txt",
				"A", "1", "2", "MSG_Go(1) Evenement", " Condition", "MSG_Two Action",
				"A", "2", "1", "MSG_Go(2) Evenement", " Condition", "MSG_One Action"));
		toolbox.parser.parse();
		assertTrue(toolbox.finalizeModel());
		toolbox.generateFiacre();
		// The first line of the program is the Event union declaration.
		String union = toolbox.handles.getLast("Fiacre").lines().findFirst().orElseThrow();
		// The trailing \b keeps a longer constructor such as MSG_Gone from matching, so exactly
		// one MSG_Go constructor must appear despite the two parameter values.
		assertEquals(1, union.split("\\| MSG_Go\\b").length - 1, union);
	}

	@Test
	void printsAnEnvironmentTransitionWithoutTrigger(@TempDir Path folder) throws Exception {
		AEFDToolbox toolbox = threeBranches(folder);
		// The test relies on finalizeModel placing the Environment automaton last in
		// getAllAutomates.
		String environment = new ExtendedAEFDTXTPrinter().getString(toolbox.model.getAllAutomates().getLast());
		assertTrue(environment.contains("none Evenement\n"));
		assertFalse(environment.contains("true Evenement"));
	}
}
