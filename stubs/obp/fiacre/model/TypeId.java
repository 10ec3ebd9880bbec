/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** A type given by the name of its declaration. */
public class TypeId implements Type {
	private TypeDecl decl;
	public TypeDecl getDecl() { return decl; }
	public void setDecl(TypeDecl decl) { this.decl = decl; }
}
