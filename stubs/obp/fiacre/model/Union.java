/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class Union implements Type {
	private final List<Constr> constrs = new ArrayList<>();
	public void addConstr(Constr constr) { constrs.add(constr); }
	public List<Constr> getConstrs() { return constrs; }
}
