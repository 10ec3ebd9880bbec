/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class Par {
	private final List<InterfacedComp> args = new ArrayList<>();
	public void addArg(InterfacedComp arg) { args.add(arg); }
	public List<InterfacedComp> getArgs() { return args; }
}
