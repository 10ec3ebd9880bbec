package fr.velmenia.aefd.model.meta;

import fr.velmenia.aefd.model.AEFDAction;
import fr.velmenia.aefd.model.AEFDActionSequence;
import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDBooleanExpression;
import fr.velmenia.aefd.model.AEFDBooleanVariable;
import fr.velmenia.aefd.model.AEFDCondition;
import fr.velmenia.aefd.model.AEFDEvent;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelVisitor;
import fr.velmenia.aefd.model.AEFDPrefix;
import fr.velmenia.aefd.model.AEFDTransition;
import fr.velmenia.aefd.utils.ModelUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a visitor of a model. It gives some visit-like utilities, but
 * it is mainly used to automatically link nodes of the model between them.
 *
 */
public class ModelReferences extends AEFDModelVisitor.Stub {

    private final AEFDModel model;
    private SuffixPairs suffixPairs = null;

    private final Map<String, AEFDAutomate> automateNameMap;
    private final Map<String, AEFDFunctionalEntity> identifierMap;
    private final Map<String, AEFDBooleanVariable> variableNameMap;

    private final Map<AEFDFunctionalEntity, AEFDBooleanVariable> funcEntityToVarMap;
    private final Map<AEFDBooleanVariable, AEFDFunctionalEntity[]> varToFEMap;

    public ModelReferences(AEFDModel model) {
        super();
        this.model = model;
        this.automateNameMap = new HashMap<String, AEFDAutomate>();
        this.identifierMap = new HashMap<String, AEFDFunctionalEntity>();
        this.variableNameMap = new HashMap<String, AEFDBooleanVariable>();
        this.funcEntityToVarMap = new HashMap<AEFDFunctionalEntity, AEFDBooleanVariable>();
        this.varToFEMap = new HashMap<AEFDBooleanVariable, AEFDFunctionalEntity[]>();
    }

    /**
     * This method rebuilds all the links between elements. It will search all
     * the model to create an index of every element of the model, indexed by
     * their identifier. It will also compute some additional links. Finally, it
     * will add every missing functional entity to the model.
     */
    public void synchronizeUsed() {
        // funcEntityToVarMap and varToFEMap are not cleared here, so links made by earlier calls
        // stay in place across re-synchronisation.
        automateNameMap.clear();
        identifierMap.clear();
        variableNameMap.clear();
        // The order matters. The visit must fill the indexes first so the lookups below reuse
        // existing entities and variables instead of creating duplicates, and variables must be
        // linked before their missing counterparts can be added.
        model.accept(this);
        addMissingVariableLinks();
        addMissingFunctionalEntities();
    }

    public AEFDModel getModel() {
        return this.model;
    }

    /**
     * Get the suffix pairs used to parse the functional entity identifiers.
     *
     * @return the suffix pairs
     */
    public SuffixPairs getSuffixPairs() {
        if(suffixPairs == null) return ModelUtils.DEFAULT_SUFFIX_PAIRS;
        else return suffixPairs;
    }

    /**
     * Set the suffix pairs used to parse the functional entity identifiers.
     *
     * @param suffixPairs the suffix pairs
     */
    public void setSuffixPairs(SuffixPairs suffixPairs) {
        this.suffixPairs = suffixPairs;
    }

    /**
     * Get the automate instance that has given name.
     *
     * @param automateName the automate name
     * @return the matching automate, or null if none
     */
    public AEFDAutomate getAutomate(String automateName) {
        return getAutomate(automateName, false);
    }

    /**
     * Get the automate instance that has given name.
     *
     * @param automateName the automate name
     * @param createIfAbsent true if a new instance should be created if none is
     * found
     * @return the matching automate, or null if none
     */
    public AEFDAutomate getAutomate(String automateName, boolean createIfAbsent) {
        AEFDAutomate result = automateNameMap.get(automateName);
        if (result == null && createIfAbsent) {
            result = new AEFDAutomate(automateName);
            automateNameMap.put(automateName, result);
            // A newly created automate is both indexed and appended to the model, so later lookups
            // and traversals see it.
            model.getAllAutomates().addLast(result);
        }
        return result;
    }

    /**
     * Get the functional entity that has given txtIdentifier
     *
     * @param dcoIdentifier the dco identifier
     * @param parameter the parameter value
     * @return the matching functional entity, or null if none
     */
    public AEFDFunctionalEntity getFunctionalEntity(String dcoIdentifier, Integer parameter) {
        return getFunctionalEntity(dcoIdentifier, parameter, false);
    }
    
    /**
     * Get the functional entity that has given txtIdentifier
     *
     * @param dcoIdentifier the dco identifier
     * @param parameter the parameter value
     * @param createIfAbsent true if a new instance should be created if none is
     * found
     * @return the matching functional entity, or null if none
     */
    public AEFDFunctionalEntity getFunctionalEntity(String dcoIdentifier, Integer parameter, boolean createIfAbsent) {
    	// With a parameter the key takes the form "dco(param)", e.g. "X" and 3 give "X(3)", the
    	// same form that the parameter parsing below reads back.
    	String txtIdentifier = (parameter != null) ? (dcoIdentifier + "(" + parameter + ")") : dcoIdentifier;
    	return getFunctionalEntity(txtIdentifier, createIfAbsent);
    }

    /**
     * Get the functional entity that has given txtIdentifier
     *
     * @param txtIdentifier the identifier of the functional entity
     * @return the matching functional entity, or null if none
     */
    public AEFDFunctionalEntity getFunctionalEntity(String txtIdentifier) {
        return getFunctionalEntity(txtIdentifier, false);
    }

    /**
     * Get the functional entity that has given txtIdentifier. This method can
     * create a new instance if some is missing.
     *
     * @param txtIdentifier the identifier of the functional entity
     * @param createIfAbsent true if a new instance should be created if none is
     * found
     * @return the matching functional entity, or null if none
     */
    public AEFDFunctionalEntity getFunctionalEntity(String txtIdentifier, boolean createIfAbsent) {
        AEFDFunctionalEntity result = identifierMap.get(txtIdentifier);
        if (result == null && createIfAbsent) {
            result = new AEFDFunctionalEntity();

            // Find functional entity prefix
            String prefixString = txtIdentifier.split("_")[0];
            AEFDPrefix prefix;
            try {
            	prefix = AEFDPrefix.valueOf(prefixString);
            }catch(Exception e) {
            	throw new IllegalArgumentException("issue with " + txtIdentifier);
            }

            result.setIdentifier(txtIdentifier);
            result.setPrefix(prefix);

            // Find functional entity suffix
            if (result.getPrefix().requiresSuffix()) {
                String suffix = getSuffixPairs().extractSuffix(txtIdentifier);
                result.setSuffix(suffix);
            }

            // Find functional entity soft parameter
            if (result.getPrefix().requiresParameter()) {
                // indexOf returns -1 when there is no '(', so parameterIndex is 0 in that case.
                // The parameter is taken to run up to the last character, which is assumed to be
                // ')'; for example "X(12)" gives 12.
                int parameterIndex = txtIdentifier.indexOf('(') + 1;
                if (parameterIndex == 0) {
                    throw new IllegalArgumentException("Identifier " + txtIdentifier + " requires a parameter.");
                }
                String parameterString = txtIdentifier.substring(parameterIndex, txtIdentifier.length() - 1);
                // Throws NumberFormatException when the text between the parentheses is not an
                // integer.
                Integer parameter = Integer.valueOf(parameterString);
                result.setParameter(parameter);
            }
            // The entity is indexed only once its suffix and parameter are parsed, so a failing
            // identifier leaves no half-built entity behind. Only a newly created entity is
            // appended to the model. An entity found in the index is returned as is.
            identifierMap.put(txtIdentifier, result);
            model.getAllFunctionalEntity().add(result);
        }
        return result;
    }

    /**
     * Get the boolean variable that has given variableName
     *
     * @param variableName the name of the variable
     * @param domain The values of the variable
     * @return the matching variable, created if absent
     */
    private AEFDBooleanVariable getBooleanVariable(String variableName, String[] domain) {
        AEFDBooleanVariable result = variableNameMap.get(variableName);
        if (result != null) {
            // If variable with same name and different values, insert a new one with different name
            if(domain != null && 
            		(!result.getStringValue(true).equals(domain[0]) || !result.getStringValue(false).equals(domain[1]))) {
            	return getBooleanVariable(variableName + "_Alt", domain);
            }
            else return result;
        } else {
        	// Create variable if absent
            result = new AEFDBooleanVariable(variableName);
            if(domain != null) {
            	result.setStringValue(true, domain[0]);
            	result.setStringValue(false, domain[1]);
            }
            variableNameMap.put(variableName, result);
            // A newly created variable is registered in the model as well as in the name index.
            model.addVariable(result);
            return result;
        }
    }

    /**
     * Get the boolean variable corresponding to functional entity. This method
     * is the only public one that can create a new variable instance.
     *
     * @param functionalEntity the functional entity that is represented by this
     * variable
     * @return the variable
     */
    public AEFDBooleanVariable getBooleanVariable(AEFDFunctionalEntity functionalEntity) {
        AEFDPrefix prefix = functionalEntity.getPrefix();
        String identifier = functionalEntity.getIdentifier();
        if (prefix.requiresSuffix()) {
            String suffix = functionalEntity.getSuffix();
            // Strips the suffix plus one separator character, e.g. "A_B_On" with suffix "On" gives
            // "A_B". This assumes the identifier really ends with the separator and the suffix.
            String variableName = identifier.substring(0, identifier.length() - suffix.length() - 1);
            // Throws IllegalArgumentException when the suffix belongs to no registered pair.
            return getBooleanVariable(variableName, getSuffixPairs().getSuffixPair(suffix));
        } else {
            throw new IllegalArgumentException("Trying to create a variable from a functional entity without suffix (" + functionalEntity.getIdentifier() + ")");
        }
    }

    /**
     * Get the boolean variable with which a functional entity is linked
     *
     * @param functionalEntity the functional entity
     * @return the variable linked with given functional entity
     */
    public AEFDBooleanVariable getVariable(AEFDFunctionalEntity functionalEntity) {
        return funcEntityToVarMap.get(functionalEntity);
    }
    /**
     * Get the functional entity with which a variable is linked
     *
     * @param variable the variable
     * @return the functional entity linked with given variable (null if none)
     */
    public AEFDFunctionalEntity[] getFunctionalEntities(AEFDBooleanVariable variable) {
    	return varToFEMap.get(variable);
    }

    /**
     * Link a functional entity to a variable. This method only updates the
     * internal link maps.
     *
     * @param functionalEntity the functional entity to link
     * @param variable the variable that interprets functionalEntity
     */
    public void linkVariable(AEFDFunctionalEntity functionalEntity, AEFDBooleanVariable variable) {
        if (functionalEntity.getPrefix().requiresSuffix()) {
            funcEntityToVarMap.put(functionalEntity, variable);
            if(variable.hasFunctionalEntities()) {
            	AEFDFunctionalEntity[] functionalEntities = varToFEMap.get(variable);
		        if(functionalEntities == null) {
		        	functionalEntities = new AEFDFunctionalEntity[2];
		        	varToFEMap.put(variable, functionalEntities);
		        }
		        int index = variable.getBooleanValue(functionalEntity.getSuffix()) ? 1 : 0;
	            functionalEntities[index] = functionalEntity;
            }
        } else {
            throw new UnsupportedOperationException("Cannot link a suffixless functional entity (" + functionalEntity.getIdentifier() + ")"
                    + "to a variable (" + variable.getName() + ")");
        }
    }

    /**
     * Add all missing links between functional entities and variables
     */
    public void addMissingVariableLinks() {
        // Runs over the model's entity list. getBooleanVariable may add variables to the model,
        // but it never adds entities, so this list does not change during the loop.
        for (AEFDFunctionalEntity functionalEntity : model.getAllFunctionalEntity()) {
            if (functionalEntity.getPrefix().requiresSuffix()
                    && getVariable(functionalEntity) == null) {
                linkVariable(functionalEntity, getBooleanVariable(functionalEntity));
            }
        }
    }
    
    /**
     * Add the missing false or true functional entity of every variable linked
     * with functional entities
     */
    public void addMissingFunctionalEntities() {
    	// Only variables that have a link array are completed. For each empty slot an entity named
    	// "<variable name without _Alt>_<value string>" is created, so both the true and false
    	// entities exist afterwards.
    	for(AEFDBooleanVariable variable : model.getAllVariables()) {
    		AEFDFunctionalEntity[] functionalEntities = getFunctionalEntities(variable);
    		if(functionalEntities != null && functionalEntities[0] == null) {
    			// The "_Alt" markers ending the name are removed, so the created entity takes the base
    			// name. This only works if the entity uses the same separator that was removed in
    			// getBooleanVariable.
    			String txtIdentifier = variable.getName().replaceAll("(_Alt)+$", "") 
    					+ "_" + variable.getStringValue(false);
    			// Created entities are added to the model but not linked through linkVariable: the
    			// array slot is filled directly, and an entity not linked yet is mapped to the variable.
    			functionalEntities[0] = getFunctionalEntity(txtIdentifier, true);
    			funcEntityToVarMap.putIfAbsent(functionalEntities[0], variable);
    		}
    		if(functionalEntities != null && functionalEntities[1] == null) {
    			String txtIdentifier = variable.getName().replaceAll("(_Alt)+$", "")
    					+ "_" + variable.getStringValue(true);
    			functionalEntities[1] = getFunctionalEntity(txtIdentifier, true);
    			funcEntityToVarMap.putIfAbsent(functionalEntities[1], variable);
    		}
    	}
    }

    @Override
    public void visitModel(AEFDModel model) {
        // Index every automate and visit it
        for (AEFDAutomate automate : model.getAllAutomates()) {
            // Indexed here and again in visitAutomate. The second put is harmless because it
            // stores the same instance.
            automateNameMap.put(automate.getName(), automate);
            automate.accept(this);
        }
    }

    @Override
    public void visitAutomate(AEFDAutomate automate) {
        // Index the automate and visit its transitions
        automateNameMap.put(automate.getName(), automate);
        for(AEFDTransition transition : automate.getTransitionSet()) {
            transition.accept(this);
        }
    }

    @Override
    public void visitTransition(AEFDTransition transition) {
        transition.getEvent().accept(this);
        // Event, condition and action are each visited without a null check, so a transition must
        // have all three.
        transition.getCondition().accept(this);
        transition.getAction().accept(this);
    }

    @Override
    public void visitEvent(AEFDEvent event) {
        event.getBoolExp().accept(this);
    }

    @Override
    public void visitCondition(AEFDCondition condition) {
        condition.getBoolExp().accept(this);
    }

    @Override
    public void visitActionSequence(AEFDActionSequence actionSequence) {
        for(AEFDAction action : actionSequence.getActionList()) {
            action.accept(this);
        }
    }

    @Override
    public void visitFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        // Save the functional entity
        identifierMap.put(functionalEntity.getIdentifier(), functionalEntity);
    }

    @Override
    public void visitVariable(AEFDBooleanVariable variable) {
        // Save the variable
        variableNameMap.put(variable.getName(), variable);
    }

    @Override
    public void visitTrigger(AEFDBooleanExpression.Trigger trigger) {
        trigger.getFunctionalEntity().accept(this);
    }

    @Override
    public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation variableEvaluation) {
        variableEvaluation.getBooleanVariable().accept(this);
    }

    @Override
    public void visitNot(AEFDBooleanExpression.Not not) {
        not.getExpression().accept(this);
    }

    @Override
    public void visitOr(AEFDBooleanExpression.Or or) {
        or.getLhs().accept(this);
        or.getRhs().accept(this);
    }

    @Override
    public void visitAnd(AEFDBooleanExpression.And and) {
        and.getLhs().accept(this);
        and.getRhs().accept(this);
    }

    @Override
    public void visitSendEvent(AEFDAction.SendEvent sendEvent) {
        sendEvent.getFunctionalEntity().accept(this);
    }

    @Override
    public void visitAffectation(AEFDAction.Affectation affectation) {
        affectation.getVariable().accept(this);
    }

}
