/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class RefArg {
	private Variable ref;
	public Variable getRef() { return ref; }
	public void setRef(Variable ref) { this.ref = ref; }
}
