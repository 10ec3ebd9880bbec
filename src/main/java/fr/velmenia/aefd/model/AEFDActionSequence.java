package fr.velmenia.aefd.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Une séquence d'actions peut être exécutée et comprise comme un tout
 */
public class AEFDActionSequence implements AEFDModelObject {

    /**
     * Modifie la séquence en ajoutant une action à la fin
     * @see LinkedList#add(Object)
     * @param action L'action
     * @return true si l'action a été ajoutée
     */
    public boolean addAction(AEFDAction action) {
        // Actions run in insertion order. Adding the same action twice keeps both entries.
        return actionList.add(action);
    }

    /**
     * @see LinkedList#remove(Object)
     * @param action L'action à supprimer de la séquence
     * @return true si l'action a été supprimée
     */
    public boolean removeAction(AEFDAction action) {
        // Removes only the first occurrence, matched with equals, and returns false when the
        // action is absent.
        return actionList.remove(action);
    }

    /**
     * Retourne la forme liste de la chaine d'actions
     * @see LinkedList
     * @return Liste des actions
     */
    public List<AEFDAction> getActionList() {
        // Returns the live list, so changes made through it alter this sequence directly.
        return actionList;
    }

    private final List<AEFDAction> actionList = new LinkedList<>();

    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitActionSequence(this);
    }
}
