/*
 * Represents a query filter as an insertion-ordered map from entry keys to expressions, in the
 * shape of a MongoDB filter document. Static factories build field comparisons, $and and $or
 * nodes, and operator entries, and toKey turns identifiers and aggregates into keys. A document
 * may be linked to a paired document that holds its logical negation. getCondition returns that
 * pair, and createUnary uses it to resolve $not.
 */
package t3.utils.query.expression;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;

public class DocumentExpression
		extends Expression 
		implements HasCondition {

	public static DocumentExpression createUnary(final String op, final Expression term) {
		if ("$and".equals(op) || "$or".equals(op)) {
			return createLogical(op, term);
		}
		// NOT of a term whose hasCondition() reports a pair is replaced by that pair, so NOT
		// applied to the $eq document from createOperation yields { a: { $ne: 1 } } instead of a
		// $not wrapper. Other terms fall through to a plain $not entry.
		if ("$not".equals(op) && (term instanceof HasCondition)) { final HasCondition has = (HasCondition) term;
			if (has.hasCondition()) {
				return has.getCondition();
			}
		}
		return new DocumentExpression(DocumentEntryKey.ofOperator(op), term);
	}

	private static DocumentExpression createLogical(final String op, final Expression term) {
		if (!(term instanceof ExpressionList)) {
			throw new IllegalArgumentException(op + " requires array of terms");
		}
		return new AndOrExpression(op, (ExpressionList) term);
	}


	public static DocumentExpression createFieldComparison(final Expression ref, final Expression term) {
		if (!isIdentifierOrAggregate(ref)) {
			if (ref instanceof StringLiteral) {
				throw new IllegalArgumentException(	String.format("invalid expression: %s\n"
					+ "for interoperability convenience we are deviating from the SQL standard and use double quotes for strings, "
					+ "please use [ ] and ` ` for identifiers", ref));
			}
			throw new IllegalArgumentException(String.format(
					"invalid expression: %s\n" + "reference to a data element is required", ref));
		}
		return new DocumentExpression(toKey(ref), term);
	}


	public static DocumentExpression ofList(final Collection list) {
		return new DocumentExpression(list);
	}

	@Override
	public String toString() {
		if (!((Map) getValue()).isEmpty()) {
			String inner = String.join(", ",
					(Iterable) entrySet().stream()
							.map((item) -> String.format("%s: %s", ((Map.Entry) item).getKey(), ((Map.Entry) item).getValue()))
							.collect(Collectors.toList()));
			String outer = String.format("{ %s }", inner);
			return outer;
		}
		return "{}";
	}

	static public final Map OPPOSITE_OPERATORS;
	private DocumentExpression pairedExpr = null;

	// each comparison operator is mapped to its negation, in both directions
	static {
		// The resulting map holds six entries, so a lookup works from either side; for example $gt
		// gives $lte and $lte gives $gt.
		ImmutableMap.Builder builder = ImmutableMap.builder();
		Stream.of(new Pair("$eq", "$ne"), new Pair("$lt", "$gte"), new Pair("$lte", "$gt"))
				.forEach((pair) -> {
					builder.put(pair.getKey(), pair.getValue());
					builder.put(pair.getValue(), pair.getKey());
				});
		OPPOSITE_OPERATORS = builder.build();
	}


	/**
	 * Merges the maps of several documents into one. On a repeated key the later document's value
	 * wins, and simplifyAnd checks for that before calling.
	 */
	private DocumentExpression(final Collection exprs) {
		this();
		for (final Object e : exprs) { final DocumentExpression expr = (DocumentExpression) e;
			((Map) getValue()).putAll((Map) expr.getValue());
		}
	}

	private DocumentExpression(final DocumentEntryKey o, final Object result) {
		this();
		putEntry(o, result);
	}

	protected DocumentExpression() {
		super(new LinkedHashMap());
	}


	/**
	 * Values that are not already expressions are wrapped with Literal.of, so callers may pass
	 * plain Java values. A repeated key replaces its value but keeps its first position in the
	 * LinkedHashMap.
	 */
	protected void putEntry( DocumentEntryKey obj, final Object o2) {
			Expression expr;
		if (o2 instanceof Expression) {
			expr = (Expression)o2;
		}
		else
			expr = Literal.of(o2);
		((Map) getValue()).put(obj, expr);
	}


	public int size() {
		return ((Map) getValue()).size();
	}

	public boolean isEmpty() {
		return ((Map) getValue()).isEmpty();
	}

	public boolean hasKey(final DocumentEntryKey key) {
		return ((Map) getValue()).containsKey(key);
	}


	/**
	 * The link is symmetric, so either side can be swapped for the other. A null argument leaves
	 * any existing link as it was.
	 */
	public void linkTo(final DocumentExpression expr) {
		if (expr != null) {
			this.pairedExpr = expr;
			expr.pairedExpr = this;
		}
	}

	@Override
	final public DocumentExpression getCondition() {	return this.pairedExpr; 
	}

	
	public static DocumentEntryKey toKey(final Expression obj) {
		if (!isIdentifierOrAggregate(obj)) throw new IllegalArgumentException("not a data reference: " + obj);
		
		if ( isIdentifier(obj))
			return DocumentEntryKey.ofField((Identifier) obj);
		if ( isAggregate(obj))
			return DocumentEntryKey.ofFunction((AggregateFunction) obj);

		throw new IllegalArgumentException("isDataReference() became incoherent");
	}


	public static DocumentExpression createOperation(	final Expression ref,
														final String op, final Expression obj) {
		// Operators in the opposite table get a linked negation: $eq yields { ref: term } paired
		// with { ref: { $ne: term } }, and the other five go through ComparisonExpression. Any
		// other operator gives an unpaired { ref: { op: term } }.
		if (OPPOSITE_OPERATORS.containsKey(op)) {	if ("$eq".equals(op)) {
				final DocumentExpression eq = createFieldComparison(ref, obj);
				eq.linkTo(createFieldComparison(ref, createUnary("$ne", obj)));
				return eq;
			}
			return ComparisonExpression.create(ref, obj, op);
		}
		return createFieldComparison(ref, createUnary(op, obj));
	}


	/**
	 * Collapses an $and into one document when no two terms share a key, so AND(a = 1, b = 2)
	 * becomes { a: 1, b: 2 }. If a key repeats, as in a > 1 AND a < 5, merging would overwrite one
	 * condition, so the $and is returned unchanged. The merged document has no paired negation.
	 */
	public static Expression simplifyAnd(	final Expression expr) {
		if (expr instanceof AndOrExpression) {	final AndOrExpression andExpr = (AndOrExpression) expr;
			if (andExpr.operator.equals("$and")) {
					final List items = andExpr.getTermList();
					final Set keys = new HashSet();
					for (final Object i : items) { final DocumentExpression obj = (DocumentExpression) i;
						for (final Object k : ((Map) obj.getValue()).keySet()) { final DocumentEntryKey key = (DocumentEntryKey) k;
							if (keys.contains(key)) {
								return expr;
							}
							keys.add(key);
						}
					}
					return ofList(items);
				}
		}
		return expr;
	}

	public Set keySet() {
		return ((Map) getValue()).keySet();
	}

	public Set entrySet() {
		return ((Map) getValue()).entrySet();
	}

	@Override
	public void accept(final ExpressionTreeVisitor visit) {
		visit.visitDocument(this);
	}
}
