/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** A unary operation: not, empty, first or dequeue. */
public class UnExp implements Exp {
	private final String op;
	private final Exp exp;
	public UnExp(String op, Exp exp) { this.op = op; this.exp = exp; }
	public String getOp() { return op; }
	public Exp getExp() { return exp; }
}
