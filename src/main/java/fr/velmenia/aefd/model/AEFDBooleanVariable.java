package fr.velmenia.aefd.model;

/**
 * Il y a deux types de variables booléennes : celles qui sont contraintes à ne pas avoir de propriétés
 * relatives à des entités fonctionnelles cibles dans leurs affectations par les actions, et celles qui
 * n'ont pas cette contrainte. Une variable booléenne contient par défaut les chaines de caractères "true"
 * et "false", mais il est possible de modifier ces chaines de caractères et de définir leur correspondance
 * avec les valeurs booléennes "true" et "false".
 */
public class AEFDBooleanVariable implements AEFDModelObject {

    /**
     * @return Le nom de la variable
     */
    public String getName() {
        return name;
    }

    /**
     * Récupère le nom porté par cette variable booléenne pour une valeur donnée
     * @param value Valeur de la variable
     * @return Le nom porté par la variable booléenne pour la valeur donnée
     */
    public String getStringValue(boolean value) {
        if (value) {
            // Index 0 holds the name for true, index 1 the name for false.
            return stringValue[0];
        }
        return stringValue[1];
    }

    /**
     * Définit le nom porté par une variable booléenne pour une certaine valeur de la variable
     * @param value Valeur de la variable
     * @param suffix Nouveau nom de la variable pour la valeur donnée
     */
    public void setStringValue(boolean value, String suffix) {
        if (value) {
            stringValue[0] = suffix;
        } else {
            stringValue[1] = suffix;
        }
    }

    /**
     * Récupère la valeur logique pour un certain nom de variable booléenne
     * @param stringValue Nom de la variable que l'on convertit en booléen
     * @return Valeur que prend la variable quand elle porte le nom donné
     */
    public boolean getBooleanValue(String stringValue) {
        // Comparison ignores case. Any string other than the true-name gives false, including the
        // false-name, an unknown string or null. For example "TRUE" gives true and "yes" gives
        // false.
        return this.stringValue[0].equalsIgnoreCase(stringValue);
    }

    /**
     * @return true si des propriétés associées à des entités fonctionnelles peuvent être utilisées
     * par les actions
     */
    public boolean hasFunctionalEntities() {
        return hasFunctionalEntities;
    }

    /**
     * Constructeur pour une variable non contrainte par des propriétés relatives à des entités
     * fonctionnelles
     * @param name Nom de la variable booléenne
     */
    public AEFDBooleanVariable(String name) {
        // Delegates with hasFunctionalEntities = true, the unconstrained kind.
        this(name, true);
    }

    public AEFDBooleanVariable(String name, boolean hasFunctionalEntities) {
        this.name = name;

        // Filled through setStringValue so the index convention stays in one place.
        this.stringValue = new String[2];
        this.setStringValue(true, DEFAUT_TRUE);
        this.setStringValue(false, DEFAUT_FALSE);
        this.hasFunctionalEntities = hasFunctionalEntities;
    }

    private static final String DEFAUT_TRUE = "true";
    private static final String DEFAUT_FALSE = "false";

    private final String name;
    private final boolean hasFunctionalEntities;

    private String[] stringValue;


    @Override
    public void accept(AEFDModelVisitor visitor) {
        visitor.visitVariable(this);
    }
}
