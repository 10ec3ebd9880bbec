package fr.velmenia.aefd.toolbox.tools.printer;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelObject;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDTransition;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * Visitor used to print an {@link AEFDModel} as text. Each transition is printed as:
 * 
 * {@code
 *   automate name
 *   source place
 *   target place
 *   event Evenement
 *   condition Condition
 *   action entities Action
 * }
 * 
 */
public class AEFDTXTPrinter extends AEFDModelVisitor.Stub {

    /**
     * The result buffer
     */
    private StringBuilder result;
    /**
     * The name of the automate currently printed.
     */
    private String automateName;
    /**
     * Since the {@code AEFDFunctionalEntity} has no "value", but only {@code getIdentifier} (rather than {@code valueOf});
     * this is used to be able to retrieve the last identifier of the visited Functional Entity or variable
     */
    private String lastIdentifier;
    
    /**
     * Appends to the buffer created by getString; calling it before getString has run fails
     * because result is still null.
     */
    protected void append(String s) {
    	result.append(s);
    }
    
    protected void appendLn(String s) {
    	result.append(s).append("\n");
    }
    
    public void setAutomateName(String a){
    	automateName=a;
    }
    
    /**
     * Get the text printed for the given object.
     * @param ao the object to print
     * @return the resulting String, or the identifier if the object is a functional entity
     */
    public String getString(AEFDModelObject ao){
    	// A fresh buffer per call, so consecutive calls do not accumulate output from earlier
    	// objects.
    	result = new StringBuilder();
   		ao.accept(this);
        // Visiting a functional entity writes nothing to the buffer, only lastIdentifier, so that
        // field is returned instead.
        if (ao instanceof AEFDFunctionalEntity ){
        	return lastIdentifier;
        }
    	return result.toString();
    }
            
    
    @Override
    public void visitModel(AEFDModel model){
    	for (AEFDAutomate a : model.getAllAutomates()) {
    		a.accept(this);
    	}
    }

    /**
     * automateName is set before the transitions are visited because visitTransition prints it as
     * the first line of each block.
     */
    @Override
    public void visitAutomate(AEFDAutomate automate){
    	/* Update the current automate name */
    	automateName=automate.getName();
        // Visit each transition
		for (AEFDTransition t : automate.getTransitionSet()){
			t.accept(this);
		}
    }
    
    @Override
    public void visitTransition(AEFDTransition transition){
    	appendLn(automateName);
    	appendLn(transition.getPlaceSource());
    	appendLn(transition.getPlaceTarget());
    	// Order matters: event, condition, then action lines follow the three header lines,
    	// matching the layout in the class comment.
    	transition.getEvent().accept(this);
    	transition.getCondition().accept(this);
    	transition.getAction().accept(this);
    }    
    
    @Override
    public void visitFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        lastIdentifier = functionalEntity.getIdentifier();
    }
    
    /**
     * This is used while visiting a boolean expression 
     * to store the text of its evaluated sub-expressions.
     */
    protected final LinkedList<String> boolExpStack = new LinkedList<String>();
    
    /*
     * This is used in {@code visitVariableEvaluation} and {@code visitVariable} 
     * to transfer the "value" to compare with the {@code AEFDBooleanVariable}.
     */
    private boolean currentExpectedValue;
      
    @Override
    public void visitEvent(AEFDEvent event){
    	// Cleared so leftovers from a previous expression cannot be printed; after a full visit
    	// the stack holds exactly one entry, the whole expression.
    	boolExpStack.clear();
    	event.getBoolExp().accept(this);
    	// An empty stack means the expression pushed nothing, printed as "none".
    	if (boolExpStack.isEmpty()){
    		append("none");
    	}
    	else{
    		append(boolExpStack.removeFirst());
    	}
    	appendLn(" Evenement");
    }
    
    @Override
    public void visitCondition(AEFDCondition condition){
    	boolExpStack.clear();
    	condition.getBoolExp().accept(this);
    	// With nothing pushed, the condition is printed as "true".
    	if(boolExpStack.isEmpty())
    		append("true");
    	else append(boolExpStack.removeFirst());
    	appendLn(" Condition");
    }
    
    /**
     * Visit a {@code AEFDBooleanExpression.Constant}
     * @param booleanValue the object to visit
     */
    @Override
    public void visitConstant(AEFDBooleanExpression.Constant booleanValue) {
    	if (booleanValue.getValue())
    		boolExpStack.add("true");
    	else boolExpStack.add("false");
    }
    
    @Override
    public void visitTrigger(AEFDBooleanExpression.Trigger aefdBooleanExpressionTrigger){
    	// get functional entity identifier from trigger 
    	boolExpStack.add(aefdBooleanExpressionTrigger.getFunctionalEntity().getIdentifier());
    	
    }
    
    @Override
    public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation be) {
    	// Must be set before visiting the variable, since visitVariable reads it to build the
    	// identifier.
    	currentExpectedValue = be.getExpectedValue();
    	be.getBooleanVariable().accept(this);
    	boolExpStack.add(lastIdentifier);
    }
    
    @Override
    public void visitVariable(AEFDBooleanVariable booleanVariable) {
    	super.visitVariable(booleanVariable);
    	// For example, a variable "door" with the string value "open" yields "door_open", which
    	// visitVariableEvaluation then pushes.
    	lastIdentifier = booleanVariable.getName()+ "_"+ booleanVariable.getStringValue(currentExpectedValue);
    }
    
    @Override
    public void visitNot(AEFDBooleanExpression.Not notBE) {
    	notBE.getExpression().accept(this);
    	// removeLast takes exactly the entry the operand just pushed, leaving outer pending
    	// entries untouched.
    	String exp = boolExpStack.removeLast();
    	boolExpStack.add("NON (" + exp + ")");
    }
    
    @Override
    public void visitOr(AEFDBooleanExpression.Or be) {
    	// Each operand is popped right after its visit so lhs and rhs cannot be swapped; an ET
    	// operand is put in parentheses, so the grouping reads back the same.
    	be.getLhs().accept(this);
    	String lhs = boolExpStack.removeLast();
    	if (be.getLhs() instanceof AEFDBooleanExpression.And) lhs = "(" + lhs + ")";
    	be.getRhs().accept(this);
    	String rhs = boolExpStack.removeLast();
    	if (be.getRhs() instanceof AEFDBooleanExpression.And) rhs = "(" + rhs + ")";
    	boolExpStack.add( lhs + " OU " + rhs);
    }
    
    @Override
    public void visitAnd(AEFDBooleanExpression.And be) {
    	// Same pattern as visitOr, an OU operand in parentheses: "(a OU b) ET c".
    	be.getLhs().accept(this);
    	String lhs = boolExpStack.removeLast();
    	if (be.getLhs() instanceof AEFDBooleanExpression.Or) lhs = "(" + lhs + ")";
    	be.getRhs().accept(this);
    	String rhs = boolExpStack.removeLast();
    	if (be.getRhs() instanceof AEFDBooleanExpression.Or) rhs = "(" + rhs + ")";
    	boolExpStack.add( lhs + " ET " + rhs);
    }
    
    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence){
    	List<AEFDFunctionalEntity> functionalEntityList = new LinkedList<AEFDFunctionalEntity> ();
    	
    	/* populate the functional entities */
    	for (AEFDAction action : actionSequence.getActionList()) {
    		// contains() uses equals, so an entity used by several actions is listed once, in
    		// first-use order.
    		if (!functionalEntityList.contains(action.getFunctionalEntity())){
    			functionalEntityList.add(action.getFunctionalEntity());
    		}
    	}
    	
    	/* print list of entities using ',' as delimiters */
    	for ( int i=0; i<functionalEntityList.size(); i++){
    		append(functionalEntityList.get(i).getIdentifier());
    		// For entities A and B this prints "A, B Action": a comma after all but the last, a
    		// space after each.
    		if (i+1 != functionalEntityList.size() ) {
    			append(",");
    		}
    		append(" ");
    	}
    	
    	append( "Action");
    	appendLn("");
    }
}
