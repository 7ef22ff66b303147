/*
 * Delivers two results from background work: the worker fills first and second through the
 * setters, then run, which Tasks posts through a UiThreadExecutor, passes them to the success
 * callback, or passes the stored exception to the error callback instead.
 */
package t3.utils.async;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class PairTask extends AsyncTask {

    protected Object first = null;
    protected Object second = null;
    protected BiConsumer successCallback = null;
    protected Consumer errorCallback = null;

    public PairTask(BiConsumer successCallback, Consumer errorCallback){
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public void setFirst(Object things){
        this.first = things;
    }

    public Object getFirst(){
        return first;
    }

    public void setSecond(Object other_things){
        this.second = other_things;
    }

    public Object getSecond(){
        return second;
    }

    @Override
    public void run(){
        // Only one path is taken; a missing callback on that path means nothing runs, with no
        // fallback to the other callback.
        if(hasError()){
            if(errorCallback != null) errorCallback.accept(getException());
        }
        else if(successCallback != null) successCallback.accept(getFirst(), getSecond());
    }
}
