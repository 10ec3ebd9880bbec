package fr.velmenia.aefd.model;

/**
 * Objet physique du modèle AEFD
 */
public interface AEFDModelObject {
    /**
     * Each implementation calls the visitor method matching its own type. No child objects are
     * visited automatically.
     */
    void accept(AEFDModelVisitor visitor);
}
