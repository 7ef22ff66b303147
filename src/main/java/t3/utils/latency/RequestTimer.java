package t3.utils.latency;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Tracks request futures in begin order and records each request's latency when it completes.
 */
public class RequestTimer
{
    /**
     * Insertion order equals begin order, so the last key is always the most recently begun
     * request.
     */
    private final LinkedHashMap pending = new LinkedHashMap();
    private final Map startTimes = new HashMap();

    private final LatencyWindow latencies = new LatencyWindow();


    /**
     * Creates a new request ID
     *
     * @return request ID
     */
    public long begin()
    {
        long id = RequestIds.INSTANCE.next();
        SettableFuture future = SettableFuture.create();
        pending.put( id, future );

        startTimes.put( id, Instant.now() );

        Logger.debug( "initiating request" );

        return id;
    }


    /**
     * Sets the future result of a request by its identifier.
     *
     * @param requestId completed request ID
     * @param result    a result to provide request execution results
     * @return true if request is the most recent of all pending requests, false otherwise
     */
    public boolean complete( long requestId, Object result )
    {
        return finish( requestId, result, null );
    }


    /**
     * Sets the future exception of a request by its identifier.
     *
     * @param requestId completed request ID
     * @param error     an error to provide error execution results
     */
    public boolean completeExceptionally( long requestId, Throwable error )
    {
        return finish( requestId, null, error );
    }

    private boolean finish( long requestId, Object result, Throwable error )
    {
        Logger.debug( "request is completed" );

        // requestId must still be pending, meaning returned by begin() and not yet pruned.
        // Otherwise future is null.
        SettableFuture future = (SettableFuture)pending.get( requestId );

        // Checked before pruning and against all begun requests, so a newer request still in
        // flight makes this false.
        boolean isLatest = isLatest( requestId );
        if( isLatest )
        {
            Logger.debug( "request is the most recent" );
        }
        else
        {
            Logger.debug( "request has been superseded" );
        }

        // Latency is recorded for errors as well as results.
        recordLatency( requestId );

        if( error != null )
        {
            future.setException( error );
        }
        else
        {
            future.set( (Object)result );
        }

        prune();

        return isLatest;
    }


    /**
     * Keeps every unfinished request and only the newest finished one. For example, ids 1 to 5
     * with 1, 2 and 4 done: the newest-first scan stops at 4, removes 2 and 1, and leaves 3, 4 and
     * 5.
     */
    private void prune()
    {
        synchronized( pending )
        {
            List<Long> ids = new ArrayList( pending.keySet() );
            // newest first
            Collections.reverse( ids );

            Iterator<Long> iterator = ids.iterator();

            // Skip up to and including the most recent completed request
            while( iterator.hasNext() )
            {
                Long id = iterator.next();
                if( ( (SettableFuture)pending.get( id ) ).isDone() )
                {
                    break;
                }
            }

            // Removing all older completed requests
            while( iterator.hasNext() )
            {
                Long id = iterator.next();
                if( ( (SettableFuture)pending.get( id ) ).isDone() )
                {
                    pending.remove( id );
                }
            }
        }
    }


    /**
     * Returns the future of the most recent request.
     *
     * @return future of the most recent request, or null if there is none
     */
    public ListenableFuture getLatestFuture()
    {
        synchronized( pending )
        {
            if( pending.isEmpty() )
            {
                return null;
            }

            // May return a future that is still pending or already done.
            return (ListenableFuture)pending.get( getLatestId() );
        }
    }


    private Long getLatestId()
    {
        synchronized( pending )
        {
            if( pending.isEmpty() )
            {
                return null;
            }

            // Copies all keys to reach the last one, which is linear in the number of pending
            // requests.
            LinkedList<Long> keys = new LinkedList( pending.keySet() );

            return keys.getLast();
        }
    }


    private boolean isLatest( Long id )
    {
        // Holds because finish is only reached for a pending id.
        assert pending.size() > 0;

        Long currentId = getLatestId();

        return currentId != null && currentId.equals( id );
    }


    private void recordLatency( long id )
    {
        Instant start = (Instant)startTimes.get( id );
        // An id without a start time is skipped, and no latency is recorded.
        if( start != null )
        {
            Duration latency = Duration.between( start, Instant.now() );
            latencies.addValue( (int)latency.toMillis() );
        }

        startTimes.remove( id );
    }


    /**
     * Returns average response latency of the most recent requests.
     *
     * @return average response latency in milliseconds, or -1 if not available
     */
    public int getAverageLatency()
    {
        return latencies.average();
    }
}
