package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.toolbox.tools.analysis.basic.ReceivedEventsAnalysis;

import java.util.HashSet;
import java.util.Set;

import obp.fiacre.model.Constr;
import obp.fiacre.model.ConstrExp;
import obp.fiacre.model.ConstrPattern;
import obp.fiacre.model.NatLiteral;
import obp.fiacre.model.Queue;
import obp.fiacre.model.TypeDecl;
import obp.fiacre.model.TypeId;
import obp.fiacre.model.Union;

/**
 * Build the <code>union</code> declaration for the Fiacre avionic product
 * similar to this one:
 * 
 * <pre>
 * type i_t is union {NO_EVENT, a, b}
 * type q_t is queue 5 of i_t
 * </pre>
 * 
 * Two names (<code>unionName</code> and <code>fifoTypeName</code>) must be
 * specified for the <code>union</code> and used consistently by other Fiacre
 * generators / other builders.
 */
public class EventUnionDeclaration extends HelperBus.Abstract {

  public static final String NO_EVENT = "NO_EVENT";

  private final ReceivedEventsAnalysis events;

  private Union eventUnion;
  private TypeDecl unionDeclaration;
  private TypeId unionTypeId;

  private Queue fifoType;
  private TypeDecl fifoTypeDeclaration;
  private TypeId fifoTypeId;

  private String unionName;
  private String fifoTypeName;

  public EventUnionDeclaration(HelperBus helper) {
    super(helper);
    this.events = new ReceivedEventsAnalysis();
  }

  /**
   * Generate the <code>union</code> type declaration and the <code>queue</code>
   * declaration.
   * 
   * @param model
   * @param unionName
   *          The <code>union</code> name
   * @param fifoTypeName
   *          The <code>queue</code> name
   */
  public void generate(AEFDModel model, String unionName, String fifoTypeName) {
    // Fields are overwritten on each call, so getters return only the results of the latest
    // generate call; nothing here is reset or merged between models.
    this.unionName = unionName;
    this.fifoTypeName = fifoTypeName;
    this.eventUnion = new Union();
    this.events.analyze(model);
    // Order matters: the union must be filled before its declaration, the TypeId needs the
    // declaration, and the queue type needs the union TypeId, otherwise each step would capture
    // null.
    this.addConstructors();
    this.buildUnionDeclaration();
    this.buildUnionTypeId();
    this.buildFifoType();
    this.buildFifoTypeDeclaration();
    this.buildFifoTypeId();
  }

  /**
   * Add all events to the generated <code>union</code> + the NO_EVENT
   * constructor used to show that no event is triggered.
   */
  private void addConstructors() {
    // NO_EVENT is always added first, so it is the first constructor of the union whatever events
    // the model receives; with no received events the union holds only NO_EVENT.
    Constr noEventConstr = new Constr();
    noEventConstr.setName(NO_EVENT);
    this.eventUnion.addConstr(noEventConstr);
    Set<String> names = new HashSet<String>();
    for (AEFDFunctionalEntity functionalEntity : this.events
        .getReceivedEvents()) {
      Constr constructor = new Constr();
      // Constructor names come from getEventName, so two events differing only in their parameters
      // share one constructor, added once.
      constructor.setName(this.getEventName(functionalEntity));
      if (names.add(constructor.getName())) {
        this.eventUnion.addConstr(constructor);
      }
    }
  }

  /**
   * Build the final <code>union</code> declaration of Fiacre.
   */
  private void buildUnionDeclaration() {
    this.unionDeclaration = new TypeDecl();
    this.unionDeclaration.setName(this.unionName);
    this.unionDeclaration.setIs(this.eventUnion);
  }

  /**
   * @return All events receivable by all modelled automatons.
   */
  public Set<AEFDFunctionalEntity> getAllEvents() {
    return this.events.getReceivedEvents();
  }

  /**
   * @param functionalEntity
   * @return The set of all automates waiting for a given event
   */
  public Set<AEFDAutomate> getTargets(AEFDFunctionalEntity functionalEntity) {
    return this.events.getTargets(functionalEntity);
  }

  /**
   * @param automate
   * @param functionalEntity
   * @return The set of transitions sensible to an event for an automate
   */
  public Set<AEFDTransition> getSensibleTransitions(AEFDAutomate automate,
      AEFDFunctionalEntity functionalEntity) {
    return this.events.getSensibleTransitions(automate, functionalEntity);
  }

  /**
   * @param automate
   * @return The set of all events receivable by an automate
   */
  public Set<AEFDFunctionalEntity> getInputs(AEFDAutomate automate) {
    return this.events.getInputs(automate);
  }

  /**
   * @return The <code>union</code> type declaration
   */
  public TypeDecl getUnionDeclaration() {
    return this.unionDeclaration;
  }

  /**
   * Build the <code>TypeId</code> referencing the generated
   * <code>union</code>
   */
  private void buildUnionTypeId() {
    this.unionTypeId = new TypeId();
    this.unionTypeId.setDecl(this.unionDeclaration);
  }

  /**
   * @return The TypeId of the <code>union</code> declared
   */
  public TypeId getUnionTypeId() {
    return this.unionTypeId;
  }

  /**
   * @param eventName
   * @return The <code>ConstrExp</code> refering to a
   *         <code>union</code> element
   */
  public ConstrExp getConstrExp(String eventName) {
    ConstrExp constrLiteral = new ConstrExp();
    constrLiteral.setName(eventName);
    return constrLiteral;
  }

  /**
   * Generate a <code>ConstrExp</code> from a
   * <code>AEFDFunctionalEntity</code>.
   * 
   * @see #getConstrExp(String)
   */
  public ConstrExp getConstrExp(AEFDFunctionalEntity event) {
    // Goes through getEventName so that expressions built from an entity match the constructor
    // names added to the union.
    return this.getConstrExp(this.getEventName(event));
  }

  /**
   * @param eventName
   * @return The <code>ConstrPattern</code> refering to a
   *         <code>union</code> element
   */
  public ConstrPattern getConstrPattern(String eventName) {
    ConstrPattern result = new ConstrPattern();
    result.setName(eventName);
    return result;
  }

  /**
   * Generate a <code>ConstrPattern</code> from a
   * <code>AEFDFunctionalEntity</code>.
   * 
   * @see #getConstrPattern(String)
   */
  public ConstrPattern getConstrPattern(AEFDFunctionalEntity event) {
    return this.getConstrPattern(this.getEventName(event));
  }

  /**
   * @param event
   * @return The event name if the event has parameters, or directly the event
   *         identifier if it has no parameter.
   */
  public String getEventName(AEFDFunctionalEntity event) {
    // Only the part before the first "(" is kept, e.g. "a(x,y)" gives "a"; an identifier without
    // "(" is returned unchanged.
    int paramIndex = event.getIdentifier().indexOf("(");
    return paramIndex == -1 ? event.getIdentifier() : event.getIdentifier()
        .substring(0, paramIndex);
  }

  /**
   * Build the <code>Queue</code> construction object used to define the
   * <code>queue</code> of events.
   */
  private void buildFifoType() {
    this.fifoType = new Queue();
    NatLiteral size = new NatLiteral();
    // Every generated queue has a fixed capacity of 5 events, whatever the model.
    size.setValue(5);
    this.fifoType.setSize(size);
    // Uses unionTypeId, so buildUnionTypeId must have run first or the queue element type is null.
    this.fifoType.setType(this.unionTypeId);
  }

  /**
   * Build the <code>queue</code> type declaration
   */
  private void buildFifoTypeDeclaration() {
    this.fifoTypeDeclaration = new TypeDecl();
    this.fifoTypeDeclaration.setName(this.fifoTypeName);
    this.fifoTypeDeclaration.setIs(this.fifoType);
  }

  /**
   * @return The generated <code>queue</code> declaration
   */
  public TypeDecl getFifoTypeDeclaration() {
    return this.fifoTypeDeclaration;
  }

  /**
   * Build the <code>TypeId</code> referencing the generated
   * <code>queue</code>
   * 
   * see {@link #buildUnionTypeId()}
   */
  private void buildFifoTypeId() {
    this.fifoTypeId = new TypeId();
    this.fifoTypeId.setDecl(this.fifoTypeDeclaration);
  }

  /**
   * @return The TypeId of the <code>queue</code> declared
   * 
   * see {@link #getUnionTypeId()}
   */
  public TypeId getFifoTypeId() {
    return this.fifoTypeId;
  }

}
