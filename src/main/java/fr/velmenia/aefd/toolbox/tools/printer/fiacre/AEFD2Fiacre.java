/*
 * Turns an AEFD model into a Fiacre Program through the generators reached via a HelperBus.
 * generateProgram first moves the Environment automaton to the front of the model's list. It then
 * runs every table, process and scheduler generator, and only after that reads their declarations,
 * in the order types, constants, arrays, per-automaton processes and scheduler. The top-level
 * component comes last, because its generator reuses what the others built. on is a small builder
 * for case statements.
 */
package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.transform.EnvGenerator;

import obp.fiacre.model.BoolLiteral;
import obp.fiacre.model.CaseStmt;
import obp.fiacre.model.ComponentDecl;
import obp.fiacre.model.Declaration;
import obp.fiacre.model.Exp;
import obp.fiacre.model.NullStmt;
import obp.fiacre.model.Program;
import obp.fiacre.model.Rule;

public class AEFD2Fiacre {

	// AEFD -> Program
	// scenario: l'automate "Environment" doit toujours être dans la liste des automates en première position

	private HelperBus helper;
	
	public AEFD2Fiacre() {
		// The bus is handed this converter when it is created, so the two are linked from the
		// start.
		helper = new HelperBus(this);
	}

	private void moveEnvFirst(AEFDModel model) {
		AEFDAutomate environnement = null;
		for (AEFDAutomate a : model.getAllAutomates()) {
			if(a.getName().equals(EnvGenerator.ENVIRONMENT_NAME)) {
				environnement = a;
				break;
			}
		}
		// The caller's model list is reordered in place, and only the first automaton with the
		// environment name moves. When none matches, environnement stays null and the list changes
		// only if remove reports a change.
		if(model.getAllAutomates().remove(environnement)) {
			model.getAllAutomates().addFirst(environnement);
		}
	}

	public Program generateProgram(AEFDModel model) {
		moveEnvFirst(model);

		// All generate calls run before any getter below, because the getters and the component
		// generator return what generate built.
		Program program = new Program();

		// generate all models
		helper.events.generate(model, "Event", "EventFIFO");
		helper.booleanVariablesArray.generate(model, "BooleanVariablesArray", "boolVar");
		helper.processEnabledArray.generate(model, "ProcessEnabledArray", "isEnabled");
		helper.processes.generate(model);
		helper.scheduler.generate(model);

		program.addDeclaration(helper.events.getUnionDeclaration());
		program.addDeclaration(helper.events.getFifoTypeDeclaration());
		for(Declaration cd : helper.booleanVariablesArray.getAllConstantDeclarations()) {
			program.addDeclaration(cd);
		}
		program.addDeclaration(helper.booleanVariablesArray.getArrayDeclaration());
		for(Declaration cd : helper.processEnabledArray.getAllConstantDeclarations()) {
			program.addDeclaration(cd);
		}
		program.addDeclaration(helper.processEnabledArray.getArrayDeclaration());

		for (AEFDAutomate A : model.getAllAutomates()) { // for all automaton
			program.addDeclaration(helper.processes.getProcessDecl(A));
		}

		program.addDeclaration(helper.scheduler.getProcessDecl());

		// top-level component instance 
		ComponentDecl topLevelComponent = helper.component.generate(model);
		program.addDeclaration(topLevelComponent);
		program.setRoot(topLevelComponent);

		return program;
	}

	// Helper to build "case ... of" statements
	protected CaseStmt on(Exp on) {
		CaseStmt caseStmt = new CaseStmt();
		caseStmt.setExp(on);
		// Every case built here starts with one rule whose pattern is the literal true and whose
		// action does nothing; callers can append more rules with addRule.
		Rule rule = new Rule();
		BoolLiteral literalTrue = new BoolLiteral();
		literalTrue.setValue(true);
		rule.setLhs(literalTrue);
		rule.setAction(new NullStmt());
		caseStmt.addRule(rule);
		return caseStmt;
	}
}
