package t3.utils.aj.query;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;
import com.mongodb.Cursor;
import com.mongodb.ExplainVerbosity;

import app.utils.connman.MongoConnection;
import t3.utils.queryplan.ExplainResult;

/**
 * A query that runs against a connection: the filter entry with its connection, the cursor it has
 * open, the text the user sees for it, and the window of results (skip and limit) that a view pages
 * through on top of the query's own skip and limit.
 */
public abstract class BaseQuery extends FilterEntry
{
	/** Batch size of the cursors, 0 for the server's default. */
	protected int defaultBatchSize;

	/** Results skipped by the view, on top of the query's own skip. */
	protected int skipCount;

	/** Most results the view takes, 0 for no limit. */
	protected int limitCount;

	private MongoConnection connection;
	private String queryText;
	private String description;
	private boolean excludesId;
	private Cursor cursor;

	protected BaseQuery(MongoConnection connection, String databaseName, String collectionName, MethodChain chain)
	{
		super(databaseName, collectionName, chain);
		this.connection = connection;
	}

	public MongoConnection getConnection()
	{
		return connection;
	}

	public void setConnection(MongoConnection connection)
	{
		// An open cursor stays on its old connection. Use prepare to switch connections and start
		// reading over.
		this.connection = connection;
	}

	/**
	 * Uses the connection for the next cursor.
	 */
	public void attach(MongoConnection connection)
	{
		setConnection(connection);
	}

	/**
	 * Uses the connection and drops any cursor opened before, so the next read starts from the
	 * first result.
	 */
	public void prepare(MongoConnection connection)
	{
		setConnection(connection);
		close();
	}

	/**
	 * Uses the connection only when the query has none yet.
	 */
	public void linkConnection(MongoConnection connection)
	{
		if(this.connection == null){
			setConnection(connection);
		}
	}

	/**
	 * Uses the connection after checking that it is open.
	 */
	public void checkConnection(MongoConnection connection)
	{
		// A null connection fails the same way as a closed one, and the stored connection is then
		// left unchanged.
		if(connection == null || connection.isClosed()){
			throw new IllegalStateException("The connection of the query is not open.");
		}
		setConnection(connection);
	}

	public boolean hasNext()
	{
		// The first read opens the cursor on whatever connection is set at that moment.
		return getCursor().hasNext();
	}

	public DBObject next()
	{
		return getCursor().next();
	}

	/**
	 * Ends reading: closes the cursor.
	 */
	public void finish()
	{
		close();
	}

	/**
	 * Number of results of the query.
	 */
	public long getSize()
	{
		return getCount();
	}

	/**
	 * True when the query narrows, orders or shapes its results.
	 */
	public boolean hasCriteria()
	{
		BasicDBObject query = getQuery();
		// The skip and limit here are the query's own, not the view's window.
		return (query != null && !query.isEmpty()) || hasSort() || hasProjection() || getSkip() > 0 || getLimit() > 0;
	}

	/**
	 * The projected field names, empty when all fields are returned.
	 */
	public List<String> getFields()
	{
		BasicDBObject projection = getProjection();
		// Projection keys are listed whatever their value, so the exclusion {_id: 0} still yields
		// "_id".
		return projection == null ? new ArrayList<>() : new ArrayList<>(projection.keySet());
	}

	/**
	 * The query as the user sees it, in its shell form.
	 */
	public String getDisplayString()
	{
		return toString();
	}

	public String getQueryText()
	{
		return queryText;
	}

	public void setQueryText(String queryText)
	{
		this.queryText = queryText;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * True when the results leave out the _id field, so views do not expect it.
	 */
	public boolean isExcludesId()
	{
		return excludesId;
	}

	public void setExcludesId(boolean excludesId)
	{
		this.excludesId = excludesId;
	}

	/**
	 * Sets the window of results for the next cursor and closes the open one.
	 */
	public void setSkipAndLimit(int skip, int limit)
	{
		// The window goes into skipCount and limitCount, not into the query's stages. Closing the
		// cursor makes the next read start with the new window.
		this.skipCount = skip;
		this.limitCount = limit;
		close();
	}

	public void setBatchSize(int batchSize)
	{
		this.defaultBatchSize = batchSize;
	}

	/**
	 * The open cursor, created on first use.
	 */
	public Cursor getCursor()
	{
		if(cursor == null){
			cursor = createCursor(connection);
		}
		return cursor;
	}

	/**
	 * Closes the open cursor; the next read opens a new one.
	 */
	public void close()
	{
		if(cursor != null){
			// The field is cleared before closeCursor runs, so even a close that throws leaves the
			// query ready to open a new cursor.
			Cursor open = cursor;
			cursor = null;
			closeCursor(open);
		}
	}

	/**
	 * True while the open cursor has results left, or before the first cursor of a valid query.
	 */
	public boolean hasMoreResults()
	{
		// Before any cursor exists, a valid query is taken to have results; this check does not
		// open a cursor.
		return cursor == null ? isValid() : cursor.hasNext();
	}

	/**
	 * A query plan can be asked for once the query is complete and has a connection.
	 */
	public boolean isExplainable()
	{
		return connection != null && isValid();
	}

	/**
	 * The filter document of the query.
	 */
	public BasicDBObject getFilter()
	{
		return getQuery();
	}

	public boolean hasSort()
	{
		BasicDBObject sort = getSort();
		return sort != null && !sort.isEmpty();
	}

	public boolean hasProjection()
	{
		BasicDBObject projection = getProjection();
		return projection != null && !projection.isEmpty();
	}

	public String getQueryJson()
	{
		BasicDBObject query = getQuery();
		return query != null ? query.toJson() : "{}";
	}

	public String getProjectionJson()
	{
		BasicDBObject projection = getProjection();
		return projection != null ? projection.toJson() : "{}";
	}

	@Override
	protected boolean isValid()
	{
		return getDatabaseName() != null && super.isValid();
	}

	public abstract BasicDBObject getQuery();

	public abstract BasicDBObject getProjection();

	public abstract BasicDBObject getSort();

	public abstract int getSkip();

	public abstract int getLimit();

	public abstract long getCount();

	public abstract ExplainResult explain(ExplainVerbosity verbosity);

	/**
	 * Keeps the open cursor alive on the server while it is idle.
	 */
	public abstract void setNoCursorTimeout();

	/**
	 * The filter of the query as JSON text.
	 */
	public abstract String toJson();

	protected abstract Cursor createCursor(MongoConnection connection);

	protected abstract void closeCursor(Cursor cursor);

	/**
	 * A copy with its own chain and no open cursor.
	 */
	protected BaseQuery copyAsBase() throws CloneNotSupportedException
	{
		BaseQuery copy = (BaseQuery) super.copyAsFilter();
		// Otherwise the copy would share the open cursor and could read from it or close it under
		// the original.
		copy.cursor = null;
		return copy;
	}
}
