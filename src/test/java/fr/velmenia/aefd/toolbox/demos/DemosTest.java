/*
 * Runs the demo main methods on copies of the samples in temporary folders and checks which files
 * they read and where they write. Two other mains, Temporary and TempTest, only print reports,
 * which are captured from stdout and matched as text.
 */
package fr.velmenia.aefd.toolbox.demos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.Samples;
import fr.velmenia.aefd.toolbox.tools.analysis.graph.TempTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemosTest {

	@Test
	void caseDemoReadsInputsAndWritesOutputsOfItsFolder(@TempDir Path folder) throws Exception {
		// The case demo reads its models from an inputs subfolder of the folder it is given.
		Files.createDirectories(folder.resolve("inputs"));
		for (String sample : new String[] { Samples.CAS1, Samples.CAS1_PREUVE })
			Files.copy(Path.of(sample), folder.resolve("inputs").resolve(Path.of(sample).getFileName()));

		// The demo is given the folder itself and is expected to write into
		// outputs/cas1_wAPs_fixedOrder under it.
		String log = Samples.stdout(() -> Cas1_wAPs_fixedOrder.main(new String[] { folder.toString() }));

		File output = folder.resolve("outputs/cas1_wAPs_fixedOrder").toFile();
		assertTrue(new File(output, "index.html").exists());
		assertEquals(1, output.list((dir, name) -> name.endsWith(".fcr")).length);
		assertTrue(log.contains("Parsed " + folder + "/inputs/PN a SAL Cas1 Preuve.txt"));
	}

	@Test
	void cas0DemosReadAndWriteUnderTheirFolder(@TempDir Path folder) throws Exception {
		// The Cas1 samples are copied under the file names the Cas0 demos open; the Preuve sample
		// is used for two of those names.
		for (String[] copy : new String[][] { { Samples.CAS1, "PN a SAL Cas0.txt" },
				{ Samples.CAS1_PREUVE, "PN a SAL Cas0 Preuve.txt" }, { Samples.CAS1_PREUVE, "PN a SAL Cas0 Preuve_wP6Tempo.txt" } })
			Files.copy(Path.of(copy[0]), folder.resolve(copy[1]));

		// The trailing separator is needed because the demo appends file names to this string
		// directly, as the expected "Parsed" log line shows.
		Samples.stdout(() -> Cas0_wAPs.main(new String[] { folder + "/" }));
		assertTrue(folder.resolve("outputs/cas0_wAPs/index.html").toFile().exists());

		String log = Samples.stdout(() -> Cas0_wAPs_noTempo.main(new String[] { folder + "/" }));
		assertTrue(log.contains("Parsed " + folder + "/PN a SAL Cas0 Preuve_wP6Tempo.txt"));
	}

	@Test
	void temporaryReportsWhatEachFormulaKeepsUnderTheBound() throws Exception {
		String report = Samples.stdout(() -> Temporary.main(new String[0]));
		// The report opens with its sensor bound, and the lines that follow give the ranges of r
		// that stay under the bound for each s.
		assertTrue(report.startsWith("Max number of sensors : 20\n"));
		// Raw: 2^s * (2s+1)^(r+1) stays under 2173248 up to r = 11 for s = 1, and no r fits from s = 12
		assertTrue(report.contains("Successful explorations (Raw):\ns = 1, r = [1-11]\n"));
		assertTrue(report.contains("s = 11, r = [1-1]\n\n-----"));
		assertTrue(report.contains("Successful explorations (Folding):\ns = 1, r = [1-20]\n"));
		assertTrue(report.contains("s = 20, r = [1-20]\n\n-----"));
	}

	@Test
	void connectedComponentsSelfCheckFindsTheExpectedCounts() throws Exception {
		String report = Samples.stdout(() -> TempTest.main(new String[0]));
		// Group 1 is the count found and group 2 the count expected; they are compared as strings.
		Matcher found = Pattern.compile("Found (\\d+) components \\(expected (\\d+)\\)").matcher(report);
		int checks = 0;
		// Each match is checked as it is found, and the counter then makes sure there were exactly
		// three such lines.
		for (; found.find(); checks++)
			assertEquals(found.group(2), found.group(1));
		assertEquals(3, checks);
	}
}
