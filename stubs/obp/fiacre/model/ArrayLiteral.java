/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

/** [e0, e1, ...] */
public class ArrayLiteral implements Exp {
	private final List<Exp> elements = new ArrayList<>();
	public List<Exp> getElements() { return elements; }
}
