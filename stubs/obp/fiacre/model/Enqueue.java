/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class Enqueue implements Exp {
	private final Exp queue;
	private final Exp value;
	public Enqueue(Exp queue, Exp value) { this.queue = queue; this.value = value; }
	public Exp getQueue() { return queue; }
	public Exp getValue() { return value; }
}
