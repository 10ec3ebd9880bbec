/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.model;

import java.util.ArrayList;
import java.util.List;

public class Program {
	private final List<Declaration> declarations = new ArrayList<>();
	private ComponentDecl root;
	public void addDeclaration(Declaration declaration) { declarations.add(declaration); }
	public List<Declaration> getDeclarations() { return declarations; }
	public ComponentDecl getRoot() { return root; }
	public void setRoot(ComponentDecl root) { this.root = root; }
}
