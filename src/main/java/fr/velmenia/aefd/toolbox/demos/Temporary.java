/*
 * Tabulates how many configurations three closed-form formulas give for s sensors and r relays,
 * each from 1 to 20, and reports which pairs stay within MAX_STATES. main builds the Formula list
 * and prints the text from getFullReport once. getFullReport writes the settings block and then
 * each formula's getReportString output, with END_OF_SECTION after every block.
 */
package fr.velmenia.aefd.toolbox.demos;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

public class Temporary {
    
    private final static int MAX_S = 20;
    private final static int MAX_R = 20;
    private final static int MAX_STATES = 2173248;
    private final static String END_OF_SECTION = "\n-----\n\n";
    
    // Helper class defining a Formula
    private static class Formula {
        public final String name;
        public final String string;
        public final BiFunction<Integer,Integer,Double> function;
        public Formula(String name, String string, BiFunction<Integer,Integer,Double> function) { this.name = name; this.string = string; this.function = function; }
        
        /**
         * success[s-1] keeps the last r whose count is at most MAX_STATES, because each later
         * passing r overwrites the earlier one; 0 means no r passed. The summary prints this as r
         * = [1-x], since each formula here does not shrink as r grows. Example for Raw with s = 1:
         * 2 * 3^12 = 1062882 passes at r = 11, but 2 * 3^13 = 3188646 fails at r = 12, giving s =
         * 1, r = [1-11].
         */
        public String getReportString(boolean shortStory) {
            
            int [] success = new int [MAX_S];
            
            StringBuilder reportString = new StringBuilder();
            reportString.append(name).append(" formula : ").append(string).append("\n");
            for (int s = 1; s <= MAX_S; s++) {
                for (int r = 1; r <= MAX_R; r++) {
                    double n = function.apply(s, r);
                    // The int limit is widened to double for this comparison, so Math.pow results
                    // above the int range still compare correctly.
                    if (n <= MAX_STATES)
                        success [s-1] = r;
                    if (!shortStory)
                        reportString.append("s = ").append(s).append(", r = ").append(r).append(", ").append(n).append(" configurations\n");
                }
            }
            
            reportString.append("\nSuccessful explorations ");
            if (!shortStory)
                reportString.append("(").append(name).append(")");
            reportString.append(":\n");
            for (int s = 1; s <= MAX_S; s++)
                if (success[s-1] > 0)
                    reportString.append("s = ").append(s).append(", r = [1-").append(success[s-1]).append("]\n");
            
            return reportString.toString();
        }
    }
    
    private static String getSettingsString() {
        StringBuilder settingsString = new StringBuilder();
        settingsString.append("Max number of sensors : ").append(MAX_S).append("\n");
        settingsString.append("Max number of relays  : ").append(MAX_R).append("\n");
        settingsString.append("Max explorable state space : ").append(MAX_STATES).append("\n");
        return settingsString.toString();
    }
    
    private static String getFullReport(List<Formula> formulaList, boolean shortStory) {
        StringBuilder fullReport = new StringBuilder();
        
        fullReport.append(getSettingsString());
        
        fullReport.append(END_OF_SECTION);
        
        for (Formula formula : formulaList) {
            fullReport.append(formula.getReportString(shortStory));
            fullReport.append(END_OF_SECTION);
        }
        
        return fullReport.toString();
    }
    
    public static void main(String[] args) {
        
        List<Formula> formulaList = new LinkedList<Formula>();
        
        formulaList.add(new Formula("Raw", "2^s * (2*s + 1)^(r + 1)", (s,r) -> Math.pow(2,s) * Math.pow(2*s + 1, r+1) ));
        formulaList.add(new Formula("Reactivity", "2^s * (2*s*(r+1) + 1)", (s,r) -> Math.pow(2,s) * (2*s*(r+1) + 1) ));
        formulaList.add(new Formula("Folding", "2^s", (s,r) -> Math.pow(2,s) ));
        
        System.out.println(getFullReport(formulaList, false));
    }
}
