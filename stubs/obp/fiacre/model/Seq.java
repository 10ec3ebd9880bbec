/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class Seq extends Statement {
	private final List<Statement> statements = new ArrayList<>();
	public void addStatement(Statement statement) { statements.add(statement); }
	public List<Statement> getStatementList() { return statements; }
	public int getStatementCount() { return statements.size(); }
}
