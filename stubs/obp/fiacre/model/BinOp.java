/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

public enum BinOp {
	BAND("and"), BOR("or"), BEQ("=");

	private final String symbol;
	BinOp(String symbol) { this.symbol = symbol; }
	public String getSymbol() { return symbol; }
}
