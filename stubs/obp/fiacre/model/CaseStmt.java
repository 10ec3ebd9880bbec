/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class CaseStmt extends Statement {
	private Exp exp;
	private final List<Rule> rules = new ArrayList<>();
	public Exp getExp() { return exp; }
	public void setExp(Exp exp) { this.exp = exp; }
	public void addRule(Rule rule) { rules.add(rule); }
	public List<Rule> getRules() { return rules; }
	public int getRuleCount() { return rules.size(); }
}
