/*
 * Maps the model's boolean variables onto one Fiacre bool array. Each variable gets a nat constant
 * holding its index, the array type is sized to the variable count, and each automaton gets its
 * own by-reference argument of that type. generate must run first, since every getter and builder
 * reads the constants, maps and type it fills. Reads and writes are built as array elements
 * indexed by the variable's constant, through either an automaton's argument or a reference the
 * caller supplies.
 */
package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import obp.fiacre.model.ArgumentVariable;
import obp.fiacre.model.Array;
import obp.fiacre.model.ArrayElem;
import obp.fiacre.model.ArrayPattern;
import obp.fiacre.model.ConstantDecl;
import obp.fiacre.model.ConstantRef;
import obp.fiacre.model.Exp;
import obp.fiacre.model.LocalVariable;
import obp.fiacre.model.Statement;
import obp.fiacre.model.TypeDecl;
import obp.fiacre.model.TypeId;
import obp.fiacre.model.VarRef;

public class BooleanVariablesArray extends HelperBus.Abstract {

	public static final String ID_PREFIX = "VAR_";

	private AEFDModel model;
	private String arrayTypeName;
	private String arrayName;
	private final LinkedList<ConstantDecl> declarationList = new LinkedList<ConstantDecl>();
	private final Map<AEFDBooleanVariable, ConstantDecl> declarationMap = new HashMap<AEFDBooleanVariable, ConstantDecl>();
	private final Map<AEFDAutomate, ArgumentVariable> argumentMap = new HashMap<AEFDAutomate, ArgumentVariable>();
	private Array array;
	private TypeDecl arrayDeclaration; 
	private TypeId arrayTypeId;

	public BooleanVariablesArray(HelperBus helper) {
		super(helper);
	}

	public void generate(AEFDModel model, String arrayTypeName, String arrayName) {
		this.model = model;
		this.arrayTypeName = arrayTypeName;	
		this.arrayName = arrayName;
		// Cleared so that only the automata of this model have an argument.
		declarationList.clear();
		declarationMap.clear();
		argumentMap.clear();
		// The order matters: generateArguments, through buildArgument, and later
		// buildLocalVariable use arrayTypeId, which generateArray sets.
		generateConstants();
		generateArray();
		generateArguments();
	}

	private void generateConstants() {
		for(AEFDBooleanVariable v : model.getAllVariables()) {
			String ID = ID_PREFIX+v.getName();
			ConstantDecl declaration = new ConstantDecl();
			declaration.setName(ID);
			declaration.setType(helper.builder.natType());
			// The index is the variable's position in getAllVariables, so with variables [a, b]
			// this gives VAR_a = 0 and VAR_b = 1, both inside the array of size 2 built next.
			declaration.setValue(helper.builder.literal(model.getAllVariables().indexOf(v)));
			declarationList.add(declaration);
			declarationMap.put(v, declaration);
		}
	}

	private void generateArray() {
		array = new Array();
		array.setSize(helper.builder.literal(model.getAllVariables().size()));
		array.setType(helper.builder.boolType());
		arrayDeclaration = new TypeDecl();
		arrayDeclaration.setName(arrayTypeName);
		arrayDeclaration.setIs(array);
		arrayTypeId = new TypeId();
		arrayTypeId.setDecl(arrayDeclaration);
	}

	/**
	 * Each call returns a new argument marked read, write and ref, so a process gets the array as
	 * a read-write reference parameter; generateArguments stores one per automaton.
	 */
	public ArgumentVariable buildArgument() {
		ArgumentVariable argument = new ArgumentVariable();
		argument.setName(arrayName);
		argument.setType(arrayTypeId);
		argument.setRead(true);
		argument.setWrite(true);
		argument.setRef(true);
		return argument;
	}

	private void generateArguments() {
		for(AEFDAutomate automate : model.getAllAutomates()) {
			argumentMap.put(automate, buildArgument());
		}
	}

	public TypeDecl getArrayDeclaration() {
		return arrayDeclaration;
	}

	public TypeId getArrayTypeId() {
		return arrayTypeId;
	}

	public LinkedList<ConstantDecl> getAllConstantDeclarations() {
		return declarationList;
	}

	/**
	 * Returns null for an automaton that was not in the model given to the last generate.
	 */
	public ArgumentVariable getArgument(AEFDAutomate automate) {
		return argumentMap.get(automate);
	}

	private VarRef buildArrayRef(AEFDAutomate owner) {
		VarRef arrayRef = new VarRef();
		// The reference points at the owner's own argument, so the resulting expression belongs
		// inside that automaton's process.
		arrayRef.setDecl(getArgument(owner));
		return arrayRef;
	}

	private ConstantRef buildIndex(AEFDBooleanVariable index) {
		ConstantRef indexExp = new ConstantRef();
		// A variable absent from declarationMap yields a reference whose declaration is null.
		indexExp.setDecl(declarationMap.get(index));
		return indexExp;
	}

	/**
	 * A pattern is the assignable form of an element, used on the left of an assignment;
	 * buildEvaluation builds the readable ArrayElem form of the same element.
	 */
	private ArrayPattern buildArrayPattern(VarRef arrayRef, AEFDBooleanVariable index) {
		ConstantRef indexExp = buildIndex(index);
		ArrayPattern pattern = new ArrayPattern();
		pattern.setArray(arrayRef);
		pattern.setIndex(indexExp);
		return pattern;
	}

	private ArrayPattern buildArrayPattern(AEFDAutomate owner, AEFDBooleanVariable index) {
		VarRef arrayRef = buildArrayRef(owner);
		return buildArrayPattern(arrayRef, index);
	}

	/**
	 * This overload takes the array reference from the caller, so the same index constants can
	 * address another variable of this array type.
	 */
	public Statement buildAffectation(VarRef arrayRef, AEFDBooleanVariable index, boolean newValue) {
		return helper.builder.assign(buildArrayPattern(arrayRef, index), 
				helper.builder.literal(newValue));
	}

	public Statement buildAffectation(AEFDAutomate owner, AEFDBooleanVariable index, boolean newValue) {
		return helper.builder.assign(buildArrayPattern(owner, index), 
				helper.builder.literal(newValue));
	}

	public Exp buildEvaluation(VarRef arrayRef, AEFDBooleanVariable index) {
		ConstantRef indexExp = buildIndex(index);
		ArrayElem eval = new ArrayElem();
		eval.setArray(arrayRef);
		eval.setIndex(indexExp);
		return eval;
	}

	public Exp buildEvaluation(AEFDAutomate owner, AEFDBooleanVariable index) {
		VarRef arrayRef = buildArrayRef(owner);
		return buildEvaluation(arrayRef, index);
	}

	/**
	 * It has the same name and type as the arguments, giving the component a variable of its own
	 * that it passes to every process argument.
	 */
	public LocalVariable buildLocalVariable() {
		LocalVariable lv = new LocalVariable();
		lv.setName(arrayName);
		lv.setType(arrayTypeId);
		return lv;
	}
}
