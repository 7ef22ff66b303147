package app.utils.connman;

/**
 * Shares one object between its users: the first {@link #get()} creates it, and the
 * {@link #detach()} that ends the last use releases it.
 */
public abstract class ObjectPool<T> {

    private T object = null;
    /**
     * Counts calls to get that a detach has not yet matched.
     */
    private int users = 0;

    protected abstract Object create() throws Exception;

    protected abstract void release(Object obj) throws Exception;

    @SuppressWarnings("unchecked")
    public synchronized T get() throws Exception {
        // If create throws, users is left unchanged.
        if (object == null) {
            object = (T) create();
        }
        ++users;
        return object;
    }

    /** Ends one use; more detaches than gets throw IllegalStateException. */
    public synchronized void detach() throws Exception {
        if (users == 0) {
            throw new IllegalStateException("Detached more often than acquired");
        }
        if (--users == 0) {
            T released = object;
            // The field is cleared before release. If release throws, the pool is already empty,
            // and the next get creates a new object.
            object = null;
            release(released);
        }
    }
}
