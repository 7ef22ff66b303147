package t3.utils.latency;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores latency values of a set limit.
 */
class LatencyWindow
{
    private static final int LIMIT = 5;

    /**
     * Holds at most LIMIT latencies in milliseconds, oldest first.
     */
    private final List values = new LinkedList();


    void addValue( int ms )
    {
        values.add( ms );

        // Drops the oldest entries until only the last five remain.
        while( values.size() > LIMIT )
        {
            values.remove( 0 );
        }
    }


    /**
     * Returns average response latency of the last 5 values
     *
     * @return average latency
     */
    int average()
    {
        if( values.isEmpty() )
        {
            // -1 signals "no data" to getAverageLatency callers.
            return -1;
        }

        // A long sum keeps adding large millisecond values from overflowing int.
        long sum = 0;

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        synchronized( values )
        {
            for( int v : (Iterable<Integer>)values )
            {
                sum += v;

                if( v < min )
                {
                    min = v;
                }

                if( v > max )
                {
                    max = v;
                }
            }
        }

        int items = values.size();

        assert items > 0;

        if( items < 3 )
        {
            // there is no enough values to cut off the outliers
            return (int)( sum / items );
        }
        else
        {
            // Drops one minimum and one maximum. For example, 10, 20, 30, 40 and 100 give (200 -
            // 10 - 100) / 3 = 30.
            return (int)( (sum - min - max) / (items - 2) );
        }
    }
}
