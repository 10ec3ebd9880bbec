/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class ComponentDecl extends Declaration {
	private final List<LocalVariable> vars = new ArrayList<>();
	private Statement initAction;
	private Par body;
	public void addVar(LocalVariable var) { vars.add(var); }
	public List<LocalVariable> getVars() { return vars; }
	public Statement getInitAction() { return initAction; }
	public void setInitAction(Statement initAction) { this.initAction = initAction; }
	public Par getBody() { return body; }
	public void setBody(Par body) { this.body = body; }
}
