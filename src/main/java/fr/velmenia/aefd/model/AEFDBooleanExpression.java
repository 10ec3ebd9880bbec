package fr.velmenia.aefd.model;

/**
 * Une expression booléenne est soit une constante, une opération booléenne sur des expressions,
 * ou bien une propriété relative à une entité fonctionnelle ou une variable
 */
public interface AEFDBooleanExpression {

    /**
     * Separate from AEFDModelObject: expressions take the narrower expression visitor.
     */
    void accept(Visitor visitor);

    /**
     * Visiteur (patron de conception) pour une expression booléenne
     */
    interface Visitor {
        void visitConstant(Constant object);
        void visitTrigger(Trigger object);
        void visitVariableEvaluation(VariableEvaluation object);
        void visitNot(Not object);
        void visitOr(Or object);
        void visitAnd(And object);
    }

    /**
     * Constante
     */
    abstract class Constant implements AEFDBooleanExpression {

        /**
         * @return Valeur de la constante
         */
        public abstract boolean getValue();

        @Override
        public void accept(Visitor visitor) {
            visitor.visitConstant(this);
        }
    }

    /**
     * Shared singletons. Compare constants through getValue(), since other Constant subclasses can
     * exist.
     */
    AEFDBooleanExpression TRUE = new Constant() {
        @Override
        public boolean getValue() {
            return true;
        }
    };

    AEFDBooleanExpression FALSE = new Constant() {
        @Override
        public boolean getValue() {
            return false;
        }
    };

    /**
     * Déclencheur de propriété relatif à une entité fonctionnelle
     */
    class Trigger implements AEFDBooleanExpression {

        /**
         * Only refers to the entity. The entity's prefix and suffix carry the property being
         * tested.
         */
        public Trigger(AEFDFunctionalEntity functionalEntity) {
            this.functionalEntity = functionalEntity;
        }

        /**
         * @return L'entité fonctionnelle concernée
         */
        public AEFDFunctionalEntity getFunctionalEntity() {
            return functionalEntity;
        }

        private final AEFDFunctionalEntity functionalEntity;

        @Override
        public void accept(Visitor visitor) {
            visitor.visitTrigger(this);
        }
    }

    /**
     * Vérification de la valeur d'une variable booléenne
     */
    class VariableEvaluation implements AEFDBooleanExpression {

        /**
         * True when the variable currently holds expectedValue, so (v, false) reads as "v is
         * false".
         */
        public VariableEvaluation(AEFDBooleanVariable booleanVariable, boolean expectedValue) {
            this.booleanVariable = booleanVariable;
            this.expectedValue = expectedValue;
        }

        /**
         * @return La variable concernée
         */
        public AEFDBooleanVariable getBooleanVariable() {
            return booleanVariable;
        }

        /**
         * @return La valeur attendue de la variable
         */
        public boolean getExpectedValue() {
            return expectedValue;
        }

        private final AEFDBooleanVariable booleanVariable;
        private final boolean expectedValue;

        @Override
        public void accept(Visitor visitor) {
            visitor.visitVariableEvaluation(this);
        }
    }

    /**
     * Négation d'une expression
     */
    class Not implements AEFDBooleanExpression {

        /**
         * Any nested expression is allowed, including another Not.
         */
        public Not(AEFDBooleanExpression expression) {
            this.expression = expression;
        }

        /**
         * @return L'expression à laquelle est appliquée l'opérateur de négation
         */
        public AEFDBooleanExpression getExpression() {
            return expression;
        }

        private final AEFDBooleanExpression expression;

        @Override
        public void accept(Visitor visitor) {
            visitor.visitNot(this);
        }
    }

    /**
     * Un opérateur booléen binaire
     */
    abstract class Operator implements AEFDBooleanExpression {
        /**
         * Operands are stored as given. Nesting Or and And builds trees of any depth.
         */
        public Operator(AEFDBooleanExpression lhs, AEFDBooleanExpression rhs) {
            this.lhs = lhs;
            this.rhs = rhs;
        }

        /**
         * @return Le membre de gauche (Left Hand Side)
         */
        public AEFDBooleanExpression getLhs() {
            return lhs;
        }

        /**
         * @return Le membre de droite (Right Hand Side)
         */
        public AEFDBooleanExpression getRhs() {
            return rhs;
        }

        private final AEFDBooleanExpression lhs;
        private final AEFDBooleanExpression rhs;

    }

    /**
     * Opérateur 'OU'
     */
    class Or extends Operator {

        public Or(AEFDBooleanExpression lhs, AEFDBooleanExpression rhs) {
            super(lhs, rhs);
        }

        @Override
        public void accept(Visitor visitor) {
            visitor.visitOr(this);
        }
    }

    /**
     * Opérateur 'ET'
     */
    class And extends Operator {

        public And(AEFDBooleanExpression lhs, AEFDBooleanExpression rhs) {
            super(lhs, rhs);
        }

        @Override
        public void accept(Visitor visitor) {
            visitor.visitAnd(this);
        }
    }
}
