package fr.velmenia.aefd.model;

/**
 * Une entité fonctionnelle est un composant physique d'un système AEFD, référencée par son
 * identifiant (entité ID), et liée aux transitions des automates par des propriétés qui ont un
 * préfixe (pour définir le type de propriété, trigger ou action), un suffixe (nom de la propriété)
 * et optionnellement un paramètre numérique.
 */
public class AEFDFunctionalEntity implements AEFDModelObject {

    /**
     * @return L'identifiant numérique (ou nom court) de l'entité fonctionnelle
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Définit l'identifiant de l'entité fonctionnelle
     * @param identifier Le nouvel identifiant numérique (ou nom court) de l'entité fonctionnelle
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @return Le préfixe utilisé pour la relation entre l'entité fonctionnelle et l'automate dont elle est
     * un élément
     */
    public AEFDPrefix getPrefix() {
        return prefix;
    }

    /**
     * Définit le préfixe utilisé pour la relation entre l'entité fonctionnelle et l'automate dont
     * elle est un élément
     * @param prefix Le nouveau préfixe
     */
    public void setPrefix(AEFDPrefix prefix) {
        this.prefix = prefix;
    }

    /**
     * @return Le suffixe utilisé pour la relation entre l'entité fonctionnelle et l'automate dont elle est
     * un élément
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Définit le suffixe utilisé pour la relation entre l'entité fonctionnelle et l'automate dont
     * elle est un élément
     * @param suffix Nouveau suffixe
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return Le paramètre numérique utilisé pour la relation entre l'entité fonctionnelle et l'automate
     * dont elle est un élément
     */
    public Integer getParameter() {
        return parameter;
    }

    /**
     * Définit le paramètre numérique utilisé pour la relation entre l'entité fonctionnelle et
     * l'automate dont elle est un élément. Cet entier peut être null si le préfixe ne requiert
     * pas de paramètre.
     * @param parameter Le nouveau paramètre associé à la relation
     */
    public void setParameter(Integer parameter) {
        this.parameter = parameter;
    }

    /**
     * Vérifie les champs associés à l'entité fonctionnelle, tels qu'ils sont requis par le préfixe
     * pour la caractérisation de la relation entre l'entité fonctionnelle et l'automate dont elle
     * est un élément.
     * @return true si l'identifiant, le préfixe et les champs requis par le préfixe sont définis
     */
    public boolean isWellFormed() {
        // Identifier and prefix are always required. The suffix and parameter are checked only
        // when the prefix asks for them.
        if (this.identifier == null || this.prefix == null) {
            return false;
        }

        // For example, a CTL entity without a suffix is rejected, while a CMD entity without one
        // passes.
        if (this.prefix.requiresSuffix() && this.suffix == null) {
            return false;
        }

        // Only DTP requires a parameter, which is the tempo duration.
        if (this.prefix.requiresParameter() && this.parameter == null) {
            return false;
        }

        return true;
    }

    private String identifier = null;
    private AEFDPrefix prefix = null;
    private String suffix = null;
    private Integer parameter = null;

    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitFunctionalEntity(this);
    }
}
