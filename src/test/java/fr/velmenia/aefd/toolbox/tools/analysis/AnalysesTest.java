/*
 * Runs the model analyses on parsed models, which are not finalized first. The analyses are raw
 * validation with its fault counts, variable usage diagnostics, event dependencies exported as
 * TGF, and execution-order priorities. Each analysis is created fresh and then given
 * toolbox.model.
 */
package fr.velmenia.aefd.toolbox.tools.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.Samples;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.toolbox.AEFDToolbox;
import fr.velmenia.aefd.toolbox.tools.analysis.VariableUsageAnalysis.VarDiagnostic;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalysesTest {

	/**
	 * Only parses; no finalizeModel or trimModel, so the analyses see the model exactly as the
	 * parser built it.
	 */
	private static AEFDToolbox parse(String... files) throws Exception {
		AEFDToolbox toolbox = new AEFDToolbox();
		for (String file : files)
			toolbox.parser.addFile(file);
		toolbox.parser.parse();
		return toolbox;
	}

	@Test
	void validationAcceptsTheSampleAndCountsEventFaults(@TempDir Path folder) throws Exception {
		RawModelValidation validation = new RawModelValidation();
		validation.analyse(parse(Samples.CAS1, Samples.CAS1_PREUVE).model);
		assertTrue(validation.isValid());
		assertEquals("Model is valid (no issue to list)\n", validation.getShortReport());

		// The first transition has an empty event field, and the second joins two events with ET;
		// the report is expected to count each of the three faults once.
		validation.analyse(parse(Samples.writeModel(folder, "faults.txt",
				"A", "1", "2", " Evenement", " Condition", "MSG_Go Action",
				"A", "2", "1", "MSG_Go ET MSG_Stop Evenement", " Condition", " Action")).model);
		assertFalse(validation.isValid());
		String report = validation.getShortReport();
		assertTrue(report.contains("1 times: 'Missing a trigger event'"), report);
		assertTrue(report.contains("1 times: 'Boolean constant found in event field'"), report);
		assertTrue(report.contains("1 times: 'Boolean operator 'and' found in event field'"), report);
	}

	@Test
	void variableUsageDiagnosesTheSampleVariables() throws Exception {
		VariableUsageAnalysis usage = new VariableUsageAnalysis();
		usage.analyse(parse(Samples.CAS1, Samples.CAS1_PREUVE).model);
		// IND_Zone5_1 is only read; IND_Zone5 is written both ways and read
		assertEquals("IND_Zone5_1", usage.getVariables(VarDiagnostic.NeverWritten).get(0).getName());
		assertEquals(1, usage.getVariables(VarDiagnostic.NeverWritten).size());
		assertTrue(usage.getReports(VarDiagnostic.NeverWritten).contains("IND_Zone5_1 [Libre/Occupee]"));
		// The short report starts with the total variable count, then the count for each
		// diagnostic, e.g. 5 Normal out of 6.
		assertTrue(usage.getShortReport().startsWith("6 variables\n5[Normal]\n"));
	}

	@Test
	void eventDependenciesLinkSendersToReceivers() throws Exception {
		AEFDToolbox toolbox = parse(Samples.CAS1, Samples.CAS1_PREUVE);
		EventDependenciesAnalysis dependencies = new EventDependenciesAnalysis();
		dependencies.analyze(toolbox.model);
		// The TGF text lists node lines "index name", then a "#" line, then edge lines "from to".
		String tgf = dependencies.getTGF();

		String[] parts = tgf.split("#\n");
		String sal = null, pn = null;
		// Node indexes for SAL and PN are looked up by name, because the test does not fix their
		// numbering.
		for (String node : parts[0].split("\n")) {
			String[] indexAndName = node.split(" ");
			if (indexAndName[1].equals("SAL")) sal = indexAndName[0];
			if (indexAndName[1].equals("PN")) pn = indexAndName[0];
		}
		// SAL sends ACT_Fermer_Barriere to PN, PN sends ACT_Eteindre_SAL back
		Set<String> edges = Set.of(parts[1].split("\n"));
		assertTrue(edges.contains(sal + " " + pn));
		assertTrue(edges.contains(pn + " " + sal));
		// Six node lines, one per automaton of the two samples.
		assertEquals(6, parts[0].split("\n").length);
	}

	@Test
	void executionOrderGivesHigherPriorityToEarlierAutomataSharingInputs() throws Exception {
		AEFDToolbox toolbox = parse(Samples.CAS1, Samples.CAS1_PREUVE);
		// The declaration-based order has to be added to the model before the analysis runs, or no
		// priorities exist to find.
		toolbox.model.addDeclarationBasedExecutionOrder();
		ExecutionOrderAnalysis order = new ExecutionOrderAnalysis();
		order.analyze(toolbox.model);

		AEFDAutomate sal = toolbox.references.getAutomate("SAL");
		AEFDAutomate proof = toolbox.references.getAutomate("Preuve_PN");
		// both receive IND_Zone1_Occupee; SAL is declared first
		assertEquals(Set.of(sal), order.getHigherPriorityAutomates(proof));
		// SAL is first in declaration order, so no automaton has priority over it.
		assertEquals(Set.of(), order.getHigherPriorityAutomates(sal));
	}
}
