/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

/** A type holding a number of elements of one type: a queue or an array. */
public abstract class SizedType implements Type {
	private NatLiteral size;
	private Type type;
	public NatLiteral getSize() { return size; }
	public void setSize(NatLiteral size) { this.size = size; }
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
}
