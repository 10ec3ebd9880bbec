/*
 * Holds shared defaults: a set of suffix pairs filled once when the class is initialised, and a
 * string prefix constant.
 */
package fr.velmenia.aefd.utils;

import fr.velmenia.aefd.model.meta.SuffixPairs;

/**
 * Small helper class for commonly needed things.
 * 
 */
public class ModelUtils {
	/**
	 * The static block below fills this before any other code can read it, and the single instance
	 * is shared by every caller.
	 */
	public static SuffixPairs DEFAULT_SUFFIX_PAIRS;
	static {
		DEFAULT_SUFFIX_PAIRS = new SuffixPairs();
		// Each call adds one pair with its two suffixes in the order written. The non_ form comes
		// first in some pairs and second in others, so position alone does not mark the prefixed
		// form.
		DEFAULT_SUFFIX_PAIRS.add("Actif", "Inactif");
		DEFAULT_SUFFIX_PAIRS.add("Libre", "Occupee");
		DEFAULT_SUFFIX_PAIRS.add("Gauche", "Droite");
		DEFAULT_SUFFIX_PAIRS.add("Haut", "Bas");
		DEFAULT_SUFFIX_PAIRS.add("Active", "Inactive");
		DEFAULT_SUFFIX_PAIRS.add("Present", "Absent");
		DEFAULT_SUFFIX_PAIRS.add("Etabli", "non_Etabli");
		DEFAULT_SUFFIX_PAIRS.add("Valide", "non_Valide");
		DEFAULT_SUFFIX_PAIRS.add("Libere", "en_Action");
		DEFAULT_SUFFIX_PAIRS.add("Controle", "non_Controle");
		DEFAULT_SUFFIX_PAIRS.add("Decondamne", "non_Decondamne");
		DEFAULT_SUFFIX_PAIRS.add("non_Condamne", "Condamne");
		DEFAULT_SUFFIX_PAIRS.add("non_Bloque", "Bloque");
		DEFAULT_SUFFIX_PAIRS.add("Ouvert", "Ferme");
		DEFAULT_SUFFIX_PAIRS.add("Enclenchee", "non_Enclenchee");
		DEFAULT_SUFFIX_PAIRS.add("Enclenche", "non_Enclenche");
		DEFAULT_SUFFIX_PAIRS.add("ES", "HS");
		DEFAULT_SUFFIX_PAIRS.add("Chute", "Excite");
		DEFAULT_SUFFIX_PAIRS.add("non_Prise", "Prise");
		DEFAULT_SUFFIX_PAIRS.add("non_Pris", "Pris");
		DEFAULT_SUFFIX_PAIRS.add("Assuree", "non_Assuree");
		DEFAULT_SUFFIX_PAIRS.add("NM", "M");
		DEFAULT_SUFFIX_PAIRS.add("Vide", "non_Vide");
		DEFAULT_SUFFIX_PAIRS.add("Cde", "non_Cde");
		DEFAULT_SUFFIX_PAIRS.add("non_Bloquant", "Bloquant");
		DEFAULT_SUFFIX_PAIRS.add("en_Init", "pas_Init");
		DEFAULT_SUFFIX_PAIRS.add("Normal", "Renverse");
		DEFAULT_SUFFIX_PAIRS.add("Rearme", "Declenche");
		DEFAULT_SUFFIX_PAIRS.add("en_cours", "non_en_cours");
		DEFAULT_SUFFIX_PAIRS.add("OK", "NOK");
	}
	
	/**
	 * A compile-time constant, so classes that use it keep a copy of the value from when they were
	 * compiled.
	 */
	public static final String PREFIX_TEMPO_VARIABLE = "TEMPO";
}
