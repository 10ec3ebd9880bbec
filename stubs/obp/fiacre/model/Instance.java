/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class Instance {
	private ProcessDecl type;
	private final List<RefArg> args = new ArrayList<>();
	public ProcessDecl getType() { return type; }
	public void setType(ProcessDecl type) { this.type = type; }
	public void addArg(RefArg arg) { args.add(arg); }
	public List<RefArg> getArgs() { return args; }
}
