/*
 * Builds the MongoDB filter that selects documents matching one node of an analysis result.
 * buildFilter walks the node's path from the third path node on, extends a dotted field path and
 * gathers extra array clauses. The last node then decides the main clause: existence for a field,
 * an array shape for an array summary, or a $type match for any other summary. Extra clauses are
 * put in an $and behind the main clause, and the analysis's own query is added in front when it is
 * non-empty.
 */
package t3.schema.analysis.query;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;
import java.util.Optional;

import org.pmw.tinylog.Logger;

import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.stats.histogram.NumericSummary;
import app.solrinia.view.FilterProvider;
import app.utils.MongoHelper;
import app.utils.document.FieldType;

/**
 * Builds the query filter that selects the documents belonging to a node of
 * a schema analysis.
 */
public class QueryFilterBuilder {

	/**
	 * Matches documents where path holds an empty array or an array with at least one element.
	 */
	private static BasicDBObject buildNonEmptyArrayFilter(String path) {
		BasicDBObject filter;
		BasicDBObject exists = new BasicDBObject("$exists", true);
		BasicDBObject elemMatch = new BasicDBObject(path, new BasicDBObject("$elemMatch", exists));
		BasicDBObject empty = new BasicDBObject(path, new BasicDBObject("$size", 0));
		BasicDBList or = new BasicDBList();
		or.add(empty);
		or.add(elemMatch);
		filter = new BasicDBObject("$or", or);
		return filter;
	}

	/**
	 * Matches documents where path is an empty array or something exists at path.0, such as a
	 * first array element.
	 */
	private static BasicDBObject buildFirstElementFilter(String path) {
		BasicDBObject filter;
		BasicDBObject exists = new BasicDBObject(path + ".0", new BasicDBObject("$exists", true));
		BasicDBObject empty = new BasicDBObject(path, new BasicDBObject("$size", 0));
		BasicDBList or = new BasicDBList();
		or.add(empty);
		or.add(exists);
		filter = new BasicDBObject("$or", or);
		return filter;
	}

	public static BasicDBObject buildFilter(AnalysisResult res, DocItem node, Optional optionalFilterProvider) {

		// No node gives null, and the root field gives an empty filter that matches every
		// document.
		if (node == null) {
			return null;
		}

		if (node instanceof FieldNode && ((FieldNode) node).isRoot()) {
			return new BasicDBObject();
		}

		List<DocItem> nodes = node.getPathNodes();
		StringBuilder path = new StringBuilder();
		BasicDBObject filter = new BasicDBObject();
		BasicDBList and = new BasicDBList();

		int sz = nodes.size();
		boolean idPath = false;

		// idPath is true only for summaries under a top-level _id field; those skip the
		// not-an-array clause below.
		if (node instanceof FieldSummary) {
			FieldNode parent = ((FieldSummary) node).getDocumentAncestor();
			if (parent != null && parent.getName().equals("_id")) {
				FieldNode parent2 = parent.getParent();
				if (parent2 != null && parent2.isRoot()) {
					idPath = true;
				}
			}

		}

		// The first two path nodes add nothing to the path. The loop counter is also advanced
		// inside for element type summaries.
		outer: for (int i = 2; i < sz; i++) {
			boolean last = i + 1 == sz;
			DocItem item = nodes.get(i);

			if (item instanceof FieldNode) {
				FieldNode fieldNode = (FieldNode) item;
				if (path.length() > 0) {
					if (fieldNode.isIndexed()) {
						// A digit key after a path could also address an array element, so the
						// parent is required to hold no array elements.
						if (fieldNode.getKey().matches("[0-9]+")) {
							BasicDBObject exists = new BasicDBObject("$exists", true);
							BasicDBObject elemMatch = new BasicDBObject("$elemMatch", exists);
							BasicDBObject notElemMatch = new BasicDBObject("$not", elemMatch);
							and.add(new BasicDBObject(path.toString(), notElemMatch));
						}
					} else if (fieldNode.isArray()) {
						if (!fieldNode.isEmpty()) {
							BasicDBObject exists = new BasicDBObject("$exists", true);
							BasicDBObject elemMatch = new BasicDBObject("$elemMatch", exists);
							and.add(new BasicDBObject(path.toString(), elemMatch));
						}
					} else if (fieldNode.isElementTypeSummary()) {
						i++;
						if (i >= sz) {
							Logger.warn("missing elements type summary");
							return null;
						}

						if (i + 1 != sz) {
							Logger.warn("element type summary is not last node");
							return null;
						}
						if (!(nodes.get(i) instanceof FieldSummary)) {
							Logger.warn(
									"element type summary is not an instance node: " + nodes.get(i).getClass());
							return null;
						}

						FieldSummary arrayElementType = (FieldSummary) nodes.get(i);
						BasicDBObject typeElem = new BasicDBObject("$type",
								arrayElementType.getType().getMongoTypeId());
						filter = new BasicDBObject(path.toString(), typeElem);
						break outer;
					}
					path.append(".");
				}
				path.append(fieldNode.getKey());
				// A field node ends the path with an existence test, which a later summary node
				// would replace.
				if (last) {
					filter = new BasicDBObject(path.toString(), new BasicDBObject("$exists", true));
				}
			} else if (item instanceof FieldSummary) {
				FieldSummary fieldSummary = (FieldSummary) item;
				if (last) {
					// If the array summary has no document ancestor, the filter stays the empty
					// object created above.
					if (fieldSummary.getType() == FieldType.ARRAY) {
						FieldNode arrNode = fieldSummary.getDocumentAncestor();
						if (arrNode != null) {
							if (arrNode.isArray()) {
								filter = buildFirstElementFilter(path.toString());
							} else {
								filter = buildNonEmptyArrayFilter(path.toString());
							}
						}
					} else {

						BasicDBList and2 = new BasicDBList();
						BasicDBList nested;

						// Numeric summaries accept any of four number types through $or, because
						// one summary covers several stored number types.
						if (fieldSummary instanceof NumericSummary) {
							nested = new BasicDBList();

							nested.add(new BasicDBObject(path.toString(),
									new BasicDBObject("$type", FieldType.NUMBER.getMongoTypeId())));
							nested.add(new BasicDBObject(path.toString(),
									new BasicDBObject("$type", FieldType.NUMBER_LONG.getMongoTypeId())));
							nested.add(new BasicDBObject(path.toString(),
									new BasicDBObject("$type", FieldType.NUMBER_DECIMAL.getMongoTypeId())));
							nested.add(new BasicDBObject(path.toString(),
									new BasicDBObject("$type", FieldType.NUMBER_INT.getMongoTypeId())));

							and2.add(new BasicDBObject("$or", nested));

						} else {
							and2.add(new BasicDBObject(path.toString(),
									new BasicDBObject("$type", fieldSummary.getType().getMongoTypeId())));
						}

						// $type also matches array elements, so this clause keeps out documents
						// where the path is an array with elements. For example, nodes [n0, n1,
						// field age, numeric summary] give {$and: [{$or: [four $type tests on
						// age]}, {age: {$not: {$elemMatch: {$exists: true}}}}]}.
						if (!idPath) {
							BasicDBObject exists = new BasicDBObject("$exists", true);
							BasicDBObject elemMatch = new BasicDBObject("$elemMatch", exists);
							BasicDBObject notElemMatch = new BasicDBObject("$not", elemMatch);
							and2.add(new BasicDBObject(path.toString(), notElemMatch));
						}

						// The optional provider adds one more clause built from the final path.
						if (optionalFilterProvider.isPresent()) {
							and2.add(((FilterProvider) optionalFilterProvider.get())
									.createFilter(path.toString()));
						}
						filter = new BasicDBObject("$and", and2);
					}
				}
			}
		}
		// The main filter goes first, followed by the array clauses gathered on the way.
		if (and.size() > 0) {
			and.add(0, filter);
			filter = new BasicDBObject("$and", and);
		}

		Object queryFilter = res.getQuery();

		// Only a non-empty document query is combined; any other query value is ignored.
		if (queryFilter instanceof DBObject) {
			DBObject mongoFilter = (DBObject) queryFilter;
			if (!MongoHelper.isEmptyObject(mongoFilter)) {
				BasicDBList and2 = new BasicDBList();
				and2.add(queryFilter);
				and2.add(filter);
				filter = new BasicDBObject("$and", and2);
			}
		}

		Logger.debug(filter.toString());

		return filter;

	}
}
