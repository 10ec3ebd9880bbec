/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class ArgumentVariable extends Variable {
	private boolean read;
	private boolean write;
	private boolean ref;
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
	public boolean isWrite() { return write; }
	public void setWrite(boolean write) { this.write = write; }
	public boolean isRef() { return ref; }
	public void setRef(boolean ref) { this.ref = ref; }
}
