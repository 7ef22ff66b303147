/*
 * Single-result form of the same pattern: background code calls setResult, and run later hands
 * that value to the success callback, or the stored exception to the error callback when one was
 * set.
 */
package t3.utils.async;

import java.util.function.Consumer;

public class ResultTask extends AsyncTask {
    protected Object result = null;
    protected Consumer successCallback = null;
    protected Consumer errorCallback = null;

    public ResultTask(Consumer successCallback, Consumer errorCallback){
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public void setResult(Object result){
        this.result = result;
    }

    public Object getResult(){
        return result;
    }

    @Override
    public void run(){
        // The error takes precedence, so a result set alongside an error is never delivered.
        if(hasError()){
            if(errorCallback != null) errorCallback.accept(getException());
        }
        else if(successCallback != null) successCallback.accept(getResult());
    }
}
