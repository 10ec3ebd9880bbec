/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.util;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import obp.fiacre.model.ArgumentVariable;
import obp.fiacre.model.ArrayElem;
import obp.fiacre.model.ArrayLiteral;
import obp.fiacre.model.Assign;
import obp.fiacre.model.BinExp;
import obp.fiacre.model.BoolLiteral;
import obp.fiacre.model.BoolType;
import obp.fiacre.model.CaseStmt;
import obp.fiacre.model.ComponentDecl;
import obp.fiacre.model.ConstantDecl;
import obp.fiacre.model.ConstantRef;
import obp.fiacre.model.ConstrExp;
import obp.fiacre.model.ConstrPattern;
import obp.fiacre.model.Declaration;
import obp.fiacre.model.Enqueue;
import obp.fiacre.model.IfStmt;
import obp.fiacre.model.Instance;
import obp.fiacre.model.LocalVariable;
import obp.fiacre.model.NatLiteral;
import obp.fiacre.model.NullStmt;
import obp.fiacre.model.ProcessDecl;
import obp.fiacre.model.Program;
import obp.fiacre.model.Queue;
import obp.fiacre.model.QueueLiteral;
import obp.fiacre.model.Rule;
import obp.fiacre.model.Seq;
import obp.fiacre.model.SizedType;
import obp.fiacre.model.Statement;
import obp.fiacre.model.To;
import obp.fiacre.model.Transition;
import obp.fiacre.model.TypeDecl;
import obp.fiacre.model.TypeId;
import obp.fiacre.model.UnExp;
import obp.fiacre.model.Union;
import obp.fiacre.model.VarRef;

/** Writes a Fiacre program as Fiacre source text. */
public class FiacrePrinter {

	public String print(Program program) {
		StringBuilder out = new StringBuilder();
		for (Declaration declaration : program.getDeclarations())
			out.append(declaration(declaration)).append("\n\n");
		if (program.getRoot() != null)
			out.append(program.getRoot().getName()).append("\n");
		return out.toString();
	}

	private String declaration(Declaration d) {
		if (d instanceof TypeDecl)
			return "type " + d.getName() + " is " + type(((TypeDecl) d).getIs());
		if (d instanceof ConstantDecl) {
			ConstantDecl c = (ConstantDecl) d;
			return "const " + c.getName() + " : " + type(c.getType()) + " is " + exp(c.getValue());
		}
		if (d instanceof ProcessDecl)
			return process((ProcessDecl) d);
		return component((ComponentDecl) d);
	}

	private String process(ProcessDecl p) {
		StringBuilder out = new StringBuilder("process ").append(p.getName())
				.append(" (").append(join(p.getArgs(), this::argument, ", ")).append(") is\n");
		out.append("states ").append(join(p.getStates(), s -> s.getName(), ", ")).append("\n");
		out.append("init ").append(statement(p.getInitAction(), "  ")).append("\n");
		for (Transition t : p.getTransitions()) {
			out.append("from ").append(t.getFrom().getName());
			if (t.getName() != null)
				out.append(" /* ").append(t.getName()).append(" */");
			out.append("\n  ").append(statement(t.getAction(), "  ")).append("\n");
		}
		return out.toString().trim();
	}

	private String argument(ArgumentVariable a) {
		String mode = (a.isRead() ? "read " : "") + (a.isWrite() ? "write " : "");
		return (a.isRef() ? "&" : "") + a.getName() + " : " + mode + type(a.getType());
	}

	private String component(ComponentDecl c) {
		StringBuilder out = new StringBuilder("component ").append(c.getName()).append(" is\n");
		if (!c.getVars().isEmpty())
			out.append("var ").append(join(c.getVars(), this::local, ",\n    ")).append("\n");
		if (c.getInitAction() != null)
			out.append("init ").append(statement(c.getInitAction(), "  ")).append("\n");
		out.append("par\n  ").append(join(c.getBody().getArgs(), i -> instance(i.getComposition()), "\n|| "))
				.append("\nend");
		return out.toString();
	}

	private String local(LocalVariable v) {
		return v.getName() + " : " + type(v.getType())
				+ (v.getInitializer() == null ? "" : " := " + exp(v.getInitializer()));
	}

	private String instance(Instance i) {
		return i.getType().getName() + " (" + join(i.getArgs(), a -> "&" + a.getRef().getName(), ", ") + ")";
	}

	private String type(Object t) {
		if (t instanceof TypeId)
			return ((TypeId) t).getDecl().getName();
		if (t instanceof Union)
			return "union " + join(((Union) t).getConstrs(), c -> c.getName(), " | ") + " end";
		if (t instanceof SizedType) {
			SizedType sized = (SizedType) t;
			return (t instanceof Queue ? "queue " : "array ") + sized.getSize().getValue() + " of " + type(sized.getType());
		}
		return t instanceof BoolType ? "bool" : "nat";
	}

	private String statement(Statement s, String indent) {
		String comments = join(s.getComments(), c -> "/* " + c + " */ ", "");
		return comments + bareStatement(s, indent);
	}

	private String bareStatement(Statement s, String indent) {
		String in = indent + "  ";
		if (s instanceof Seq)
			return join(((Seq) s).getStatementList(), x -> statement(x, indent), ";\n" + indent);
		if (s instanceof To)
			return "to " + ((To) s).getDest().getName();
		if (s instanceof NullStmt)
			return "null";
		if (s instanceof Assign)
			return exp(((Assign) s).getLhs()) + " := " + exp(((Assign) s).getExp());
		if (s instanceof IfStmt) {
			IfStmt i = (IfStmt) s;
			return "if " + exp(i.getCondition()) + " then\n" + in + statement(i.getThen(), in)
					+ (i.getElse() == null ? "" : "\n" + indent + "else\n" + in + statement(i.getElse(), in))
					+ "\n" + indent + "end";
		}
		CaseStmt c = (CaseStmt) s;
		return "case " + exp(c.getExp()) + " of\n" + in
				+ join(c.getRules(), r -> rule(r, in + "  "), "\n" + indent + "| ") + "\n" + indent + "end";
	}

	private String rule(Rule r, String indent) {
		return exp(r.getLhs()) + " -> " + statement(r.getAction(), indent);
	}

	private String exp(Object e) {
		if (e instanceof VarRef)
			return ((VarRef) e).getDecl().getName();
		if (e instanceof ConstantRef)
			return ((ConstantRef) e).getDecl().getName();
		if (e instanceof ArrayElem)
			return exp(((ArrayElem) e).getArray()) + "[" + exp(((ArrayElem) e).getIndex()) + "]";
		if (e instanceof BinExp) {
			BinExp b = (BinExp) e;
			return "(" + exp(b.getLeft()) + " " + b.getBinOp().getSymbol() + " " + exp(b.getRight()) + ")";
		}
		if (e instanceof UnExp)
			return ((UnExp) e).getOp() + " " + exp(((UnExp) e).getExp());
		if (e instanceof Enqueue)
			return "enqueue (" + exp(((Enqueue) e).getQueue()) + ", " + exp(((Enqueue) e).getValue()) + ")";
		if (e instanceof ConstrExp)
			return ((ConstrExp) e).getName();
		if (e instanceof ConstrPattern)
			return ((ConstrPattern) e).getName();
		if (e instanceof NatLiteral)
			return String.valueOf(((NatLiteral) e).getValue());
		if (e instanceof BoolLiteral)
			return String.valueOf(((BoolLiteral) e).getValue());
		if (e instanceof QueueLiteral)
			return "{||}";
		return "[" + join(((ArrayLiteral) e).getElements(), this::exp, ", ") + "]";
	}

	private static <X> String join(List<X> items, Function<X, String> printer, String separator) {
		return items.stream().map(printer).collect(Collectors.joining(separator));
	}
}
