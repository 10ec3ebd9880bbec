/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class Assign extends Statement {
	private final Pattern lhs;
	private final Exp exp;
	public Assign(Pattern lhs, Exp exp) { this.lhs = lhs; this.exp = exp; }
	public Pattern getLhs() { return lhs; }
	public Exp getExp() { return exp; }
}
