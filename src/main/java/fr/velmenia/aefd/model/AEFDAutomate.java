package fr.velmenia.aefd.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Un automate est une faculté d'appliquer des transitions à des jetons qui représentent un
 * état du système. Un automate a une place source initiale.
 */
public class AEFDAutomate implements AEFDModelObject {

    /**
     * Constructeur
     * @param name Nom de l'automate
     */
    public AEFDAutomate(String name) {
        // Every automate starts with one token and no initial place.
        this.name = name;
        this.transitionSet = new HashSet<>();
        this.placeSet = new HashSet<>();
        this.numberOfTokens = 1;
    }

    /**
     * @return Nom de l'automate
     */
    public String getName() {
        return name;
    }

    /**
     * Ajoute une transition à l'automate
     * @param transition La transition
     * @return true si l'ajout réussit
     */
    public boolean addTransition(AEFDTransition transition) {
        // The places of a transition are recorded only when the transition set did not already
        // contain it. Places are read at this moment, so later setPlaceSource or setPlaceTarget
        // calls are not reflected here.
        if (transitionSet.add(transition)) {
            placeSet.add(transition.getPlaceSource());
            placeSet.add(transition.getPlaceTarget());
            return true;
        }
        return false;
    }

    /**
     * Tente de supprimer une transition
     * @param transition La transition à supprimer
     * @return true si l'opération s'est déroulée sans problème
     */
    public boolean removeTransition(AEFDTransition transition) {
        // Only the transition is dropped. Its places stay in placeSet even when no remaining
        // transition uses them.
        if (transitionSet.remove(transition)) {
            return true;
        }
        return false;
    }

    /**
     * @return Le nombre de jetons dans cet automate
     */
    public int getNumberOfTokens() {
        return numberOfTokens;
    }

    /**
     * Définit le nombre de jetons dans cet automate
     * @param numberOfTokens Le nouveau nombre de jetons de cet automate
     */
    public void setNumberOfTokens(int numberOfTokens) {
        // Any int is accepted, including zero or negative values.
        this.numberOfTokens = numberOfTokens;
    }

    /**
     * @return Le nom de la place dans laquelle le ou les jetons de cet automate sont initialement
     * placés
     */
    public String getInitialPlace() {
        return initialPlace;
    }

    /**
     * Définit quelle place contient les jetons d'un automate au début de son exécution
     * @param initialPlace Le nom de la place d'origine
     */
    public void setInitialPlace(String initialPlace) {
        // Not checked against placeSet, so it may name a place that no transition uses.
        this.initialPlace = initialPlace;
    }

    /**
     * @return Ensemble des transitions de l'automate
     */
    public Set<AEFDTransition> getTransitionSet() {
        // Returns the live set. Adding to it directly skips the place bookkeeping done by
        // addTransition.
        return transitionSet;
    }

    /**
     * @return Ensemble des places présentes dans l'automate
     */
    public Set<String> getPlaceSet() {
        return placeSet;
    }

    private final String name;
    private final Set<AEFDTransition> transitionSet;
    private final Set<String> placeSet;

    private int numberOfTokens;
    private String initialPlace = null;

    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitAutomate(this);
    }
}
