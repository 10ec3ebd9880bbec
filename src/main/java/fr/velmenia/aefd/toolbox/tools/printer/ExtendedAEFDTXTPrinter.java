package fr.velmenia.aefd.toolbox.tools.printer;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDEvent;

/**
 *
 * Visitor used to print an {@link fr.velmenia.aefd.model.AEFDModel} as text, with:
 * 
 * {@code
 *   event ::= receive (ID) | none
 *   variable evaluation ::= (ID)==value
 *   action ::= (ID):=value | send (ID) | (ID): property, separated by "; "
 * }
 * 
 */
public class ExtendedAEFDTXTPrinter extends AEFDTXTPrinter {
    
    @Override
    public void visitTrigger(AEFDBooleanExpression.Trigger aefdBooleanExpressionTrigger){
    	boolExpStack.add("receive " + aefdBooleanExpressionTrigger.getFunctionalEntity().getIdentifier());
    
    }
    
    @Override
    public void visitEvent(AEFDEvent event){
    	boolExpStack.clear();
    	event.getBoolExp().accept(this);
    	// A constant true event pushes "true", the text of visitConstant, and is printed as "none".
    	if (boolExpStack.isEmpty()||boolExpStack.getFirst().equals("true")){
    		append("none");
    	}
    	else{
    		append(boolExpStack.removeFirst());
    	}
    	appendLn(" Evenement");
    }
    
    @Override
    public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation be) {
    	// Prints the raw expected boolean, for example "door==true", instead of the parent's
    	// name_value form.
    	boolExpStack.add(be.getBooleanVariable().getName() + 
    						"==" + be.getExpectedValue());
    }
    
	@Override
	public void visitActionSequence(AEFDActionSequence actionSequence){
		boolean first = true;
		for (AEFDAction action : actionSequence.getActionList()) {
			// The separator goes before every action except the first, so none leads the line.
			if (!first) append("; "); //only to append ; between actions
			action.accept(this);
			first = false;
		}
		// Only when at least one action was printed; an empty sequence prints just "Action"
		// followed by a blank line.
		if (!first) append("; "); //separate the last action from the Action keyword
		appendLn("Action\n");
	}
    
	@Override
	public void visitAffectation(AEFDAction.Affectation affectation) {
		append (affectation.getVariable().getName()+ ":="+ affectation.getNewValue());
	}
    
	@Override 
	public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
		append("send ");
		append(sendEvent.getFunctionalEntity().getIdentifier());
	}
	
	@Override
	public void visitProperty(AEFDAction.Property property) {
		append(property.getFunctionalEntity().getIdentifier());
		append(": ");
		append(property.getName());
	}
}
