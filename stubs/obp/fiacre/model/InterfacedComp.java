/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class InterfacedComp {
	private Instance composition;
	public Instance getComposition() { return composition; }
	public void setComposition(Instance composition) { this.composition = composition; }
}
