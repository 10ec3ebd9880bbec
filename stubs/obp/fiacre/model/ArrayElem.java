/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** Reads a[i]. */
public class ArrayElem implements Exp {
	private VarRef array;
	private Exp index;
	public VarRef getArray() { return array; }
	public void setArray(VarRef array) { this.array = array; }
	public Exp getIndex() { return index; }
	public void setIndex(Exp index) { this.index = index; }
}
