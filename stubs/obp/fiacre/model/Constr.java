/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class Constr {
	private String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
