/*
 * Gathers one visit method per model type, including those inherited from the boolean-expression
 * and action visitors, so a single visitor can walk a whole model. Each model object's accept
 * calls only the method matching its own type on itself. Nothing here descends into children, so
 * an implementation must call accept on any parts it wants visited.
 */
package fr.velmenia.aefd.model;

/**
 * Méthodes de visite (patron de conception) pour les objets du modèle
 */
public interface AEFDModelVisitor extends AEFDBooleanExpression.Visitor, AEFDAction.Visitor {
    void visitModel(AEFDModel object);
    void visitAutomate(AEFDAutomate object);
    void visitTransition(AEFDTransition object);
    void visitEvent(AEFDEvent object);
    void visitCondition(AEFDCondition object);
    void visitActionSequence(AEFDActionSequence object);
    void visitFunctionalEntity(AEFDFunctionalEntity object);
    void visitVariable(AEFDBooleanVariable object);

    /**
     * Every method has an empty body, so a subclass overrides only the visits it cares about and
     * ignores every other object type.
     */
    class Stub implements AEFDModelVisitor {
        @Override
        public void visitModel(AEFDModel object) {

        }

        @Override
        public void visitAutomate(AEFDAutomate object) {

        }

        @Override
        public void visitTransition(AEFDTransition object) {

        }

        @Override
        public void visitEvent(AEFDEvent object) {

        }

        @Override
        public void visitCondition(AEFDCondition object) {

        }

        @Override
        public void visitActionSequence(AEFDActionSequence object) {

        }

        @Override
        public void visitFunctionalEntity(AEFDFunctionalEntity object) {

        }

        @Override
        public void visitVariable(AEFDBooleanVariable object) {

        }

        /**
         * Both shared constants TRUE and FALSE arrive here, so getValue is needed to tell them
         * apart.
         */
        @Override
        public void visitConstant(AEFDBooleanExpression.Constant object) {

        }

        @Override
        public void visitTrigger(AEFDBooleanExpression.Trigger object) {

        }

        @Override
        public void visitVariableEvaluation(AEFDBooleanExpression.VariableEvaluation object) {

        }

        @Override
        public void visitNot(AEFDBooleanExpression.Not not) {

        }

        @Override
        public void visitOr(AEFDBooleanExpression.Or or) {

        }

        @Override
        public void visitAnd(AEFDBooleanExpression.And and) {

        }

        @Override
        public void visitSendEvent(AEFDAction.SendEvent sendEvent) {

        }

        @Override
        public void visitAffectation(AEFDAction.Affectation affectation) {

        }

        @Override
        public void visitProperty(AEFDAction.Property property) {

        }

    }

}
