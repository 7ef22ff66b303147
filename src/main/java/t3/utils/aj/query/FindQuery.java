/*
 * Builds a MongoDB find query as a chain of shell-style method calls and turns that chain into a
 * driver DBCursor or an explain result. Builder methods such as findWith, sortBy, skip and limit
 * append calls through addCall, which also refreshes the stored query text, and the getters read
 * back the arguments of the named calls. createCursor opens the collection from the connection and
 * applies the find call. It then replays the other calls in chain order onto the cursor and
 * finally applies the parent's skipCount and limitCount. getCount and explain both read the
 * connection, so one must be set before either is called.
 */
package t3.utils.aj.query;

import com.mongodb.BasicDBObject;
import com.mongodb.Bytes;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.ExplainVerbosity;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;
import com.mongodb.Tag;
import com.mongodb.TagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.queryplan.ExplainResult;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonUtils;

public class FindQuery extends BaseQuery
{
	
	/**
	 * forCollection and forCollectionWith set no connection, so openCursor throws until
	 * getConnection() returns one.
	 */
	public static FindQuery forCollection(String dbName, String collName)
	{
		return new FindQuery(null, dbName, collName, null);
	}
	
	public static FindQuery forConnection(MongoConnection cc, String dbName, String collName)
	{
		return new FindQuery(cc, dbName, collName, null);
	}
	
	public static FindQuery forCollectionWith(String dbName, String collName, MethodChain chain)
	{
		return new FindQuery(null, dbName, collName, chain);
	}
	
	protected FindQuery(MongoConnection cc, String dbName, String collName, MethodChain chain)
	{
		super(cc, dbName, collName, chain);
		
		// Seeds the query text from toJson, which gives "{}" while the current call has no
		// arguments; trimToEmpty also turns a null into an empty string.
		setQueryText(StringUtils.trimToEmpty(toJson()));
	}

	@Override
	public FilterEntry addCall(MethodCall call)
	{
		// When hasFindCall() is true and the incoming call is not find, an empty find() is first
		// added through the parent's addCall(String, ...) before the incoming call is added.
		if(hasFindCall() && !call.getName().equals("find")){
			super.addCall("find", new BasicDBObject());
		}
		
		FilterEntry fe = super.addCall(call);
		
		// The text is rebuilt after every call because toJson reads the first argument of the
		// current call, which the new call may have changed.
		setQueryText(toJson());
		
		return fe;
	}
	
	public FindQuery findWith(BasicDBObject query, BasicDBObject projection)
	{
		// A null query becomes an empty document, so find gets a filter in every branch; a null
		// projection yields a one-argument find(query), which createCursor passes to the
		// single-argument DBCollection.find.
		if(projection == null){
			if(query == null){
				addCall("find", new BasicDBObject());
			}else{
				addCall("find", query);
			}
		}else{
			if(query == null){
				addCall("find", new BasicDBObject(), projection);
			}else{
				addCall("find", query, projection);
			}
		}
		
		return this;
	}
	
	public FindQuery filterBy(BasicDBObject query)
	{
		return findWith(query, null);
	}
	
	public FindQuery findJson(String filterJson, String projectionJson) throws JsonParseException
	{
		// The projection string goes through parseProjection too, so whether a one- or
		// two-argument find is added depends on what it returns for a null string.
		return findWith(JsonUtils.parseQuery(filterJson), JsonUtils.parseProjection(projectionJson));
	}
	
	public FindQuery filterJson(String queryJson) throws JsonParseException
	{
		return findJson(queryJson, null);
	}
	
	public FindQuery sortBy(BasicDBObject orderBy)
	{
		// A null order leaves the chain unchanged.
		if(orderBy != null){
			addCall("sort", orderBy);
		}
		
		return this;
	}
	
	public FindQuery sortJson(String sortJson) throws JsonParseException
	{
		return sortBy(JsonUtils.parseSort(sortJson));
	}
	
	public FindQuery skip(int skipCount)
	{
		// Only positive counts are recorded: skip(0) or skip(-3) adds no call, and without any
		// skip call getSkip falls back to 0.
		if(skipCount > 0){
			addCall("skip", skipCount);
		}
		
		return this;
	}

	public FindQuery limit(int limit)
	{
		// As with skip, zero or negative limits add no call, and a missing limit reads back as 0
		// from getLimit.
		if(limit > 0){
			addCall("limit", limit);
		}
		
		return this;
	}
	
	@Override
	public BasicDBObject getQuery()
	{
		// The filter is argument 0 of the find call and the projection is argument 1; both are
		// requested as BasicDBObject.
		return (BasicDBObject)getParameter("find", 0, BasicDBObject.class);
	}
	
	@Override
	public BasicDBObject getProjection()
	{
		return (BasicDBObject)getParameter("find", 1, BasicDBObject.class);
	}
	
	@Override
	public BasicDBObject getSort()
	{
		return (BasicDBObject)getParameter("sort", 0, BasicDBObject.class);
	}
	
	@Override
	public int getSkip()
	{
		// A missing skip call gives null here, which maps to 0; a non-integral Number is truncated
		// by intValue.
		Number skipNum = (Number)getParameter("skip", 0, Number.class);
		return skipNum != null ? skipNum.intValue() : 0;
	}
	
	@Override
	public int getLimit()
	{
		Number limitNum = (Number)getParameter("limit", 0, Number.class);
		return limitNum != null ? limitNum.intValue() : 0;
	}
	
	private DBCursor currentCursor()
	{
		return (DBCursor)getCursor();
	}

	@Override
	public void setNoCursorTimeout()
	{
		DBCursor dcur = currentCursor();
		
		// Saves the current option bitmask so it can be restored if the server refuses the
		// no-timeout flag.
		int curOpts = dcur.getOptions();
		dcur.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
		
		boolean setOpts = true;
		try {
			// probe the cursor; fails if the server rejects the option
			dcur.hasNext();
		} catch(Exception e){
			Logger.warn(e, "Not using option 'noCursorTimeout' since not supported for current query.");
			
			setOpts = false;
		}
		
		// Restoring the saved bitmask removes the no-timeout bit and leaves options set earlier as
		// they were.
		if(!setOpts){
			dcur.setOptions(curOpts);
		}
	}

	@Override
	public long getCount()
	{
		long size = 0;
		
		// A separate cursor, built from the full chain plus skipCount and limitCount, is opened
		// for each count and closed by try-with-resources; DBCursor.count ignores the cursor's
		// skip and limit.
		try(DBCursor ccur = openCursor()){ 
			size = ccur.count();
			
			Logger.debug(String.format("FindQuery: find cursor %s reports count of %d", System.identityHashCode(ccur), size));
		} 
		return size;
	}

	@Override
	public ExplainResult explain(ExplainVerbosity verbosity)
	{
		DBObject expDoc;
		
		// With no verbosity the cursor's own explain is used, on a cursor that is closed right
		// afterwards.
		if(verbosity == null){
			try(DBCursor ccur = openCursor()){
				expDoc = ccur.explain();
			}
		}else{
			// The cursor explains at the default verbosity only, so other levels run the explain
			// command on the same find.
			BasicDBObject find = new BasicDBObject("find", getCollectionName());
			// The command is rebuilt from the getters: a missing filter becomes an empty document,
			// and projection and sort are added only when present.
			find.append("filter", getQuery() != null ? getQuery() : new BasicDBObject());
			if(getProjection() != null) find.append("projection", getProjection());
			if(getSort() != null) find.append("sort", getSort());
			// Skip is the sum of the chain's skip and skipCount, e.g. 10 and 5 give 15; for limit
			// a positive limitCount wins, e.g. 20 over 100 gives 20, and the chain's limit is used
			// only when limitCount is not positive.
			if(getSkip() + skipCount > 0) find.append("skip", getSkip() + skipCount);
			if(limitCount > 0 || getLimit() > 0) find.append("limit", limitCount > 0 ? limitCount : getLimit());
			// Any verbosity other than QUERY_PLANNER or EXECUTION_STATS maps to allPlansExecution.
			String level = verbosity == ExplainVerbosity.QUERY_PLANNER ? "queryPlanner"
					: verbosity == ExplainVerbosity.EXECUTION_STATS ? "executionStats" : "allPlansExecution";
			CommandResult reply = ((MongoClient)getConnection().getClient()).getDB(getDatabaseName())
					.command(new BasicDBObject("explain", find).append("verbosity", level));
			// A refused explain comes back as a reply, not as an exception like the cursor's.
			reply.throwOnError();
			expDoc = reply;
		}
		
		// Both paths pass the raw explain document and the connection's cache to
		// ExplainResult.parse.
		return ExplainResult.parse(expDoc, getConnection().getCache());
	}

	private DBCursor openCursor()
	{
		MongoConnection cc = getConnection();
		// Fails fast when no connection is set, before createCursor touches the client.
		if(cc == null) throw new RuntimeException("connection has not been set for this query"); 
		
		return (DBCursor)createCursor(cc);
		
	}
	
	@Override
	protected Cursor createCursor(MongoConnection cc)
	{
		DB db = null;
		
		String dbName = getDatabaseName();
		// Database and collection names are both required; a null name throws before any find is
		// built.
		if(dbName != null){
			db = ((MongoClient)cc.getClient()).getDB(dbName);
		}else{
			throw new IllegalArgumentException("Database must be set.");
		}
		
		DBCollection dbcoll = null;
		
		String collName = getCollectionName();
		if(collName != null){
			dbcoll = db.getCollection(collName);
		}else{
			throw new IllegalArgumentException("Collection must be set.");
		}

		MethodCall findCall = getCallByName("find");
		// Without a find call the cursor runs an empty filter, which matches every document.
		if(findCall == null){
			findCall = new MethodCall("find", new BasicDBObject());
		}
		
		DBCursor dcur;
		
		// The argument count picks the DBCollection.find overload; getArgumentAs yields null for
		// an argument of the wrong type, which is reported as an invalid query or projection
		// rather than as a cast failure.
		if(findCall.getArgumentCount() == 0){
			dcur = dbcoll.find();
		} else if(findCall.getArgumentCount() == 1){
			DBObject queryObj = (DBObject)findCall.getArgumentAs(0, DBObject.class);
			if(queryObj == null){
				throw new IllegalArgumentException("Invalid query.");
			}
			dcur = dbcoll.find(queryObj);
		}else if(findCall.getArgumentCount() == 2){
			DBObject queryObj = (DBObject)findCall.getArgumentAs(0, DBObject.class);
			if(queryObj == null){
				throw new IllegalArgumentException("Invalid query.");
			}
			
			DBObject projObj = (DBObject)findCall.getArgumentAs(1, DBObject.class);
			if(projObj == null){
				throw new IllegalArgumentException("Invalid projection.");
			}
			
			dcur = dbcoll.find(queryObj, projObj);
		}else{
			// Three or more find arguments are rejected.
			throw new IllegalArgumentException("Invalid number of arguments to find().");
		}
		
		// system.profile reads are pinned to the primary; because this is set before the chain is
		// replayed, a readPref call in the chain still overrides it.
		if("system.profile".equals(getCollectionName())){
			dcur.setReadPreference(ReadPreference.primary());
		}
		
		// A one-element array holds the batch size so the lambda can update it; it starts at
		// defaultBatchSize and the last batchSize call in the chain wins.
		Number setBatchSize[] = new Number[]{ defaultBatchSize };
		
		// Calls are applied in chain order, so a later call replaces an earlier one wherever the
		// cursor setter overwrites its value; an unknown name aborts cursor creation with an
		// exception.
		getChain().forEach((call) -> {
			String callName = call.getName();
			// The find call itself was applied to the collection above.
			if("find".equals(callName)){
				return;
			}
			
			if("_addSpecial".equals(callName)){
				applySpecial(dcur, call);
			} else if("addOption".equals(callName)){
				applyOption(dcur, call);
			} else if("batchSize".equals(callName)){
				setBatchSize[0] = call.getNumberArgument(0);
			} else if("hint".equals(callName)){
				applyHint(dcur, call);
			} else if("limit".equals(callName)){
				applyLimit(dcur, call);
			} else if("max".equals(callName)){
				applyMax(dcur, call);
			} else if("maxTimeMS".equals(callName)){
				applyMaxTime(dcur, call);
			} else if("min".equals(callName)){
				applyMin(dcur, call);
			} else if("pretty".equals(callName)){
				applyPretty(dcur, call);
			} else if("readPref".equals(callName)){
				applyReadPref(dcur, call);
			} else if("showDiskLoc".equals(callName)){
				applyShowDiskLoc(dcur, call);
			} else if("skip".equals(callName)){
				applySkip(dcur, call);
			} else if("snapshot".equals(callName)){
				applySnapshot(dcur, call);
			} else if("sort".equals(callName)){
				applySort(dcur, call);
			} else {
				throw new IllegalArgumentException("Invalid cursor method '" + callName + "'.");
			}
		});
		
		// Batch size is applied once after the loop, so its position in the chain does not matter.
		applyBatchSize(dcur, setBatchSize[0]);
		
		// These come after the chain, and DBCursor.skip and limit set rather than add, so a
		// positive value replaces the chain's; e.g. chain skip 10 with skipCount 5 leaves the
		// cursor skipping 5.
		if(skipCount > 0){
			dcur.skip(skipCount);
		}
		
		if(limitCount > 0){
			dcur.limit(limitCount);
		}
		
		Logger.debug(String.format("FindQuery: created find cursor %s for query=%s skip=%s limit=%s", System.identityHashCode(dcur), dcur.getQuery(), skipCount, dcur.getLimit()));
		
		return dcur;
	}

	@Override
	protected void closeCursor(Cursor cur)
	{
		Logger.debug(String.format("FindQuery: closing find cursor %s", System.identityHashCode(cur)));
		
		cur.close();
	}
	
	private void applySpecial(DBCursor dcur, MethodCall mcall)
	{
		// The special's name must be a String; the second argument is passed through untyped.
		String specialName = (String)mcall.getArgumentAs(0, String.class);
		if(specialName == null){
			throw new IllegalArgumentException("Invalid type of _addSpecial method name argument.");
		}
		
		dcur.addSpecial(specialName, mcall.getArgument(1));
	}
	
	private void applyOption(DBCursor dcur, MethodCall mcall)
	{
		// getNumberArgument parses the argument's string form; a null result adds no option, and
		// limit, maxTime and skip below follow the same rule.
		Number numOption = mcall.getNumberArgument(0);
		if (numOption != null) {
			dcur.addOption(numOption.intValue());
		}
	}
	
	private void applyBatchSize(DBCursor dcur, Number numBatchSize)
	{
		// A null or zero size leaves the cursor's batch size untouched.
		if(numBatchSize != null){
			int batchSize = numBatchSize.intValue();
			if(batchSize != 0){
				Logger.debug(String.format("setting batch size of %d", batchSize));
				dcur.batchSize(batchSize);
			}
		}
	}

	private void applyHint(DBCursor dcur, MethodCall mcall)
	{
		// The argument is tried first as a String index name, then as an index key document; any
		// other type throws.
		String indexName = (String)mcall.getArgumentAs(0, String.class);
		if(indexName != null){
			dcur.hint(indexName);
		}else{
			DBObject indexObj = (DBObject)mcall.getArgumentAs(0, DBObject.class);
			if(indexObj != null){
				dcur.hint(indexObj);
			}else{
				throw new IllegalArgumentException("Invalid type of hint method index argument.");
			}
		}	
	}
	
	private void applyLimit(DBCursor dcur, MethodCall mcall)
	{
		Number cnt = mcall.getNumberArgument(0);
		if (cnt != null) {
			dcur.limit(cnt.intValue());
		}
	}
	
	private void applyMax(DBCursor dcur, MethodCall mcall)
	{
		// Unlike hint, max and min accept only a document argument.
		DBObject index = (DBObject)mcall.getArgumentAs(0, DBObject .class);
		if (index != null) {
			dcur.max(index);
		}else{
			throw new IllegalArgumentException("Invalid type of max argument.");
		}
	}
	
	private void applyMaxTime(DBCursor dcur, MethodCall mcall)
	{
		Number ms = mcall.getNumberArgument(0);
		if (ms != null) {
			// The value is taken as milliseconds and kept as a long.
			dcur.maxTime(ms.longValue(), TimeUnit.MILLISECONDS);
		}
	}
	
	private void applyMin(DBCursor dcur, MethodCall mcall)
	{
		DBObject index = (DBObject)mcall.getArgumentAs(0, DBObject.class);
		if (index != null) {
			dcur.min(index);
		}else{
			throw new IllegalArgumentException("Invalid type of min argument.");
		}
	}
	
	private void applyPretty(DBCursor dcur, MethodCall mcall)
	{
		// output formatting only; nothing to apply to the cursor
	}
	
	private void applyReadPref(DBCursor dcur, MethodCall mcall)
	{
		// A missing or null mode leaves the cursor's read preference as it was.
		String readPref = mcall.getStringArgument(0);
		if (readPref == null) return;
		
		// primary is handled first and ignores any tag argument; with one argument the other four
		// modes map straight to driver presets, and an unknown mode name changes nothing.
		if ("primary".equals(readPref)){ 
			dcur.setReadPreference(ReadPreference.primary());
		} else if (mcall.getArgumentCount() == 1) {
			if ("primaryPreferred".equals(readPref)) {
				dcur.setReadPreference(ReadPreference.primaryPreferred());
			} else if ("secondary".equals(readPref)) {
				dcur.setReadPreference(ReadPreference.secondary());
			} else if ("secondaryPreferred".equals(readPref)) {
				dcur.setReadPreference(ReadPreference.secondaryPreferred());
			} else if ("nearest".equals(readPref)) {
				dcur.setReadPreference(ReadPreference.nearest());
			}
		} else {
			// A List is checked before DBObject because a BasicDBList is both; an argument of any
			// other type is cleared to null so the untagged preset is used.
			List<BSONObject> argTagSets = new ArrayList<>();
			boolean tagSet = false;
			
			Object tagSetsArg = mcall.getArgument(1);
			// With a list of tag sets, elements that are not BSON documents are dropped. If all
			// are dropped, the list is empty but tagSetsArg is still non-null.
			if(tagSetsArg instanceof List) {
				argTagSets.addAll(((List<?>)tagSetsArg).stream()
						.filter(o -> o instanceof BSONObject)
						.map(o -> (BSONObject)o)
						.collect(Collectors.toList()));
			}else if(tagSetsArg instanceof DBObject){
				argTagSets.add((DBObject)tagSetsArg);
				// tagSet marks a single document, whose one converted TagSet is taken with get(0)
				// for the single-TagSet overload.
				tagSet = true;
			}else{
				tagSetsArg = null;
			}
			
			// Each mode uses the untagged preset when tagSetsArg is null, the single-TagSet
			// overload for one document, or the list overload otherwise; an unknown mode leaves
			// the cursor unchanged.
			if ("primaryPreferred".equals(readPref)) {
				if(tagSetsArg == null){
					dcur.setReadPreference(ReadPreference.primaryPreferred());
				}else{
					if(tagSet){
						dcur.setReadPreference(ReadPreference.primaryPreferred(toTagSets(argTagSets).get(0)));
					}else{
						dcur.setReadPreference(ReadPreference.primaryPreferred(toTagSets(argTagSets)));
					}
				}
			} else if ("secondary".equals(readPref)) {
				if(tagSetsArg == null){
					dcur.setReadPreference(ReadPreference.secondary());
				}else{
					if(tagSet){
						dcur.setReadPreference(ReadPreference.secondary(toTagSets(argTagSets).get(0)));
					}else{
						dcur.setReadPreference(ReadPreference.secondary(toTagSets(argTagSets)));
					}
				}
			} else if ("secondaryPreferred".equals(readPref)) {
				if(tagSetsArg == null){
					dcur.setReadPreference(ReadPreference.secondaryPreferred());
				}else{
					if(tagSet){
						dcur.setReadPreference(ReadPreference.secondaryPreferred(toTagSets(argTagSets).get(0)));
					}else{
						dcur.setReadPreference(ReadPreference.secondaryPreferred(toTagSets(argTagSets)));
					}
				}
			} else if ("nearest".equals(readPref)) {
				if(tagSetsArg == null){
					dcur.setReadPreference(ReadPreference.nearest());
				}else{
					if(tagSet){
						dcur.setReadPreference(ReadPreference.nearest(toTagSets(argTagSets).get(0)));
					}else{
						dcur.setReadPreference(ReadPreference.nearest(toTagSets(argTagSets)));
					}
				}
			}
		}
	}
	
	private void applyShowDiskLoc(DBCursor dcur, MethodCall mcall)
	{
		// The call's arguments are not read; the call's presence alone switches the option on, as
		// with snapshot below.
		dcur.showDiskLoc();
	}
	
	private void applySkip(DBCursor dcur, MethodCall mcall)
	{
		Number cnt = mcall.getNumberArgument(0);
		if (cnt != null) {
			dcur.skip(cnt.intValue());
		}
	}
	
	private void applySnapshot(DBCursor dcur, MethodCall mcall)
	{
		dcur.snapshot();
	}
	
	private void applySort(DBCursor dcur, MethodCall mcall)
	{
		// A sort argument of the wrong type reads as null and throws here rather than being
		// skipped.
		DBObject sortObj = (DBObject)mcall.getArgumentAs(0, DBObject.class);
		if(sortObj == null){
			throw new IllegalArgumentException("Invalid type of sort argument.");
		}
		
		dcur.sort(sortObj);
	}
	
	/**
	 * Each document becomes one TagSet whose tags are its key/value pairs with values stringified,
	 * e.g. {dc: "east", rack: 2} gives tags dc=east and rack=2; a null list returns null.
	 */
	private List<TagSet> toTagSets(List<BSONObject> tagSetMaps){
		return tagSetMaps == null ? null : 
				(List)tagSetMaps.stream().map(ts -> {
					List tags = new ArrayList<>();
					
					Set s = ts.keySet();
					for(String key : (Set<String>)s){
						String val = ts.get(key).toString();
						tags.add(new Tag(key, val));
					}
					
					return new TagSet(tags);
				}).collect(Collectors.toList());
	}
	
	@Override
	protected boolean isValid()
	{
		// The query is valid only when its latest call is find; a query with no calls is not.
		return getCurrentCall() != null && "find".equals(getCurrentCall().getName()) && super.isValid();
	}

	@Override
	public String toString()
	{
		// find() is appended to the parent's text whenever hasFindCall() reports true.
		return super.toString() + (hasFindCall() ? "find()" : "");
	}

	protected FindQuery copyQuery() throws CloneNotSupportedException
	{
		// clone, copyAsBase and copyAsFilter all route here, and the copy itself is made by the
		// parent's copyAsBase; the cast expects that copy to be a FindQuery.
		return (FindQuery) super.copyAsBase();
	}

	@Override
	public String toJson()
	{
		// The JSON comes from the first argument of the current call, whatever its name; no
		// current call, no arguments or an argument that is not a BasicDBObject all give "{}".
		MethodCall find = getCurrentCall();
		if(find != null){
			if(find.getArgumentCount() != 0){
				BasicDBObject query = (BasicDBObject)find.getArgumentAs(0, BasicDBObject.class);
				return query != null ? query.toJson() : "{}";
			}
		}
		
		return "{}";
	}
	
	@Override
	protected BaseQuery copyAsBase() throws CloneNotSupportedException
	{
		return copyQuery();
	}
	
	@Override
	protected FilterEntry copyAsFilter() throws CloneNotSupportedException
	{
		return copyQuery();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return copyQuery();
	}
}
