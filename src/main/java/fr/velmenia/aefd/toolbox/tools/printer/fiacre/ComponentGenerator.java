/*
 * Builds the top-level Fiacre component SUS, which runs every automaton process and the scheduler
 * in parallel over shared state. generate creates five local variables: the current event, a high
 * and a low priority FIFO, the boolean-variable array and the enabled-process array. The same
 * objects are handed by reference to each instance, so all processes work on one copy. It relies
 * on the helpers' generate methods having run first, since it reads their types and process
 * declarations.
 */
package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.transform.EnvGenerator;

import obp.fiacre.model.ComponentDecl;
import obp.fiacre.model.Instance;
import obp.fiacre.model.InterfacedComp;
import obp.fiacre.model.LocalVariable;
import obp.fiacre.model.Par;
import obp.fiacre.model.RefArg;
import obp.fiacre.model.VarRef;

public class ComponentGenerator extends HelperBus.Abstract {

	private AEFDModel model; // model to transform
	// Instances & variables
	private LocalVariable currentEvent;
	private LocalVariable hFifo;
	private LocalVariable lFifo;
	private LocalVariable variablesArray;
	private LocalVariable enabledArray;
	private AEFDAutomate environment; // the "Environment" automaton

	public ComponentGenerator(HelperBus helper) {
		super(helper);	
	}

	// Model
	private void fetchEnvironment() {
		// Unlike moveEnvFirst there is no break, so the last automaton with the environment name
		// wins; when none matches, the field keeps its earlier value.
		for (AEFDAutomate A : model.getAllAutomates()) { // for all automaton
			if(A.getName().equals(EnvGenerator.ENVIRONMENT_NAME)) {
				environment=A;
			}
		}
	}

	// variable instances
	private void buildCurrentEvent() {
		currentEvent = new LocalVariable();
		currentEvent.setName("currentEvent");
		currentEvent.setType(helper.events.getUnionTypeId());
		// Each variable starts at the initial value that the builder gives for its type.
		currentEvent.setInitializer(helper.builder.initialValue(currentEvent.getType()));
	}

	private void buildHFifo() { //high priority
		hFifo = new LocalVariable();
		hFifo.setName("hFIFO");
		hFifo.setType(helper.events.getFifoTypeId());
		hFifo.setInitializer(helper.builder.initialValue(hFifo.getType()));
	}

	private void buildLFifo() { //low priority
		lFifo = new LocalVariable();
		lFifo.setName("lFIFO");
		lFifo.setType(helper.events.getFifoTypeId());
		lFifo.setInitializer(helper.builder.initialValue(lFifo.getType()));
	}



	private void buildEnabledArray() {
		enabledArray = helper.processEnabledArray.buildLocalVariable();
	}

	// Component Instantiation Statements
	private InterfacedComp getSchedulerInstance() {	
		// The scheduler receives four of the five shared variables, leaving out the
		// boolean-variable array, in this order.
		InterfacedComp inst = new InterfacedComp();
		Instance sci = new Instance();
		sci.setType(helper.scheduler.getProcessDecl());
		RefArg ra1 = new RefArg();
		ra1.setRef(currentEvent);
		sci.addArg(ra1);
		RefArg ra2 = new RefArg();
		ra2.setRef(hFifo);
		sci.addArg(ra2);
		RefArg ra3 = new RefArg();
		ra3.setRef(lFifo);
		sci.addArg(ra3);
		RefArg ra4 = new RefArg();
		ra4.setRef(enabledArray);
		sci.addArg(ra4);
		inst.setComposition(sci);
		return inst;
	}

	public ComponentDecl generate(AEFDModel model) {
		// Set model
		this.model = model;

		// This must run before setInitAction below, which indexes the enabled array by this
		// automaton.
		fetchEnvironment();

		// component
		ComponentDecl comp = new ComponentDecl();
		comp.setName("SUS");

		// build and add components declared for the top-level component 
		buildCurrentEvent();
		comp.addVar(currentEvent);
		buildHFifo();
		comp.addVar(hFifo);
		buildLFifo();
		comp.addVar(lFifo);
		variablesArray = helper.booleanVariablesArray.buildLocalVariable();
		comp.addVar(variablesArray);
		buildEnabledArray();
		comp.addVar(enabledArray);

		// enable the Environment process at startup
		VarRef arrayR = new VarRef();
		arrayR.setDecl(enabledArray);
		// The initial action sets the Environment's entry of the enabled array to true before the
		// processes start.
		comp.setInitAction(helper.processEnabledArray.buildAffectation(arrayR, environment, true));

		// "par" statement with all components' automata and Scheduler
		Par par = new Par();
		comp.setBody(par);

		// for each model automaton, instantiate the corresponding process
		for (AEFDAutomate A : model.getAllAutomates()) { // for all automaton
			InterfacedComp inst = new InterfacedComp();
			// The instance uses the process declaration generated for this automaton.
			Instance ai = new Instance();

			// get the corresponding process type before instantiating it and link its arguments
			ai.setType(helper.processes.getProcessDecl(A));

			// link the process' arguments
			RefArg ra1 = new RefArg();
			// Fiacre matches instance arguments by position, so this order of five references has
			// to agree with the parameters of each process declaration.
			ra1.setRef(currentEvent);
			ai.addArg(ra1);
			RefArg ra2 = new RefArg();
			ra2.setRef(hFifo);
			ai.addArg(ra2);
			RefArg ra3 = new RefArg();
			ra3.setRef(lFifo);
			ai.addArg(ra3);
			RefArg ra4 = new RefArg();
			ra4.setRef(variablesArray);
			ai.addArg(ra4);
			RefArg ra5 = new RefArg();
			ra5.setRef(enabledArray);
			ai.addArg(ra5);
			inst.setComposition(ai);
			par.addArg(inst);
		}
		// The scheduler is added last, after the automata, which follow the model's list order,
		// with Environment first once AEFD2Fiacre has reordered it.
		par.addArg(getSchedulerInstance());

		return comp;
	}
}
