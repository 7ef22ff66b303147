/*
 * Holds the outcome of background work: Tasks' wrappers record a thrown error and the job's
 * progress here, and each subclass's run picks the error or success path via hasError.
 * setErrorMessage replaces any error with an Exception of the trimmed text, null becoming empty.
 */
package t3.utils.async;

import com.google.common.base.Strings;

import app.utils.ExceptionMessages;

public abstract class AsyncTask implements Runnable{

    protected Throwable throwable = null;
    protected int progress = 0;

    public boolean hasError(){
        return throwable != null;
    }

    public void setException(Throwable t){
        throwable = t;
    }

    public Throwable getException(){
        return throwable;
    }

    public void setProgress(int progress){
        this.progress = progress;
    }

    public String getErrorMessage(){
        if(throwable != null) return ExceptionMessages.describeSimple(throwable);
        return "";
    }

    public void setErrorMessage(String s){
        throwable = new Exception(Strings.nullToEmpty(s).trim());
    }

}
