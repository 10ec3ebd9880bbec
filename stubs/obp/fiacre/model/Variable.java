/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** A named variable: a process argument or a component local variable. */
public abstract class Variable {
	private String name;
	private Type type;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
}
