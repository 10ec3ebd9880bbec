/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class ConstantDecl extends Declaration {
	private Type type;
	private Exp value;
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public Exp getValue() { return value; }
	public void setValue(Exp value) { this.value = value; }
}
