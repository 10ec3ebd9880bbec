package fr.velmenia.aefd.model;

/**
 * Une condition peut être associée à une transition et doit être respectée pour démarrer son action
 */
public class AEFDCondition implements AEFDModelObject {

    /**
     * @return Récupère l'expression booléenne renvoyée par la condition
     */
    public AEFDBooleanExpression getBoolExp() {
        // Null until setBoolExp is called.
        return boolExp;
    }

    /**
     * Définit l'expression booléenne renvoyée par la condition
     * @param boolExp La nouvelle expression
     */
    public void setBoolExp(AEFDBooleanExpression boolExp) {
        this.boolExp = boolExp;
    }

    private AEFDBooleanExpression boolExp;

    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitCondition(this);
    }
}
