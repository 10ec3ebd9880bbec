package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.toolbox.tools.analysis.ExecutionOrderAnalysis;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;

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

/**
 * Helper used to add a <code>boolean-array</code> gathered to store atomically
 * the enabled status of all automates controlled.
 * 
 * <h1>Algorithm</h1>
 * <p>
 * Each AEFD automate can be activated by events received in a single
 * <code>FIFO</code> channel <code>currentEvent</code>.
 * <p>
 * When an automate performs a transition or its guard is now false, it writes
 * <code>false</code> at its own identifier then traverses the array to read the
 * enabled flag of all other automates before authorizing a new transition.
 * 
 * <h1>Simplifications</h1>
 * <p>
 * This <code>boolean-array</code> is put in the same component as the
 * <code>currentEvent</code> <code>FIFO</code>, so when an automate evaluate
 * other automates it is guaranted that nobody is in execution, so there is no
 * data race ! (It's a simplification for the Fiacre product generation, not
 * for the modelisation system)

 */
public class ProcessEnabledArray extends HelperBus.Abstract {

  public static final String ID_PREFIX = "ID_";

  private final ReceivedEventsAnalysis events;

  private final ExecutionOrderAnalysis order;

  private AEFDModel model;
  private String arrayTypeName;
  private String arrayName;

  private final LinkedList<ConstantDecl> declarationList;

  private final Map<AEFDAutomate, ConstantDecl> declarationMap;

  private final Map<AEFDAutomate, ArgumentVariable> argumentMap;

  private Array array;
  private TypeDecl arrayDeclaration;
  private TypeId arrayTypeId;

  public ProcessEnabledArray(HelperBus helper) {
    super(helper);
    this.events = new ReceivedEventsAnalysis();
    this.order = new ExecutionOrderAnalysis();
    this.declarationList = new LinkedList<>();
    this.declarationMap = new HashMap<>();
    this.argumentMap = new HashMap<>();
  }

  /**
   * Generate Fiacre AST for - the <code>NatType</code> constants used for the
   * array indices access - the <code>array</code> declaration - the
   * <code>arguments</code> for processes
   * 
   * @param model
   * @param arrayTypeName
   *          The name used for the array <code>type</code> declaration
   * @param arrayName
   *          The name used for the <code>array</code> variable used in
   *          processes
   */
  public void generate(AEFDModel model, String arrayTypeName, String arrayName) {
    this.model = model;
    this.arrayTypeName = arrayTypeName;
    this.arrayName = arrayName;
    // Cleared so that only the automates of this model have an argument.
    this.declarationList.clear();
    this.declarationMap.clear();
    this.argumentMap.clear();
    this.events.analyze(model);
    this.order.analyze(model, this.events);
    this.generateConstants();
    this.generateArray();
    this.generateArguments();
  }

  /**
   * Construct a natural constant per automate contained in the model.
   */
  private void generateConstants() {
    // Each constant's value is the automate's position in getAllAutomates, so the same list order
    // must hold between this call and the array size below.
    for (AEFDAutomate automate : this.model.getAllAutomates()) {
      String ID = ID_PREFIX + automate.getName();
      ConstantDecl declaration = new ConstantDecl();
      declaration.setName(ID);
      declaration.setType(this.helper.builder.natType());
      declaration.setValue(this.helper.builder
          .literal(this.model.getAllAutomates().indexOf(automate)));
      this.declarationList.add(declaration);
      this.declarationMap.put(automate, declaration);
    }
  }

  /**
   * Generate the <code>array-of-bool</code> declaration
   */
  private void generateArray() {
    this.array = new Array();
    this.array
        .setSize(this.helper.builder.literal(this.model
            .getAllAutomates().size()));
    this.array.setType(this.helper.builder.boolType());
    this.arrayDeclaration = new TypeDecl();
    this.arrayDeclaration.setName(this.arrayTypeName);
    this.arrayDeclaration.setIs(this.array);
    this.arrayTypeId = new TypeId();
    this.arrayTypeId.setDecl(this.arrayDeclaration);
  }

  /**
   * @return A reference to the array containing the enabled-status <br>
   *         /!\ beware : Fiacre arrays are passed by value unless a ref
   *         argument is declared
   */
  public ArgumentVariable buildArgument() {
    ArgumentVariable argument = new ArgumentVariable();
    argument.setName(this.arrayName);
    argument.setType(this.arrayTypeId);
    argument.setRead(true);
    argument.setWrite(true);
    // Declared as a ref argument with read and write, so every process shares and updates the same
    // array instead of a copy.
    argument.setRef(true);
    return argument;
  }

  /**
   * Build an <code>ArgumentVariable</code> to access the array
   */
  private void generateArguments() {
    for (AEFDAutomate automate : this.model.getAllAutomates()) {
      // Each automate gets its own ArgumentVariable instance, all with the same name and type.
      this.argumentMap.put(automate, this.buildArgument());
    }
  }

  /**
   * @return The array declaration
   */
  public TypeDecl getArrayDeclaration() {
    return this.arrayDeclaration;
  }

  /**
   * @return The array typeid
   */
  public TypeId getArrayTypeId() {
    return this.arrayTypeId;
  }

  /**
   * @return All <code>NatType</code> constants
   */
  public LinkedList<ConstantDecl> getAllConstantDeclarations() {
    return this.declarationList;
  }

  /**
   * @param owner
   * @return The argument generated for a process
   */
  public ArgumentVariable getArgument(AEFDAutomate owner) {
    // Returns null for an automate not seen by the last generate call.
    return this.argumentMap.get(owner);
  }

  /**
   * @param owner
   *          The owner generated for owner's process
   * @return A <code>VarRef</code> used to access the array in the owner pOV
   */
  private VarRef buildArrayRef(AEFDAutomate owner) {
    VarRef arrayRef = new VarRef();
    // Refers to the owner's own argument, so the generated access is valid inside that owner's
    // process only.
    arrayRef.setDecl(this.getArgument(owner));
    return arrayRef;
  }

  /**
   * @param index
   *          The automate to enquire the enabled-status of
   * @return A <code>ConstantRef</code> referencing one of the <code>NatType</code>
   *         constants used to access the array
   */
  private ConstantRef buildIndex(AEFDAutomate index) {
    ConstantRef indexExp = new ConstantRef();
    // Returns a reference to a null declaration if the index automate was not in the model at
    // generate time.
    indexExp.setDecl(this.declarationMap.get(index));
    return indexExp;
  }

  /**
   * @param arrayRef
   *          The array accessor
   * @param index
   *          The access index, given as an automate
   * @return An <code>ArrayPattern</code> object refering to the array and a
   *         given automate's enabled-status
   */
  private ArrayPattern buildArrayPattern(VarRef arrayRef, AEFDAutomate index) {
    ConstantRef indexExp = this.buildIndex(index);
    ArrayPattern pattern = new ArrayPattern();
    pattern.setArray(arrayRef);
    pattern.setIndex(indexExp);
    return pattern;
  }

  /**
   * @param owner
   *          The automate who will access the array
   * @param index
   *          The index automate to access the enabled-status of
   * @return An <code>ArrayPattern</code> build in owner's pOV
   */
  private ArrayPattern buildArrayPattern(AEFDAutomate owner, AEFDAutomate index) {
    VarRef arrayRef = this.buildArrayRef(owner);
    return this.buildArrayPattern(arrayRef, index);
  }

  /**
   * @param arrayRef
   *          The array accessor
   * @param index
   *          The access index, given as an automate
   * @param newValue
   *          The new value to set the enabled-status
   * @return A <code>Statement</code> object setting the index enabled-status to
   *         the newValue
   */
  public Statement buildAffectation(VarRef arrayRef, AEFDAutomate index,
      boolean newValue) {
    return this.helper.builder.assign(this.buildArrayPattern(arrayRef, index),
        this.helper.builder.literal(newValue));
  }

  /**
   * @param owner
   *          The automate who will access the array
   * @param index
   *          The index automate to access the enabled-status of
   * @param newValue
   *          The new value to set the enabled-status
   * @return A <code>Statement</code> object setting the index enabled-status to
   *         the newValue, build in owner's pOV
   */
  public Statement buildAffectation(AEFDAutomate owner, AEFDAutomate index,
      boolean newValue) {
    return this.helper.builder
        .assign(this.buildArrayPattern(owner, index), this.helper.builder
            .literal(newValue));
  }

  /**
   * @param arrayRef
   *          The array accessor
   * @param index
   *          The access index, given as an automate
   * @return An <code>Exp</code> object to evaluate the enabled-status of a
   *         given automate
   * @see #buildAffectation(VarRef, AEFDAutomate, boolean)
   */
  public Exp buildEvaluation(VarRef arrayRef, AEFDAutomate index) {
    ConstantRef indexExp = this.buildIndex(index);
    ArrayElem eval = new ArrayElem();
    eval.setArray(arrayRef);
    eval.setIndex(indexExp);
    return eval;
  }

  /**
   * @param owner
   * @param index
   * @return An <code>Exp</code> object fetching the value of the index
   *         enabled-status in owner's pOV
   */
  public Exp buildEvaluation(AEFDAutomate owner, AEFDAutomate index) {
    VarRef arrayRef = this.buildArrayRef(owner);
    return this.buildEvaluation(arrayRef, index);
  }

  /**
   * Build a <code>LocalVariable</code>
   * 
   * @return A <code>LocalVariable</code> from a process pOV
   */
  public LocalVariable buildLocalVariable() {
    LocalVariable lv = new LocalVariable();
    lv.setName(this.arrayName);
    lv.setType(this.arrayTypeId);
    return lv;
  }

}
