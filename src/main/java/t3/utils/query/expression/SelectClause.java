/*
 * Visits a SELECT list and records identifiers, aggregates and * in visit order. It then checks
 * that mix against the query's GROUP BY keys and stores the list on the query. Without GROUP BY, a
 * list of aggregates only gets an empty key set, while identifiers mixed with aggregates are
 * rejected.
 */
package t3.utils.query.expression;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SelectClause extends ClauseValidator {

	@Override
	protected String clauseName() {
		return "SELECT";
	}

	private List<Expression> selectItems = new LinkedList<>();
	private Set<Identifier> identifiers = new HashSet<>();
	private Set<AggregateFunction> aggregates = new HashSet<>();
	
	public SelectClause(MongoQuery query) {
		super(query);
	}

	public void process(Expression exp) {
		exp.accept(this);
		
		// Each identifier returned by findPairs leaves the identifier set, and every copy of it
		// leaves the select list. The while loop repeats because List.remove deletes only the
		// first match.
		for (Identifier i : findPairs(identifiers)) {
			identifiers.remove(i);
			while (selectItems.remove(i));
		}
		
		long starsInSelect = selectItems.stream().filter(x -> x instanceof StarExpression).count();
		// A * must stand alone and cannot be used with GROUP BY, so the group-key checks below run
		// only when there is no *.
		if (starsInSelect > 0) {
			if (selectItems.size() != 1)
				throw new IllegalArgumentException("SELECT clause may not contain * along with any other expression");
			else if (getQuery().getGroupKeys() != null)
				throw new IllegalArgumentException("cannot SELECT * FROM GROUP BY");
		} else if (getQuery().getGroupKeys() != null) {
			identifiers.forEach(id -> {
				// Each remaining identifier must be a group key; for example, SELECT a, b ...
				// GROUP BY a fails on b.
				if (!getQuery().getGroupKeys().contains(id))
					throw new IllegalArgumentException("SELECT clause may not contain " + id + " which is not in GROUP BY clause");
			});
		} else if (identifiers.isEmpty()) {
			getQuery().setGroupKeys(new HashSet<>()); // only aggregates
		} else if (!aggregates.isEmpty()) {
			throw new IllegalArgumentException("SELECT clause may not contain both identifiers and aggregates without GROUP BY clause");
		}
		
		getQuery().setSelectItems(selectItems);
	}

	@Override
	void visitIdentifier(Identifier i) {
		checkResolvable(i);
		identifiers.add(i);
		selectItems.add(i);
	}

	@Override
	void visitAggregate(AggregateFunction f) {
		checkAggregate(f);
		aggregates.add(f);
		selectItems.add(f);
	}

	@Override
	void visitWildcard(StarExpression star) {
		selectItems.add(star);
	}

}
