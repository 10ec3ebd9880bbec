/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.folding.runtime;

/** A base transition followed by the steps fired through folded configurations. */
public class FoldedTransition {
	private final Object action;
	private final int foldedSteps;

	public FoldedTransition(Object action, int foldedSteps) {
		this.action = action;
		this.foldedSteps = foldedSteps;
	}

	public Object getAction() {
		return action;
	}

	@Override
	public String toString() {
		return action + " then " + foldedSteps + " folded steps";
	}
}
