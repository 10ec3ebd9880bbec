/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class Transition {
	private State from;
	private Statement action;
	private String name;
	public State getFrom() { return from; }
	public void setFrom(State from) { this.from = from; }
	public Statement getAction() { return action; }
	public void setAction(Statement action) { this.action = action; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
