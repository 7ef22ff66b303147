package t3.utils.aj.query;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.ExplainVerbosity;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.queryplan.ExplainResult;

/**
 * An aggregation on a collection: the aggregate call of the chain with its pipeline of stages and
 * its options. Stages are added in order; filter, sort, projection, skip and limit each add the
 * matching stage at the point where they are set.
 */
public class AggregateOperation extends BaseQuery
{
	private static final String AGGREGATE = "aggregate";

	private List<BasicDBObject> pipeline;
	/**
	 * Starts as options with nothing set; setOptions keeps this field non-null.
	 */
	private AggregationOptions options = AggregationOptions.builder().build();

	public static AggregateOperation create(String dbName, String collName)
	{
		return new AggregateOperation(null, dbName, collName, null);
	}

	public static AggregateOperation onCollection(String dbName, String collName)
	{
		return create(dbName, collName);
	}

	public static AggregateOperation forCollectionWith(String dbName, String collName, MethodChain chain)
	{
		return new AggregateOperation(null, dbName, collName, chain);
	}

	protected AggregateOperation(MongoConnection cc, String dbName, String collName, MethodChain chain)
	{
		super(cc, dbName, collName, chain);
		pipeline = new ArrayList<>();
		MethodCall call = getMethodCall();
		// With no aggregate call in the chain, one is added for the empty pipeline, so isValid
		// holds for a new operation.
		if(call == null){
			addCall(AGGREGATE, pipeline);
		}else if(call.getArgumentCount() > 0){
			// aggregate([stages], options) or aggregate(stage, stage, ...)
			List<?> stages = call.getArgumentAs(0, List.class);
			// A list as the first argument means the array form. Otherwise every argument is read
			// as a separate stage, and list elements that are not documents are dropped without
			// notice.
			if(stages != null){
				stages.stream().filter(BSONObject.class::isInstance)
						.forEach(stage -> pipeline.add(new BasicDBObject(((BSONObject) stage).toMap())));
				// Options are read only in the array form, from the second argument. In the other
				// form every argument counts as a stage.
				BasicDBObject opts = call.getArgumentAs(1, BasicDBObject.class);
				if(opts != null){
					options = app.utils.MongoHelper.parseAggregationOptions(opts);
				}
			}else{
				for(int i = 0; i < call.getArgumentCount(); i++){
					BSONObject stage = call.getArgumentAs(i, BSONObject.class);
					if(stage != null){
						pipeline.add(new BasicDBObject(stage.toMap()));
					}
				}
			}
		}
		// The text follows the pipeline as parsed; a new operation shows "[]".
		setQueryText(toJson());
	}

	/** The aggregate call of the chain. */
	public MethodCall getMethodCall()
	{
		return getCallByName(AGGREGATE);
	}

	/** The calls made on the aggregation's cursor, such as pretty(). */
	public List<MethodCall> getCursorMethods()
	{
		// Every call other than aggregate counts as a cursor call.
		return getChain().stream().filter(call -> !AGGREGATE.equals(call.getName())).collect(Collectors.toList());
	}

	public List<BasicDBObject> getPipeline()
	{
		// This returns the live list. Adding to it directly bypasses setQueryText, so the query
		// text no longer matches the pipeline.
		return pipeline;
	}

	public void addStage(String operator, Object specification)
	{
		pipeline.add(new BasicDBObject(operator, specification));
		setQueryText(toJson());
	}

	/**
	 * Adds a stage; the description says what the stage is for where the pipeline is built.
	 */
	public void addStage(String description, String operator, Object specification)
	{
		Logger.debug("aggregation stage '" + description + "': " + operator);
		addStage(operator, specification);
	}

	public void appendStage(String operator, Object specification)
	{
		addStage(operator, specification);
	}

	/**
	 * Each setter appends a stage rather than replacing one. Calling setFilter twice gives two
	 * $match stages, and getQuery then reports only the first.
	 */
	public void setFilter(BasicDBObject filter)
	{
		if(filter != null && !filter.isEmpty()){
			addStage("$match", filter);
		}
	}

	public void setSort(BasicDBObject sort)
	{
		if(sort != null && !sort.isEmpty()){
			addStage("$sort", sort);
		}
	}

	public void setProjection(BasicDBObject projection)
	{
		if(projection != null && !projection.isEmpty()){
			addStage("$project", projection);
		}
	}

	public AggregateOperation skip(int skip)
	{
		// skip(0) and negative values add no stage. getSkip reads back only the first $skip stage.
		if(skip > 0){
			addStage("$skip", skip);
		}
		return this;
	}

	public AggregateOperation limit(int limit)
	{
		if(limit > 0){
			addStage("$limit", limit);
		}
		return this;
	}

	public AggregationOptions getOptions()
	{
		return options;
	}

	public void setOptions(AggregationOptions options)
	{
		// Null resets to default options, so getOptions never returns null.
		this.options = options != null ? options : AggregationOptions.builder().build();
	}

	public AggregationOptions getAggregationOptions()
	{
		return getOptions();
	}

	public void setAggregationOptions(AggregationOptions options)
	{
		setOptions(options);
	}

	/** The specification of the first stage with that operator, or null. */
	private Object firstStage(String operator)
	{
		// The first matching stage wins, even when a later stage has the same operator.
		return pipeline.stream().filter(stage -> stage.containsField(operator)).findFirst()
				.map(stage -> stage.get(operator)).orElse(null);
	}

	@Override
	public BasicDBObject getQuery()
	{
		Object match = firstStage("$match");
		// A $match whose value is not a BasicDBObject reads as no filter, and the same holds for
		// projection and sort below.
		return match instanceof BasicDBObject ? (BasicDBObject) match : null;
	}

	@Override
	public BasicDBObject getProjection()
	{
		Object project = firstStage("$project");
		return project instanceof BasicDBObject ? (BasicDBObject) project : null;
	}

	@Override
	public BasicDBObject getSort()
	{
		Object sort = firstStage("$sort");
		return sort instanceof BasicDBObject ? (BasicDBObject) sort : null;
	}

	@Override
	public int getSkip()
	{
		Object skip = firstStage("$skip");
		// A missing or non-numeric $skip reads as 0.
		return skip instanceof Number ? ((Number) skip).intValue() : 0;
	}

	@Override
	public int getLimit()
	{
		Object limit = firstStage("$limit");
		return limit instanceof Number ? ((Number) limit).intValue() : 0;
	}

	private DBCollection collection(MongoConnection cc)
	{
		if(cc == null) throw new RuntimeException("connection has not been set for this query");
		if(getDatabaseName() == null) throw new IllegalArgumentException("Database must be set.");
		if(getCollectionName() == null) throw new IllegalArgumentException("Collection must be set.");
		return ((MongoClient) cc.getClient()).getDB(getDatabaseName()).getCollection(getCollectionName());
	}

	/** The pipeline with the view's window of results added at its end. */
	private List<DBObject> windowedPipeline()
	{
		// The view's window goes after the query's own stages, so it pages within their results.
		// With a $skip 10 stage and skipCount 20, the first 30 documents are passed over.
		List<DBObject> stages = new ArrayList<>(pipeline);
		if(skipCount > 0){
			stages.add(new BasicDBObject("$skip", skipCount));
		}
		if(limitCount > 0){
			stages.add(new BasicDBObject("$limit", limitCount));
		}
		return stages;
	}

	@Override
	protected Cursor createCursor(MongoConnection cc)
	{
		AggregationOptions cursorOptions = options;
		// A batch size forces rebuilt options, and only the settings listed here are carried over
		// from options.
		if(defaultBatchSize != 0){
			cursorOptions = AggregationOptions.builder()
					.batchSize(defaultBatchSize)
					.allowDiskUse(options.getAllowDiskUse())
					.maxTime(options.getMaxTime(java.util.concurrent.TimeUnit.MILLISECONDS), java.util.concurrent.TimeUnit.MILLISECONDS)
					.bypassDocumentValidation(options.getBypassDocumentValidation())
					.collation(options.getCollation())
					.build();
		}
		return collection(cc).aggregate(windowedPipeline(), cursorOptions);
	}

	@Override
	protected void closeCursor(Cursor cursor)
	{
		cursor.close();
	}

	@Override
	public long getCount()
	{
		// Counting uses the pipeline without the view's window, so paging does not change the
		// total.
		List<DBObject> stages = new ArrayList<>(pipeline);
		stages.add(new BasicDBObject("$count", "count"));
		try(Cursor counted = collection(getConnection()).aggregate(stages, options)){
			// $count emits no document when nothing matches, so an empty result falls through to
			// 0.
			if(counted.hasNext()){
				Object count = counted.next().get("count");
				return count instanceof Number ? ((Number) count).longValue() : 0;
			}
		}
		return 0;
	}

	@Override
	public ExplainResult explain(ExplainVerbosity verbosity)
	{
		CommandResult plan = collection(getConnection()).explainAggregate(new ArrayList<>(pipeline), options);
		return ExplainResult.parse(plan, getConnection().getCache());
	}

	/**
	 * Aggregation cursors keep the server's idle timeout: the aggregate command has no option to
	 * turn it off, so this only records that the request could not be applied.
	 */
	@Override
	public void setNoCursorTimeout()
	{
		Logger.warn("Not using option 'noCursorTimeout' since not supported for aggregation queries.");
	}

	/** The pipeline as a JSON array. */
	@Override
	public String toJson()
	{
		return "[" + pipeline.stream().map(BasicDBObject::toJson).collect(Collectors.joining(", ")) + "]";
	}

	/** A copy with its own pipeline and chain. */
	public AggregateOperation copy()
	{
		try {
			return (AggregateOperation) copyAsBase();
		}catch(CloneNotSupportedException e){
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected BaseQuery copyAsBase() throws CloneNotSupportedException
	{
		AggregateOperation copy = (AggregateOperation) super.copyAsBase();
		// Only the list is duplicated, so stages added to the copy do not appear in the original.
		// The stage documents themselves stay shared.
		copy.pipeline = new ArrayList<>(pipeline);
		return copy;
	}

	@Override
	protected boolean isValid()
	{
		return getMethodCall() != null && super.isValid();
	}
}
