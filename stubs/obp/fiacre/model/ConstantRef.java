/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class ConstantRef implements Exp {
	private ConstantDecl decl;
	public ConstantDecl getDecl() { return decl; }
	public void setDecl(ConstantDecl decl) { this.decl = decl; }
}
