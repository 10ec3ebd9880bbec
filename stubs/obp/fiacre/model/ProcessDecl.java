/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class ProcessDecl extends Declaration {
	private final List<ArgumentVariable> args = new ArrayList<>();
	private final List<State> states = new ArrayList<>();
	private final List<Transition> transitions = new ArrayList<>();
	private Statement initAction;
	public void addArg(ArgumentVariable arg) { args.add(arg); }
	public List<ArgumentVariable> getArgs() { return args; }
	public void addState(State state) { states.add(state); }
	public List<State> getStates() { return states; }
	public void addTransition(Transition transition) { transitions.add(transition); }
	public List<Transition> getTransitions() { return transitions; }
	public Statement getInitAction() { return initAction; }
	public void setInitAction(Statement initAction) { this.initAction = initAction; }
}
