package fr.velmenia.aefd.model;

/**
 * Un événement est une expression booléenne associée à une transition, qui se déclenche quand elle
 * retourne la valeur "vrai"
 */
public class AEFDEvent implements AEFDModelObject {

    /**
     * @return L'expression booléenne de l'événement
     */
    public AEFDBooleanExpression getBoolExp() {
        // Null until setBoolExp is called. The event fires when this expression evaluates to true.
        return boolExp;
    }

    /**
     * Définit la nouvelle expression de l'événement
     * @param boolExp L'expression booléenne de l'événement
     */
    public void setBoolExp(AEFDBooleanExpression boolExp) {
        this.boolExp = boolExp;
    }

    private AEFDBooleanExpression boolExp;


    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitEvent(this);
    }
}
