/*
 * Validates an ORDER BY clause given as a document expression and records it on the query. The
 * visit relies on each key being visited before its value. A field or aggregate key is stored in
 * lastKey, and the next literal direction pairs with it, so { a: 1, SUM(b): -1 } yields (a, 1) and
 * (SUM(b), -1). The pairs are then checked against DISTINCT and passed to the query along with the
 * aggregates and identifiers they use.
 */
package t3.utils.query.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

public class OrderByClause 
extends ClauseValidator 
{
	@Override
	protected String clauseName() { return "ORDER BY"; }

	private List orderItems;
	/**
	 * Holds the key seen most recently, waiting for its direction literal.
	 */
	private Expression lastKey;

	public OrderByClause( final MongoQuery query) {
		super(query);
		this.orderItems = new ArrayList();
		this.lastKey = null;
	}


	public void applyOrderBy(final Expression e)
	{	e.accept(this);
		
		// in a DISTINCT query, only the select columns may be part of orderBy
		
		if (getQuery().isDistinct()) 
		{	// all order items have to be a subset of the select columns
			this.orderItems.forEach((Consumer<Pair>) pair ->
			{	final Expression orderItem = (Expression) pair.getFirst();
				boolean found = false;
				
				for( final Object o: getQuery().getSelectItems())
				{ final Expression e2 = (Expression)o;
					if (e2.equals(orderItem))
					{	found = true;
						break;
					}
					// Besides an exact match, an identifier order item is accepted when a selected
					// identifier is its parent according to isParentOf.
					if ( (e2 instanceof Identifier)
							&& (orderItem instanceof Identifier)
							&& ( (Identifier) e2).isParentOf( (Identifier) orderItem))
					{
						found = true;
						break;
					}
				}
				if (!found) throw new IllegalArgumentException("in a query with ORDER BY and DISTINCT, all the values"
						+ " from ORDER BY must also appear in SELECT. " + orderItem + " appears in ORDER BY but not in SELECT.");
			});
		}
		
		getQuery().setOrderBy(this.orderItems);
		// Aggregates and identifiers are gathered into sets, so an item named twice is registered
		// once.
		getQuery().addAggregates(
				(Set) this.orderItems.stream()
					.<AggregateFunction> filter((pair) -> ((Pair) pair).getFirst() instanceof AggregateFunction)
					.<AggregateFunction> map((pair) -> (AggregateFunction) ((Pair) pair).getFirst())
					.collect(Collectors.<AggregateFunction> toSet()));
		getQuery().addIdentifiers(
				(Set) this.orderItems.stream()
					.<Identifier> filter((pair) -> ((Pair) pair).getFirst() instanceof Identifier)
					.<Identifier> map((pair) -> (Identifier) ((Pair) pair).getFirst())
					.collect(Collectors.<Identifier> toSet()));
	}


	@Override
	void visitLiteral(final Literal literal)
	{	final Object v = literal.getValue();
		if (!(v instanceof Integer)) throw new IllegalArgumentException(clauseName() + " clause must contain numbers as order indicators");
		final Integer i = (Integer)v;
		// Only 1 and -1 pass; 0, 2 or a non-Integer number such as a Long fail the checks above.
		if (i!=1 && i!=-1) throw new IllegalArgumentException(clauseName() + " clause must contain +1/-1 as order indicators");
		this.orderItems.add(new Pair(this.lastKey, i));
	}


	@Override
	void visitFieldKey(final FieldKey key, Expression source) {
		final Identifier field = key.getField();
		checkResolvable(field);
		this.lastKey = field;
	}


	@Override
	void visitAggregateCondition(final AggregateCondition ac, Expression source) {

		// Ordering by an aggregate needs GROUP BY, detected here as non-null group keys.
		// checkAggregate then validates the function before it becomes the pending key.
		if (getQuery().getGroupKeys() == null) throw new IllegalArgumentException("cannot ORDER BY " + ac + " without GROUP BY clause");
		final AggregateFunction aggr	= ac.getFunction();
		checkAggregate(aggr);
		this.lastKey = aggr;
	}
}
