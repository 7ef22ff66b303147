package t3.utils.latency;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Provides unique weakly ordered integer IDs of in-flight requests
 */
enum RequestIds
{    // Singleton thread-safe implementation
    INSTANCE;

    private final AtomicLong counter;


    RequestIds()
    {
        this.counter = new AtomicLong();
    }


    /**
     * Returns the next unique, weakly ordered identifier
     */
    public long next()
    {
        // The first id is 1, and 0 is never returned. incrementAndGet keeps ids unique across
        // threads.
        return this.counter.incrementAndGet();
    }
}
