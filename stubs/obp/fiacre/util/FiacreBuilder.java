/* Stand-in for the Fiacre library (obp.fiacre), which Maven Central does not serve: only what this project calls. */
package obp.fiacre.util;

import obp.fiacre.model.Array;
import obp.fiacre.model.ArrayLiteral;
import obp.fiacre.model.Assign;
import obp.fiacre.model.BinExp;
import obp.fiacre.model.BinOp;
import obp.fiacre.model.BoolLiteral;
import obp.fiacre.model.BoolType;
import obp.fiacre.model.ConstrExp;
import obp.fiacre.model.Enqueue;
import obp.fiacre.model.Exp;
import obp.fiacre.model.NatLiteral;
import obp.fiacre.model.NatType;
import obp.fiacre.model.NullStmt;
import obp.fiacre.model.Pattern;
import obp.fiacre.model.Queue;
import obp.fiacre.model.QueueLiteral;
import obp.fiacre.model.State;
import obp.fiacre.model.Statement;
import obp.fiacre.model.To;
import obp.fiacre.model.Type;
import obp.fiacre.model.TypeId;
import obp.fiacre.model.UnExp;
import obp.fiacre.model.Union;

/** Shorthands to build Fiacre types, expressions and statements. */
public class FiacreBuilder {

	public Type natType() {
		return new NatType();
	}

	public Type boolType() {
		return new BoolType();
	}

	public NatLiteral literal(int value) {
		NatLiteral literal = new NatLiteral();
		literal.setValue(value);
		return literal;
	}

	public BoolLiteral literal(boolean value) {
		BoolLiteral literal = new BoolLiteral();
		literal.setValue(value);
		return literal;
	}

	/** The value a fresh variable of the given type starts with. */
	public Exp initialValue(Type type) {
		if (type instanceof TypeId)
			return initialValue(((TypeId) type).getDecl().getIs());
		if (type instanceof Union) {
			ConstrExp first = new ConstrExp();
			first.setName(((Union) type).getConstrs().get(0).getName());
			return first;
		}
		if (type instanceof Queue)
			return new QueueLiteral();
		if (type instanceof Array) {
			Array array = (Array) type;
			ArrayLiteral literal = new ArrayLiteral();
			for (int i = 0; i < array.getSize().getValue(); i++)
				literal.getElements().add(initialValue(array.getType()));
			return literal;
		}
		if (type instanceof BoolType)
			return literal(false);
		return literal(0);
	}

	public Statement assign(Pattern lhs, Exp exp) {
		return new Assign(lhs, exp);
	}

	public Exp not(Exp exp) {
		return new UnExp("not", exp);
	}

	public Exp and(Exp left, Exp right) {
		return binary(BinOp.BAND, left, right);
	}

	public Exp or(Exp left, Exp right) {
		return binary(BinOp.BOR, left, right);
	}

	public Exp empty(Exp queue) {
		return new UnExp("empty", queue);
	}

	public Exp first(Exp queue) {
		return new UnExp("first", queue);
	}

	public Exp dequeue(Exp queue) {
		return new UnExp("dequeue", queue);
	}

	public Exp enqueue(Exp queue, Exp value) {
		return new Enqueue(queue, value);
	}

	public Statement nullStmt() {
		return new NullStmt();
	}

	public Statement toStmt(State state) {
		To to = new To();
		to.setDest(state);
		return to;
	}

	private Exp binary(BinOp op, Exp left, Exp right) {
		BinExp exp = new BinExp();
		exp.setBinOp(op);
		exp.setLeft(left);
		exp.setRight(right);
		return exp;
	}
}
