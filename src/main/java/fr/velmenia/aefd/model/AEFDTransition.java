package fr.velmenia.aefd.model;

/**
 * Une transition entre deux places répond à un événement et déclenche une action. Elle peut conditionner
 * ou associer une action.
 */
public class AEFDTransition implements AEFDModelObject {

    /**
     * L'orientation de la transition est définie dès sa création, par une place source et une
     * place cible.
     * @param placeSource La place source de la transition, depuis laquelle doit venir le jeton.
     * @param placeTarget La place cible de la transition, dans laquelle le jeton est placé après
     *                    exécution de la transition.
     */
    public AEFDTransition(String placeSource, String placeTarget) {
        // Changing the places later is not reflected in the place set of an automate that already
        // holds this transition.
        this.placeSource = placeSource;
        this.placeTarget = placeTarget;
    }

    /**
     * @return La place source associée à la transition
     */
    public String getPlaceSource() {
        return placeSource;
    }

    /**
     * @return La place cible associée à la transition
     */
    public String getPlaceTarget() {
        return placeTarget;
    }


    /**
     * Modifie la place source de la transition
     * @param placeSource La nouvelle place source de la transition
     */
    public void setPlaceSource(String placeSource) {
        this.placeSource = placeSource;
    }

    /**
     * Modifie la place cible de la transition
     * @param placeTarget La nouvelle place cible de la transition
     */
    public void setPlaceTarget(String placeTarget) {
        this.placeTarget = placeTarget;
    }

    /**
     * @return L'événement associé à la transition
     */
    public AEFDEvent getEvent() {
        return event;
    }

    /**
     * Modifie l'événement associé à la transition
     * @param event Le nouvel événement
     */
    public void setEvent(AEFDEvent event) {
        // Event, condition and action all stay null until set, so callers must accept a transition
        // missing any of them.
        this.event = event;
    }

    /**
     * Récupère la condition associée à la transition
     * @return L'objet condition associé à la transition
     */
    public AEFDCondition getCondition() {
        return condition;
    }

    /**
     * Modifie la condition associée à la transition
     * @param condition L'objet Condition associé à la transition
     */
    public void setCondition(AEFDCondition condition) {
        this.condition = condition;
    }

    /**
     * Récupère la séquence d'actions associée à la transition
     * @return La séquence d'actions associée à la transition
     */
    public AEFDActionSequence getAction() {
        return action;
    }

    /**
     * Modifie l'action associée à la transition
     * @param action La nouvelle séquence d'action associée à la transition
     */
    public void setAction(AEFDActionSequence action) {
        this.action = action;
    }

    private String placeSource;
    private String placeTarget;

    private AEFDEvent event;
    private AEFDCondition condition;
    private AEFDActionSequence action;

    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitTransition(this);
    }
}
