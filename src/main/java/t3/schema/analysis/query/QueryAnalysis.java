/*
 * Walks the documents of one collection and accumulates their structure into an analysis result,
 * then reports the outcome to a listener. run parses the query and sort, opens a find cursor or a
 * $sample aggregation according to the sample mode, and processes documents one at a time. Each
 * document is walked depth-first through a work deque: analyzeObject and analyzeArray push nested
 * objects and arrays back onto it. Progress counters and the finished and aborted flags are
 * volatile, so a monitor thread can poll them and cancel can stop the loop from another thread.
 */
package t3.schema.analysis.query;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

import t3.model.DbNode;
import t3.model.SampleMode;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.ArrayNode;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.stats.histogram.ObjectSummary;
import app.stats.histogram.ValueBatcher;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import app.utils.document.FieldType;
import t3.utils.shelljson.JsonParseException;

/**
 * Analyzes the documents of a collection and builds a summary of their
 * structure.
 */
public class QueryAnalysis implements Runnable {

	private final AnalysisResult node;

	/**
	 * Work deque and per-document visited set; both are reused across documents and only touched
	 * by the analysis thread.
	 */
	final private ArrayDeque pending = new ArrayDeque();
	final private HashSet visited = new HashSet();

	/**
	 * Read by the progress monitor while the loop updates them; totalCount is capped at the limit
	 * for the sampling modes.
	 */
	private volatile int totalCount = 0;
	private volatile int processedCount = 0;

	private final MongoClient client;
	private final SampleMode mode;
	private final String query;
	private final String sortCriteria;
	private final int limit;
	private final boolean summarizeArrays;

	private final QueryListener listener;
	private volatile boolean finished = false;
	private DocumentConverter typeDetector = new DocumentConverter();
	
	private final ValueBatcher collector = new ValueBatcher();
	/**
	 * Set by cancel from another thread and checked before each document, so a document already
	 * being walked is completed.
	 */
	private volatile boolean aborted = false;

	public QueryAnalysis(DbNode dbNode, String query, String sort, SampleMode mode, int limit,
			boolean summarizeArrays, QueryListener listener) {
		Optional optionalCnn = dbNode.getConnection();

		// Optional.get throws if the node has no connection, so construction fails before any
		// thread is started.
		MongoClient client = (MongoClient) ((MongoConnection) optionalCnn.get()).getClient();
		this.client = client;

		this.query = query;
		this.sortCriteria = sort;
		this.mode = mode;
		this.limit = limit;
		this.summarizeArrays = summarizeArrays;
		this.listener = listener;
		this.node = new AnalysisResult(dbNode);
		this.node.setLimit(limit);
		this.node.setMode(mode);
		this.node.setSummarizeArrays(summarizeArrays);
	}

	public void run() {
		node.setStartTime(new Date());

		DB db = client.getDB(node.getDatabase());
		DBCollection col = db.getCollection(node.getName());

		// This local shadows the aborted field; the field is set by cancel, and the local decides
		// which callback is made.
		boolean aborted = false;
		BasicDBObject parsedQuery;
		ExtendedJsonParser parser = new ExtendedJsonParser();

		// On a parse error onError is called and run returns before the try block, so finished
		// stays false; the monitor still stops because the future is done.
		try {
			parsedQuery = parser.parse(this.query);
			Logger.debug(parsedQuery.toString());
			node.setCriteria(parsedQuery);
		} catch (JsonParseException e) {
			String message = logPrefix() + " : Invalid JSON in query criteria!";
			node.setEndTime(new Date());
			listener.onError(node, message, e);
			return;
		}

		BasicDBObject parsedSort;

		// Sort is not parsed for random sampling, because $sample returns documents in no set
		// order.
		if (mode != SampleMode.RANDOM_DOCS) {
			try {
				parsedSort = parser.parse(this.sortCriteria);

			} catch (JsonParseException e) {
				String message = logPrefix() + " : Invalid JSON in sort criteria!";
				node.setEndTime(new Date());
				listener.onError(node, message, e);
				return;
			}
		} else {
			parsedSort = new BasicDBObject();
		}
		Logger.debug(parsedQuery.toString());

		node.setSort(parsedSort);

		Cursor cursor = null;
		try {
			// This counts the whole collection, not just the documents that match the query.
			node.setCount(col.count());

			if (mode == SampleMode.RANDOM_DOCS) {
				List pipeline = new ArrayList();
				// $match is added only for a non-empty query, so an empty criteria object samples
				// the whole collection.
				if (parsedQuery != null && parsedQuery.size() > 0) {
					pipeline.add(new BasicDBObject("$match", parsedQuery));
				}

				pipeline.add(new BasicDBObject("$sample", new BasicDBObject("size", limit)));

				cursor = col.aggregate(pipeline, AggregationOptions.builder().allowDiskUse(true)
						.outputMode(AggregationOptions.OutputMode.CURSOR).build());
				// $sample returns at most limit documents, so limit is taken as the expected
				// total.
				totalCount = limit;
			} else {
				// Sort is applied only when a query or sort string was given.
				if (this.query == null && this.sortCriteria == null) {
					cursor = col.find(parsedQuery);
				} else {
					cursor = col.find(parsedQuery).sort(parsedSort);
				}
				// Counts the matching documents, before any limit is applied.
				totalCount = ((DBCursor) cursor).count();
				processedCount = 0;

				if (mode == SampleMode.LAST_DOCS) {
					if (limit < totalCount) {
						// For example, 1000 matches with limit 100 skips 900, so the last 100 in
						// sort order are read.
						cursor = ((DBCursor) cursor).skip(totalCount - limit);
					}
				}
			}
			// For example, 1000 matches with limit 100 gives totalCount 100, so progress reads
			// against the sampled amount.
			if (mode == SampleMode.FIRST_DOCS || mode == SampleMode.LAST_DOCS || mode == SampleMode.RANDOM_DOCS) {
				if (limit < totalCount) {
					totalCount = limit;
				}
			}

			while (cursor.hasNext()) {

				if (Thread.currentThread().isInterrupted() || this.aborted) {
					Logger.debug("analysis aborted");
					aborted = true;
					break;
				}

				// Each document is an object: count it and queue it for
				// analysis.

				DBObject rootObj = (DBObject) cursor.next();

				node.root.countType(FieldType.OBJECT);

				// Cleared per document, so each node is marked seen at most once per document and
				// its seen count becomes a document count.
				visited.clear();
				pending.add(new QueryTask(this, rootObj, node.root.getRootField()));

				// Nested values are pushed to the front and polled from the front, so the walk is
				// depth-first.
				while (pending.size() > 0) {

					QueryTask task = (QueryTask) pending.pollFirst();

					// Get all keys / values within the subDoc and add to
					// it.
					if (task.value instanceof BasicBSONList) {
						analyzeArray((BasicBSONList) task.value, (ArrayNode) task.node);
					} else {
						analyzeObject((DBObject) task.value, (ObjectSummary) task.node);
					}

				}
				processedCount++;
				// Stops after limit documents; RANDOM_DOCS relies on $sample for its limit, and
				// other modes read every match.
				if (mode == SampleMode.FIRST_DOCS || mode == SampleMode.LAST_DOCS) {
					if (processedCount >= limit) {
						break;
					}
				}

			}

			// Flushes batched values only on normal exit; error paths return without flushing.
			collector.flush();
		} catch (MongoSocketException e) {
			String message = logPrefix() + " : Connection error!";
			Logger.error(e, message);
			node.setEndTime(new Date());
			listener.onError(node, message, e);
			return;
		} catch (MongoInterruptedException e) {
			aborted = true;
		} catch (MongoException e) {
			String message = logPrefix() + " : Database error!";
			Logger.error(e, message);
			node.setEndTime(new Date());
			listener.onError(node, message, e);
			return;
		} catch (IllegalStateException e) {
			String message = logPrefix() + " : Error!";
			Logger.error(e, message);
			node.setEndTime(new Date());
			listener.onError(node, message, e);
			return;
		} catch (Throwable e) {
			String message = logPrefix() + " : An error occurred during the analysis!";
			Logger.error(e, message);
			node.setEndTime(new Date());
			listener.onError(node, message, e);
			return;
		} finally {
			finished = true;
			// Merges a cancel that arrived while the loop was running into the local flag.
			if(this.aborted) {
				aborted = true;
			}
			node.computeStats();
			node.setEndTime(new Date());
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable t) {
				}
			}

		}

		// Stats are computed again before the result is flagged as aborted and reported.
		if (aborted) {
			node.computeStats();
			node.setAborted(true);
			String message = logPrefix() + " : The analysis was aborted";
			listener.onAborted(node, message);
			return;
		}

		
		listener.onComplete(node);

	}

	private String logPrefix() {
		return "[" + node.getDatabase() + "." + node.getName() + "@" + node.getIdentity() + "]";
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Each key gets the summary for its name and detected type, so a field seen with two types
	 * gets two summaries. Objects and arrays are queued to be walked next.
	 */
	@SuppressWarnings("rawtypes")
	private void analyzeObject(DBObject value, ObjectSummary summary) {

		Iterator iter = value.keySet().iterator();
		String key;
		// First do basic analysis, add to sub-nodes
		while (iter.hasNext()) {
			key = (String) iter.next();
			Object fieldValue = value.get(key);

			FieldType subType = this.typeDetector.getFieldTypeOf(fieldValue);

			FieldSummary fieldItem = summary.getField(key, subType);

			collector.add(fieldItem, fieldValue);

			// Mark document ancestor and field itself as 'seen'
			FieldNode ancestor = fieldItem.getDocumentAncestor();
			// The enclosing document node and the field are each marked once per document; repeats
			// in the same document are skipped through the visited set.
			if (!visited.contains(ancestor)) {
				ancestor.markSeen();
				visited.add(ancestor);
			}
			if (!visited.contains(fieldItem)) {
				fieldItem.markSeen();
				visited.add(fieldItem);
			}

			if (subType == FieldType.OBJECT || subType == FieldType.ARRAY) {
				pending.push(new QueryTask(this, (BSONObject) fieldValue, fieldItem));
			}
		}
	}

	/**
	 * With summarizeArrays, only the element types are counted, and elements are neither collected
	 * nor walked. Otherwise each position gets its own element summary by type and index. For
	 * example, [1, "a"] gives index 0 as a number and index 1 as a string.
	 */
	@SuppressWarnings("rawtypes")
	private void analyzeArray(BasicBSONList value, ArrayNode arrayNode) {

		Iterator iter = ((BasicBSONList) value).iterator();

		int idx = 0;

		// First do basic analysis, add to sub-nodes
		while (iter.hasNext()) {

			Object fieldValue = iter.next();

			FieldType subType = this.typeDetector.getFieldTypeOf(fieldValue);

			if (summarizeArrays) {
				arrayNode.addType(subType);
			} else {
				FieldSummary fieldItem = arrayNode.getElement(subType, idx++);
				collector.add(fieldItem, fieldValue);
				// Mark field and parent field as 'seen'
				if (!visited.contains(fieldItem)) {
					fieldItem.markSeen();
					// The array field itself is marked seen together with its first newly seen
					// element.
					fieldItem.getNode().markSeen();
					visited.add(fieldItem);
				}
	
				if (subType == FieldType.OBJECT || subType == FieldType.ARRAY) {
					pending.push(new QueryTask(this, (BSONObject) fieldValue, fieldItem));
				}
			}
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getProcessedCount() {
		return processedCount;
	}

	/**
	 * Only raises the flag; the loop notices it before the next document, and the future's cancel
	 * may also interrupt the thread.
	 */
	public void cancel() {
		this.aborted = true;
	}
}
