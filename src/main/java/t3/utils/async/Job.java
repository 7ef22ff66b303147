package t3.utils.async;

import app.utils.docsview.DocsViewException;

/**
 * Base for work run through Tasks; subclasses raise progress, which is read after run() ends.
 */
public abstract class Job implements Runnable {

    protected int progress = 0;

    public int getProgress(){
        return progress;
    }

    /**
     * Template method. Can be used perform any additional work in a subclass.
     *
     * @throws DocsViewException when preparation fails
     */
    protected void prepare() throws DocsViewException {
        //noop
    }

    /**
     * Performs the work of this job.
     */
    public abstract void doWork();

    /**
     * Prepares and runs this job. Cannot be overridden by subclasses.
     */
    @Override
    public final void run(){
        prepare();
        doWork();
    }
}
