/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class NatLiteral implements Exp {
	private int value;
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
}
