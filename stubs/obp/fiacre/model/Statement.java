/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public abstract class Statement {
	private final List<String> comments = new ArrayList<>();
	public void addComment(String comment) { comments.add(comment); }
	public List<String> getComments() { return comments; }
}
