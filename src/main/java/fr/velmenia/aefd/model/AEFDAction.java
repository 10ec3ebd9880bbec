package fr.velmenia.aefd.model;

/**
 * Une action est un ordre envoyé à une entité fonctionnelle pour lui demander d'envoyer un
 * événement générique, de modifier une propriété, ou de modifier une variable booléenne
 */
public abstract class AEFDAction implements AEFDModelObject {

    /**
     * @return L'action doit être envoyée à cette entité fonctionnelle
     */
    public AEFDFunctionalEntity getFunctionalEntity() {
        // Null until setFunctionalEntity is called. Subclasses never set it in their constructors.
        return functionalEntity;
    }

    /**
     * Définit l'entité fonctionnelle destinataire de l'action
     * @param functionalEntity L'entité fonctionnelle
     */
    public void setFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        // No check is made that the entity is well formed or is registered in the model.
        this.functionalEntity = functionalEntity;
    }

    private AEFDFunctionalEntity functionalEntity;

    /**
     * Visiteur (patron de conception) pour une action
     */
    public interface Visitor {
        void visitSendEvent(SendEvent sendEvent);
        void visitAffectation(Affectation affectation);
        void visitProperty(Property property);
    }

    /**
     * Action de demande d'envoi d'un événement générique
     */
    public static class SendEvent extends AEFDAction {

        @Override
        public void accept(AEFDModelVisitor visitor) {
            // Each subclass dispatches to its own visitor method, so adding an action type means
            // adding a method to Visitor and to AEFDModelVisitor.Stub.
            visitor.visitSendEvent(this);
        }
    }

    /**
     * Action de demande d'affectation d'une variable booléenne
     */
    public static class Affectation extends AEFDAction {

        /**
         * Both fields are final: the variable and value cannot change after construction.
         */
        public Affectation(AEFDBooleanVariable variable, boolean newValue) {
            this.variable = variable;
            this.newValue = newValue;
        }

        /**
         * @return La variable à modifier
         */
        public AEFDBooleanVariable getVariable() {
            return variable;
        }

        /**
         * @return La nouvelle valeur à affecter à la variable
         */
        public boolean getNewValue() {
            return newValue;
        }

        private final AEFDBooleanVariable variable;
        private final boolean newValue;

        @Override
        public void accept(AEFDModelVisitor visitor) {
            visitor.visitAffectation(this);
        }
    }

    /**
     * Action de demande de modification d'une propriété
     */
    public static class Property extends AEFDAction {

        /**
         * The name is fixed at construction. Only the target entity can still be changed through
         * setFunctionalEntity.
         */
        public Property(String name) {
            this.name = name;
        }

        /**
         * @return La propriété
         */
        public String getName() {
            return name;
        }

        private final String name;

        @Override
        public void accept(AEFDModelVisitor visitor) {
            visitor.visitProperty(this);
        }
    }
}
