/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class LocalVariable extends Variable {
	private Exp initializer;
	public Exp getInitializer() { return initializer; }
	public void setInitializer(Exp initializer) { this.initializer = initializer; }
}
