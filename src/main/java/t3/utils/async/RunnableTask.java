/*
 * Runs a plain action once background work succeeded, or hands the stored exception to the error
 * callback instead; a null callback on the chosen path makes run do nothing.
 */
package t3.utils.async;

import java.util.function.Consumer;

public class RunnableTask extends AsyncTask {

    protected Runnable action = null;
    protected Consumer errorCallback = null;

    public RunnableTask(Runnable action, Consumer errorCallback){
        this.action = action;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run(){
        if(hasError()){
            if(errorCallback != null) errorCallback.accept(getException());
        }
        else if(action != null) action.run();
    }
}
