/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class VarRef implements Exp, Pattern {
	private Variable decl;
	public Variable getDecl() { return decl; }
	public void setDecl(Variable decl) { this.decl = decl; }
}
