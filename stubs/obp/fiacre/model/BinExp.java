/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public class BinExp implements Exp {
	private Exp left;
	private Exp right;
	private BinOp binOp;
	public Exp getLeft() { return left; }
	public void setLeft(Exp left) { this.left = left; }
	public Exp getRight() { return right; }
	public void setRight(Exp right) { this.right = right; }
	public BinOp getBinOp() { return binOp; }
	public void setBinOp(BinOp binOp) { this.binOp = binOp; }
}
