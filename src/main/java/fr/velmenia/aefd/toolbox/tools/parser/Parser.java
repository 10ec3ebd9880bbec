package fr.velmenia.aefd.toolbox.tools.parser;

import fr.velmenia.aefd.antlr.AEFDLexer;
import fr.velmenia.aefd.antlr.AEFDParser;
import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDPrefix;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;
import fr.velmenia.dco.antlr.DCOLexer;
import fr.velmenia.dco.antlr.DCOParser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ANTLRFileStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Provides methods to parse an .txt file and an .dco file and return the corresponding
 * {@link AEFDModel} object.
 *
 */
public class Parser {

  public final AEFDModel model;
  public final ModelHandles handles;
  public final ModelReferences references;

  private final List<String> fileNames;
  private final List<String> parsedFileNames;

  private final TXTListener txtListener;
  private final DCOListener dcoListener;

  /**
   * Internal constructor
   * 
   * @param model
   * @param handles
   * @param references
   */
  public Parser(AEFDModel model, ModelHandles handles, ModelReferences references) {
    if (model == null) {
      this.model = new AEFDModel();
      this.handles = new ModelHandles(this.model);
      this.references = new ModelReferences(this.model);
    } else {
      this.model = model;
      // A null handles or references is replaced with a new one built on the given model.
      this.handles = handles == null ? new ModelHandles(model) : handles;
      this.references = references == null ? new ModelReferences(model) : references;
    }

    fileNames = new LinkedList<>();
    parsedFileNames = new LinkedList<>();

    txtListener = new TXTListener(this);
    dcoListener = new DCOListener(this);
  }

  /**
   * Constructor for a empty model
   */
  public Parser() {
    this(null, null, null);
  }

  /**
   * Adds a new file to be parsed. Files will be parsed in the order in which they were added to
   * this parser object.
   * 
   * @param fileName
   */
  public void addFile(String fileName) {
    // Duplicates are ignored, keeping each file at most once in the parse order.
    if (this.fileNames.contains(fileName)) {
      return;
    }
    this.fileNames.add(fileName);
    handles.log("Added file: " + fileName);
  }

  private void parseOneFile(String fileName) throws Exception {
    // Add the file if necessary
    addFile(fileName);
    // Check if it has already been parsed
    if(parsedFileNames.contains(fileName)) return;

    // Get the extension (last three characters of the file name)
    String extension = fileName.substring(fileName.length() - 3);

    if (extension.equals("txt")) {
      AEFDLexer lexer = new AEFDLexer(new ANTLRFileStream(fileName, "UTF-8"));
      CommonTokenStream tokens = new CommonTokenStream(lexer);
      AEFDParser parser = new AEFDParser(tokens);
      ParseTree tree = parser.modelDecl();
      ParseTreeWalker walker = new ParseTreeWalker();
      walker.walk(txtListener, tree);
    } else if (extension.equals("dco")) {
      DCOLexer lexer = new DCOLexer(new ANTLRFileStream(fileName, "UTF-8"));
      CommonTokenStream tokens = new CommonTokenStream(lexer);
      DCOParser parser = new DCOParser(tokens);
      ParseTree tree = parser.modelDecl();
      ParseTreeWalker walker = new ParseTreeWalker();
      walker.walk(dcoListener, tree);
    } else {
      throw new IllegalArgumentException("Unsupported extension : " + extension);
    }
    // Marked as parsed only after a successful walk, so a failing file is retried on the next
    // parse.
    parsedFileNames.add(fileName);
    handles.log("Parsed " + fileName);
  }

  /**
   * Parses a single file
   * 
   * @param fileName
   * @return the {@link AEFDModel} resulting of the parsing.
   * @throws Exception
   */
  public AEFDModel parse(String fileName) throws Exception {
    parseOneFile(fileName);
    // Finalization runs after every parse call, so references gathered from all files parsed so
    // far are completed.
    finalizeModel();

    handles.logPrettyPrint();

    return model;
  }

  /**
   * Parses the file of the {@link #fileNames} list in the order in which they were added to this
   * object through {@link #addFile(String)}.
   * 
   * @return the {@link AEFDModel} resulting of the parsing.
   * @throws Exception
   */
  public AEFDModel parse() throws Exception {

    for (String fileName : fileNames)
      parseOneFile(fileName);

    finalizeModel();

    handles.logPrettyPrint();

    return model;
  }

  /**
   * Finalize the model
   */
  private void finalizeModel() {
    // Declare references for variables that appear in boolean of events and conditions
    references.addMissingVariableLinks();

    // Extend the functional entities
    references.addMissingFunctionalEntities();
  }
  
  /**
   * Cache keyed by the entity object, so each entity always maps to the same list instance;
   * callers share and must not alter it.
   */
  private final Map<AEFDFunctionalEntity, List<AEFDAction>> actionListMap 
      = new HashMap<AEFDFunctionalEntity, List<AEFDAction>>();
  private static final String WARNING = "Warning";
  private static final String CUT = "Cut";
  private static final String REJECT = "Reject";
  private static final String UNKNOWN = "Unknown";
  
  /**
   * Returns a list of actions for reacting to the given Functional entity.
   * 
   * In the Bautomate format, two actions are done when a functional item is met :
   *   1. The associated variable is set, or the associated property is raised (if any)
   *   2. The functional entity is sent to the external modules
   * If one is not happy with this behavior, they have to change the model
   * 
   * The pair "(Functional entity, List<AEFDAction)" has been placed in a cache 
   * (HashMap), so that you will always get the same action list for a given
   * functional entity
   * @param functionalEntity
   * @return the cached list of actions
   */
  public List<AEFDAction> getActionList(AEFDFunctionalEntity functionalEntity) {
    // Built once per entity: first the variable assignment or property action, then always a
    // SendEvent last.
    List<AEFDAction> actionList = actionListMap.get(functionalEntity);
    if (actionList == null) {
      actionList = new LinkedList<AEFDAction>();
      
      // (1.) Handling the variable or the property if any
      AEFDPrefix prefix = functionalEntity.getPrefix();
      // Entities needing a suffix become an assignment whose value comes from the suffix; the
      // variable is linked only if not linked already.
      if (prefix.requiresSuffix()) {
        AEFDBooleanVariable booleanVariable = references.getBooleanVariable(functionalEntity);
        if (references.getVariable(functionalEntity) == null)
          references.linkVariable(functionalEntity, booleanVariable);

        boolean newValue = booleanVariable.getBooleanValue(functionalEntity.getSuffix());
        AEFDAction.Affectation affectation = 
            new AEFDAction.Affectation(booleanVariable, newValue);
        
        affectation.setFunctionalEntity(functionalEntity);
        actionList.add(affectation);
      } else if (prefix.equals(AEFDPrefix.P)) {
        String name = getPropertyName(functionalEntity);
        AEFDAction.Property property = new AEFDAction.Property(name);
        property.setFunctionalEntity(functionalEntity);
        actionList.add(property);
      }
      // (2.) Sending the event to the external modules
      AEFDAction.SendEvent sendEvent = new AEFDAction.SendEvent();
      sendEvent.setFunctionalEntity(functionalEntity);
      actionList.add(sendEvent);
      
      actionListMap.put(functionalEntity, actionList);
    }
    return actionList;
  }

  /**
   * For a property, returns the name of the property that should be raised
   * @param functionalEntity
   * @return the property name
   */
  public String getPropertyName(AEFDFunctionalEntity functionalEntity) {
    String identifier = functionalEntity.getIdentifier();
    // Any identifier other than these three maps to "Unknown".
    if (identifier.equals("P_5")) return REJECT;
    else if (identifier.equals("P_6")) return CUT;
    else if (identifier.equals("P_7")) return WARNING;
    else return UNKNOWN;
  }

  private final Map<String, AEFDBooleanExpression.Trigger> triggerMap =
      new HashMap<String, AEFDBooleanExpression.Trigger>();
  
  /**
   * Returns a Boolean expression for reacting to the given functional entity
   * The Boolean expression is cached, so that you will always get the same Boolean
   * expression for a given functional entity
   * @param functionalEntity
   * @return the cached trigger
   */
  public AEFDBooleanExpression.Trigger getTrigger(AEFDFunctionalEntity functionalEntity) {
    // Keyed by identifier, not by entity, so two entity objects with the same identifier share one
    // trigger.
    AEFDBooleanExpression.Trigger result =  triggerMap.get(functionalEntity.getIdentifier());
    
    if (result == null) {
      result = new AEFDBooleanExpression.Trigger(functionalEntity);
      triggerMap.put(functionalEntity.getIdentifier(), result);
    }
    return result;
  }

}
