package t3.utils.docsview.mongo;

import com.mongodb.client.MongoDatabase;

import org.pmw.tinylog.Logger;

import t3.utils.export.transfer.TaskListener;
import t3.utils.export.transfer.TaskResult;

/**
 * Wraps a listener and drops the named collection when the task is interrupted or fails, and
 * after a completed run only when abortOnError is false; the wrapped listener is told afterwards.
 */
final class DropCollectionListener implements TaskListener {
    final boolean abortOnError;
    final TaskListener delegate;
    final MongoDatabase database;
    final String collectionName;
    
    DropCollectionListener(boolean abortOnError, TaskListener delegate, MongoDatabase database, String collectionName) {
        this.abortOnError = abortOnError;
        this.delegate = delegate;
        this.database = database;
        this.collectionName = collectionName;
    }
    
    @Override
    public void onCompleted(TaskResult result) {
        // After a completed run the collection is dropped only when abortOnError is false.
        if(!abortOnError) {
            dropCollection();
        }
        delegate.onCompleted(result);
    }
    
    @Override
    public void onInterrupted(TaskResult result) {
        // The drop happens before the delegate is told, so the delegate sees the collection
        // already gone.
        dropCollection();
        delegate.onInterrupted(result);
    }
    
    @Override
    public void onFailure(TaskResult result, Throwable e) {
        dropCollection();
        delegate.onFailure(result, e);
    }
    
    @Override
    public void onError(TaskResult result, String msg) {
        dropCollection();
        delegate.onError(result, msg);
    }
    
    @Override
    public void onMessage(String message) {
        delegate.onMessage(message);
    }
    
    private void dropCollection() {
        // Drop failures are logged and swallowed so the delegate is always notified.
        try {
            database.getCollection(collectionName).drop();
        } catch(Exception e) {
            Logger.error(e);
        }
    }
}
