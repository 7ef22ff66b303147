/*
 * Delivers the outcome of a finished user job: on success the shared result list goes to the
 * success callback, otherwise the list, the user held in the one-element holder and the exception
 * go to the error callback.
 */
package t3.utils.mongoauth;

import java.util.List;
import java.util.function.Consumer;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import t3.utils.roles.model.User;

class UsersCallbackTask extends AsyncTask
{
    
    final Consumer successCallback;
    final List results;
    final TriConsumer errorCallback;
    /**
     * One-element array shared with the job, which stores the user whose operation failed.
     */
    final User[] userHolder;
    final MongoUserManager owner;
    
    UsersCallbackTask(
        MongoUserManager owner,
        Consumer successCallback,
        List results,
        TriConsumer errorCallback, 
        User[] userHolder)
    {
        this.owner = owner;
        this.successCallback = successCallback;
        this.results = results;
        this.errorCallback = errorCallback;
        this.userHolder = userHolder;
    }

    @Override
    public void run() 
    {
        if( !hasError() )
        {
            successCallback.accept(results);
        }
        else
        {
            // userHolder[0] may still be null if the failure happened before any user was
            // recorded.
            errorCallback.accept(results, userHolder[0], getException());
        }
    }
}
