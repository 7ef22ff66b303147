/*
 * Forwards every MapReduceCallback call unchanged to a wrapped callback, so a subclass can
 * override only the methods whose data it must change and inherit plain pass-through for the rest.
 * Each method reaches the target through getDelegate(), which subclasses also use to pass their
 * altered values on.
 */
package t3.utils.q;

import java.util.Date;
import java.util.List;

public class DelegatingMapReduceCallback implements MapReduceCallback {
    /**
     * The wrapped callback, set only by the constructor; with a null delegate every forwarded call
     * would throw NullPointerException.
     */
    private MapReduceCallback delegate = null;

    /**
     * Package-private, so only classes in this package, such as PreviewCallback, create wrappers.
     */
    DelegatingMapReduceCallback(MapReduceCallback delegate) {
        this.delegate = delegate;
    }

    protected MapReduceCallback getDelegate() {
        return delegate;
    }

    @Override
    public void setInProgress(boolean inProgress) {
        getDelegate().setInProgress(inProgress);
    }

    @Override
    public void refresh() {
        getDelegate().refresh();
    }

    @Override
    public void setError(Throwable error, boolean isFinal) {
        getDelegate().setError(error, isFinal);
    }

    @Override
    public void setSucceeded(boolean ok) {
        getDelegate().setSucceeded(ok);
    }

    @Override
    public void setResults(List documents) {
        getDelegate().setResults(documents);
    }

    @Override
    public void setInputCount(long counts) {
        getDelegate().setInputCount(counts);
    }

    @Override
    public void setOutputCount(long counts) {
        getDelegate().setOutputCount(counts);
    }

    @Override
    public void setEmitCount(long counts) {
        getDelegate().setEmitCount(counts);
    }

    @Override
    public void setDurationMillis(long millis) {
        getDelegate().setDurationMillis(millis);
    }

    @Override
    public void setResultCollection(String collection) {
        getDelegate().setResultCollection(collection);
    }

    @Override
    public void setStartTime(Date time) {
        getDelegate().setStartTime(time);
    }

    @Override
    public void setEndTime(Date time) {
        getDelegate().setEndTime(time);
    }

    @Override
    public void setOutAction(OutAction action) {
        getDelegate().setOutAction(action);
    }

    @Override
    public void setResultDatabase(String db) {
        getDelegate().setResultDatabase(db);
    }

    @Override
    public void setSharded(boolean sharded) {
        getDelegate().setSharded(sharded);
    }

    @Override
    public void setNonAtomic(boolean nonAtomic) {
        getDelegate().setNonAtomic(nonAtomic);
    }

    /**
     * The delegate's answer is returned unchanged, so RunMapReduceTask's choice to continue or
     * cancel rests entirely on the wrapped callback.
     */
    @Override
    public boolean confirm(String message) {
        return getDelegate().confirm(message);
    }

    @Override
    public void cancel() {
        getDelegate().cancel();
    }
}
