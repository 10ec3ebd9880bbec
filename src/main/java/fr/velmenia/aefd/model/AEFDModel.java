package fr.velmenia.aefd.model;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Le modèle AEFD est une collection d'objets qui composent un système, doté d'un ordre de priorité
 * dans l'application de ses automates.
 */
public class AEFDModel implements AEFDModelObject {

    public AEFDModel() {
        this.automateList = new LinkedList<>();
        this.variableList = new LinkedList<>();
        this.functionalEntityList = new LinkedList<>();
    }

    public LinkedList<AEFDAutomate> getAllAutomates() {
        return automateList;
    }

    public boolean addAutomate(AEFDAutomate automate) {
        // Duplicates are detected with equals, which these classes do not override, so this checks
        // identity. Each check is a linear scan.
        if (automateList.contains(automate)) {
            return false;
        }

        automateList.add(automate);
        return true;
    }

    public LinkedList<AEFDBooleanVariable> getAllVariables() {
        return variableList;
    }

    public boolean addVariable(AEFDBooleanVariable variable) {
        if (variableList.contains(variable)) {
            return false;
        }

        variableList.add(variable);

        return true;
    }

    public LinkedList<AEFDFunctionalEntity> getAllFunctionalEntity() {
        return functionalEntityList;
    }

    public boolean addFunctionalEntity(AEFDFunctionalEntity functionalEntity) {
        if (functionalEntityList.contains(functionalEntity)) {
            return false;
        }

        functionalEntityList.add(functionalEntity);

        return true;
    }

    private final LinkedList<AEFDAutomate> automateList;
    private final LinkedList<AEFDBooleanVariable> variableList;
    private final LinkedList<AEFDFunctionalEntity> functionalEntityList;


    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitModel(this);
    }


    /**
     * Relations composées utilisées pour décrire l'ordre dans lequel les automates peuvent
     * s'exécuter.
     */
    private final LinkedList<Comparator<AEFDAutomate>> executionOrderList = new LinkedList<>();

    /**
     * Relation d'ordre (comparator) décrivant l'ordre dans lequel les jetons peuvent se déplacer
     * lors d'une simulation. Les relations ajoutées sont appliquées dans l'ordre d'ajout, la
     * première qui distingue les deux automates l'emporte ; sans relation, les automates sont égaux.
     */
    private final Comparator<AEFDAutomate> executionOrder = (o1, o2) -> {
        // Relations apply in the order they were added. The first one that returns a non-zero
        // result decides; with no relations, every pair compares as 0.
        for (Comparator<AEFDAutomate> relation : executionOrderList) {
            int result = relation.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    };

    /**
     * Ajoute l'ordre de déclaration des automates comme relation d'ordre
     */
    public void addDeclarationBasedExecutionOrder() {
        // Orders automates by position in the list. For example, indices 0 and 2 give -2, so the
        // first declared runs first. An automate not in the list has index -1 and sorts ahead of
        // all others.
        this.addExecutionOrder((o1, o2) -> automateList.indexOf(o1) - automateList.indexOf(o2));
    }

    /**
     * Ajoute une relation dans l'ordre d'exécution des automates, la combinaison de toutes les
     * relations ajoutées fait foi dans l'objet executionOrder. Permet de gérer un ordre
     * d'exécution plus complexe des automates.
     * @param orderRelation L'objet de la relation. Exemple :
     * (o1, o2) -> automateList.indexOf(o1) - automateList.indexOf(o2)
     */
    public void addExecutionOrder(Comparator<AEFDAutomate> orderRelation) {
        // Relations are never removed. A relation added later only breaks ties left by earlier
        // ones.
        this.executionOrderList.add(orderRelation);
    }

    /**
     * @return Comparator exprimant une relation d'ordre entre deux objets AEFDAutomate
     */
    public Comparator<AEFDAutomate> getExecutionOrder() {
        return executionOrder;
    }

    /**
     * @return true si au moins une relation d'ordre a été ajoutée
     */
    public boolean hasExecutionOrder() {
        return !executionOrderList.isEmpty();
    }

}
