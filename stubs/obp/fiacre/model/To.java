/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class To extends Statement {
	private State dest;
	public State getDest() { return dest; }
	public void setDest(State dest) { this.dest = dest; }
}
