/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class TypeDecl extends Declaration {
	private Type is;
	public Type getIs() { return is; }
	public void setIs(Type is) { this.is = is; }
}
