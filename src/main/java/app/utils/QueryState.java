/*
 * Holds the state of one query run: the query, its filter, projection and sort rendered to text
 * once at construction, the accumulated result documents and paging counters. Accessors that read
 * the query return "" or null when it is null, so a state from the no-argument constructor works
 * as an empty placeholder. Callers set the start index, then step currentIndex with incrementIndex
 * and decrementIndex. markDone and closeQuery are independent, so closing the query does not set
 * done.
 */
package app.utils;

import com.mongodb.BasicDBObject;

import java.time.Duration;
import java.util.Collection;

import app.utils.connman.MongoConnection;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import t3.utils.aj.query.BaseQuery;
import t3.utils.bson.text.DbObjectRendererImpl;

public class QueryState {

    public static final int  NO_VALUE               = -1;
    /**
     * Results accumulate across addEntry and addEntries calls; nothing here clears them.
     */
    protected DocumentGroup    results               = DocumentGroup.ofName ( "query result" );
    protected MongoConnection           user                  = null;
    protected BaseQuery  query;
    protected Duration         timeout               = null;
    protected Object         context               = null;
    private String           filterText            = "";
    private String           projectionText        = "";
    private String           sortText              = "";
    protected int         batchSize             = 0;
    private int              startIndex            = 0;                                // start index for results
    private int              currentIndex          = 0;                                // index for next entry
    private OperationHandle        selection             = null;
    /**
     * Set only by markDone; no method here clears it.
     */
    protected boolean        done                  = false;

    public QueryState() {
        this ( null );
    }

    /**
     * The text fields are computed only here, so they keep the query's filter, projection and sort
     * as they were at construction.
     */
    public QueryState( BaseQuery query ) {
        initQuery ( query );
    }

    public String getTimeoutString() {
        return TextUtils.formatDuration( timeout );
    }

    public void setTimeout( Duration duration ) {
        this.timeout = duration;
    }

    public String getDatabase() {
        return query != null ? query.getDatabaseName() : "";
    }

    public String getCollection() {
        return query != null ? query.getCollectionName() : "";
    }

    public BasicDBObject getFilter() {
        return query != null ? query.getFilter() : null;
    }

    public BasicDBObject getProjection() {
        return query != null ? query.getProjection() : null;
    }

    public BasicDBObject getSort() {
        return query != null ? query.getSort() : null;
    }

    public String getFilterText() {
        return filterText;
    }

    public String getProjectionText() {
        return projectionText;
    }

    public String getSortText() {
        return sortText;
    }

    public boolean isExplainable() {
        return query != null ? query.isExplainable () : false;
    }

    public void addEntry( RootDocument entry ) {
        results.addDocument ( entry );
    }

    public void addEntries( Collection entries ) {
        results.addAll ( entries );
    }

    public DocumentGroup getResult() {
        return results;
    }

    /**
     * Returns "" when there is no connection or the connection has no user.
     */
    public String getUserName() {
        String name = "";
        if ( user != null && user.getUser() != null ) {
            name = user.getUser().getName();
        }
        return name;
    }

    public Object getContext() {
        return context;
    }

    public void setContext( Object context ) {
        this.context = context;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize( int batchSize ) {
        this.batchSize = batchSize;
    }

    public BaseQuery getQuery() {
        return query;
    }

    public MongoConnection getUser() {
        return user;
    }

    public void setUser( MongoConnection user ) {
        this.user = user;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Also resets currentIndex, so setting the start to 20 after stepping to 25 restarts stepping
     * at 20.
     */
    public void setStartIndex( int index ) {
        this.startIndex = index;
        this.currentIndex = startIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void decrementIndex() {
        --currentIndex;
    }

    public void incrementIndex() {
        ++currentIndex;
    }

    /**
     * Two null selections match, a null and a non-null one do not, and otherwise
     * OperationHandle.equals decides.
     */
    public boolean matchesSelection( OperationHandle selection ) {
        if ( selection == null && this.selection == null ) {
            return true;
        }
        if ( selection == null || this.selection == null ) {
            return false;
        }
        return selection.equals ( this.selection );
    }

    public void setSelection( OperationHandle selection ) {
        this.selection = selection;
    }

    /**
     * Without a query this is false, so a loop driven by it stops at once.
     */
    public boolean hasMoreResults() {
        return query != null && query.hasMoreResults ();
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        done = true;
    }

    public void closeQuery() {
        if ( query != null ) {
            query.close ();
        }
    }

    /**
     * Each part is rendered only when non-null, so a missing part keeps its initial empty string.
     */
    private void initQuery( BaseQuery query ) {
        this.query = query;
        if ( query == null ) {
            return;
        }
        // One renderer converts all three BSON objects; toText returns a result whose text field
        // holds the rendering.
        ValueCodec codec = new DbObjectRendererImpl ();

        BasicDBObject filter = query.getFilter ();
        if ( filter != null ) {
            filterText = codec.toText ( filter ).text;
        }
        BasicDBObject projection = query.getProjection ();
        if ( projection != null ) {
            projectionText = codec.toText ( projection ).text;
        }
        BasicDBObject sort = query.getSort ();
        if ( sort != null ) {
            sortText = codec.toText ( sort ).text;
        }
    }
}
