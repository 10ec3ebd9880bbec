/*
 * Stores pairs of true and false suffixes, each suffix in at most one pair, and uses them to find
 * which registered suffix ends an identifier and to return the whole pair for a suffix.
 */
package fr.velmenia.aefd.model.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Small utility to compute the suffix from a suffixed identifier, using
 * registered pairs of true and false suffixes.
 *
 */
public class SuffixPairs {
	/**
	 * Maps each true suffix to its false suffix, so a lookup by a false suffix has to scan the
	 * values.
	 */
	private final Map<String, String> suffixPairs;
	
	public SuffixPairs() {
		this.suffixPairs = new HashMap<String, String>();
	}
	
	public void add(String trueValue, String falseValue) {
		if(suffixPairs.containsKey(trueValue) || suffixPairs.containsValue(trueValue)
				|| suffixPairs.containsKey(falseValue) || suffixPairs.containsValue(falseValue)) {
			// Re-adding an identical pair changes nothing; any other overlap, such as <A, C> after
			// <A, B>, throws.
			String currentFalseValue = suffixPairs.get(trueValue);
			if(currentFalseValue == null || !currentFalseValue.equals(falseValue)) {
				throw new IllegalStateException("Suffix pair conflict detected when adding <" + trueValue + ", " + falseValue + ">");
			}
		} else {
			suffixPairs.put(trueValue, falseValue);
		}
	}
	
	public String[] getSuffixPair(String oneSuffix) {
		for(Map.Entry<String, String> suffixEntry : suffixPairs.entrySet()) {
			// The true suffix is always first in the result, whichever side matched.
			if(suffixEntry.getKey().equals(oneSuffix) || suffixEntry.getValue().equals(oneSuffix)) {
				String[] result = new String[2];
				result[0] = suffixEntry.getKey();
				result[1] = suffixEntry.getValue();
				return result;
			}
		}
		throw new IllegalArgumentException("Unknown suffix: " + oneSuffix);
	}
	
	public String extractSuffix(String suffixedIdentifier) {
		String result = "";

		// Keep the longest known suffix ending the identifier, ignoring case
		for(Map.Entry<String, String> suffixEntry : suffixPairs.entrySet()) {
			String[] suffixPair = {suffixEntry.getKey(), suffixEntry.getValue()};
			// The length test keeps the longest match, so a pair "Actif" and "Inactif" gives
			// "Inactif" for "X_Inactif".
			for(int i = 0; i < 2; i++) {
				if(suffixPair[i].length() > result.length() 
						&& suffixedIdentifier.toLowerCase().endsWith(suffixPair[i].toLowerCase())) 
					result = suffixPair[i];
			}
		}
		// The fallback is only accepted by getSuffixPair if it is registered.
		if(result.equals("")) {
			System.err.println(suffixedIdentifier);
			result = "Inactif";
		}
		return result;
	}
}
