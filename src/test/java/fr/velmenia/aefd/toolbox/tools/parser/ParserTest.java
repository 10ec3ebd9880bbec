/*
 * Tests the parser on both input formats: the text samples and the .dco sample. They check the
 * automata, their places, initial place and token count, the prefix, suffix and parameter of
 * functional entities, and the shape of the parsed boolean expression trees. The transition helper
 * finds the first transition between two named places and fails the test if there is none. One
 * test prints a parsed model back to text to check how the printer groups conditions.
 */
package fr.velmenia.aefd.toolbox.tools.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.velmenia.aefd.Samples;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDPrefix;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.printer.AEFDTXTPrinter;

import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserTest {

	/**
	 * Matches places by name, as strings, and throws NoSuchElementException when no transition
	 * links them.
	 */
	private static AEFDTransition transition(AEFDAutomate automate, String source, String target) {
		return automate.getTransitionSet().stream()
				.filter(t -> t.getPlaceSource().equals(source) && t.getPlaceTarget().equals(target))
				.findFirst().orElseThrow();
	}

	@Test
	void textSamplesGiveTheirAutomataEntitiesAndExpressions() throws Exception {
		Parser parser = new Parser();
		parser.addFile(Samples.CAS1);
		parser.addFile(Samples.CAS1_PREUVE);
		parser.parse();

		Set<String> names = parser.model.getAllAutomates().stream().map(AEFDAutomate::getName).collect(Collectors.toSet());
		assertEquals(Set.of("PN", "SAL", "Zone1", "Zone3", "Zone5", "Preuve_PN"), names);
		AEFDAutomate pn = parser.references.getAutomate("PN");
		assertEquals(Set.of("0", "1", "2"), pn.getPlaceSet());
		assertEquals("0", pn.getInitialPlace());
		// The text sample gives PN a single token.
		assertEquals(1, pn.getNumberOfTokens());

		AEFDFunctionalEntity zoneFree = parser.references.getFunctionalEntity("IND_Zone1_Libre");
		assertEquals(AEFDPrefix.IND, zoneFree.getPrefix());
		assertEquals("Libre", zoneFree.getSuffix());

		// IND_Zone3_Libre ET (IND_Zone1_Libre OU IND_Zone5_1_Libre): ET holds the parenthesised OU
		AEFDBooleanExpression.And and = assertInstanceOf(AEFDBooleanExpression.And.class,
				transition(pn, "2", "1").getCondition().getBoolExp());
		AEFDBooleanExpression.VariableEvaluation zone3 = assertInstanceOf(AEFDBooleanExpression.VariableEvaluation.class, and.getLhs());
		assertEquals("IND_Zone3", zone3.getBooleanVariable().getName());
		assertTrue(zone3.getExpectedValue());
		AEFDBooleanExpression.Or or = assertInstanceOf(AEFDBooleanExpression.Or.class, and.getRhs());
		assertEquals("IND_Zone5_1", ((AEFDBooleanExpression.VariableEvaluation) or.getRhs()).getBooleanVariable().getName());

		// An empty condition is TRUE; the event is the trigger of its entity
		AEFDTransition init = transition(pn, "0", "1");
		// An empty condition field is compared against the shared TRUE constant by equals.
		assertEquals(AEFDBooleanExpression.TRUE, init.getCondition().getBoolExp());
		assertEquals("ACT_Init_PN", ((AEFDBooleanExpression.Trigger) init.getEvent().getBoolExp()).getFunctionalEntity().getIdentifier());
	}

	@Test
	void printedConditionsKeepTheirGrouping(@TempDir Path folder) throws Exception {
		Parser parser = new Parser();
		// parse(file) is the one-call form that takes a single file, with no addFile step.
		parser.parse(Samples.writeModel(folder, "grouping.txt",
				"A", "1", "2", "MSG_Go Evenement", "(IND_X_Libre OU IND_Y_Actif) ET IND_Z_Libre Condition", "MSG_Two Action",
				"A", "2", "1", "MSG_Go Evenement", "IND_X_Libre OU IND_Y_Actif ET IND_Z_Libre Condition", "MSG_One Action"));
		String printed = new AEFDTXTPrinter().getString(parser.model);
		assertTrue(printed.contains("\n(IND_X_Libre OU IND_Y_Actif) ET IND_Z_Libre Condition\n"), printed);
		// The second condition has no parentheses, so ET binds tighter than OU when it is parsed,
		// and the printer adds parentheses around the ET part.
		assertTrue(printed.contains("\nIND_X_Libre OU (IND_Y_Actif ET IND_Z_Libre) Condition\n"), printed);
	}

	@Test
	void dcoSampleGivesTokensInitialPlaceAndParameters() throws Exception {
		Parser parser = new Parser();
		parser.parse(Samples.TEMPO_DCO);

		AEFDAutomate tempo = parser.references.getAutomate("Tempo");
		// Unlike PN in the text sample, the .dco automaton here has two tokens.
		assertEquals(2, tempo.getNumberOfTokens());
		assertEquals("0", tempo.getInitialPlace());
		assertEquals(Set.of("0", "1", "2", "3", "4"), tempo.getPlaceSet());

		// The identifier keeps the "(30)" part, while getParameter returns the number 30 on its
		// own.
		AEFDFunctionalEntity tempo1 = parser.references.getFunctionalEntity("DTP_Tempo_Zone1(30)");
		assertEquals(AEFDPrefix.DTP, tempo1.getPrefix());
		assertEquals(30, tempo1.getParameter());

		// CTL_Zone3_Occupee and not CTL_Zone1_Occupee
		AEFDBooleanExpression.And and = assertInstanceOf(AEFDBooleanExpression.And.class,
				transition(tempo, "3", "4").getCondition().getBoolExp());
		AEFDBooleanExpression.Not not = assertInstanceOf(AEFDBooleanExpression.Not.class, and.getRhs());
		AEFDBooleanExpression.VariableEvaluation zone1 = (AEFDBooleanExpression.VariableEvaluation) not.getExpression();
		assertEquals("CTL_Zone1", zone1.getBooleanVariable().getName());
		// The Occupee suffix reads as expectedValue false; the Not wraps that evaluation and does
		// not change it.
		assertEquals(false, zone1.getExpectedValue());

		AEFDAutomate alarm = parser.references.getAutomate("Alarme");
		// The Alarme event field parses to an Or, so an event field can hold more than one
		// trigger.
		assertInstanceOf(AEFDBooleanExpression.Or.class, transition(alarm, "0", "1").getEvent().getBoolExp());
	}

	@Test
	void dcoRefusesAnEmptyEvent(@TempDir Path folder) throws Exception {
		String file = Samples.writeModel(folder, "empty.dco",
				"automate A 1 2 1 1 0",
				"transition 0_1 event condition action MSG_Go");
		// The .dco parser throws at parse time instead of leaving the check to validation, as the
		// text format does.
		IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class, () -> new Parser().parse(file));
		assertEquals("Empty event field are not allowed for transitions", refusal.getMessage());
	}
}
