/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class BoolLiteral implements Exp, Pattern {
	private boolean value;
	public boolean getValue() { return value; }
	public void setValue(boolean value) { this.value = value; }
}
