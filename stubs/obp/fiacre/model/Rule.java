/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class Rule {
	private Pattern lhs;
	private Statement action;
	public Pattern getLhs() { return lhs; }
	public void setLhs(Pattern lhs) { this.lhs = lhs; }
	public Statement getAction() { return action; }
	public void setAction(Statement action) { this.action = action; }
}
