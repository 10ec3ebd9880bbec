/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class IfStmt extends Statement {
	private Exp condition;
	private Statement then;
	private Statement elseStmt;
	public Exp getCondition() { return condition; }
	public void setCondition(Exp condition) { this.condition = condition; }
	public Statement getThen() { return then; }
	public void setThen(Statement then) { this.then = then; }
	public Statement getElse() { return elseStmt; }
	public void setElse(Statement elseStmt) { this.elseStmt = elseStmt; }
}
