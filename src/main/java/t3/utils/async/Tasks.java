/*
 * Runs Jobs off the calling thread and hands their outcome to an AsyncTask through a
 * UiThreadExecutor. wrapTask builds the worker body: it runs the job or jobs, catches any
 * throwable into the task, copies progress into it and posts the task, whose run then picks its
 * success or error callback. startAsync runs that body on a new thread named "server command", and
 * submitAsync runs it on an ExecutorService. startWithHandler and startAndNotify run a plain
 * Runnable on such a thread with error routing instead of a task.
 */
package t3.utils.async;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.docsview.UiThreadExecutor;

public class Tasks {

	public static Thread startAsync(Job job, UiThreadExecutor executor, AsyncTask task){
        Runnable runnable = wrapTask(job, executor, task);
        Thread t = new NamedThread(runnable, "server command");
        t.start();
        return t;
    }

    public static Thread startAsync(List jobs, UiThreadExecutor executor, AsyncTask task){
        Runnable runnable = wrapTask(jobs, executor, task);
        Thread t = new NamedThread(runnable, "server command");
        t.start();
        return t;
    }

    /**
     * Submits a server command on the specified thread pool
     * @param executor the ExecutorService to submit to
     * @param job the server command to be executed
     * @param callbackExecutor executor for running async tasks
     * @param task the task to execute upon completion
     * @return the Future wrapper for the Job
     */
    public static Future submitAsync(ExecutorService executor, Job job, UiThreadExecutor callbackExecutor, AsyncTask task){
        // The returned Future completes when the wrapped body returns, which is once the task has
        // been handed to the callback executor, not when its callbacks finish.
        Runnable runnable = wrapTask(job, callbackExecutor, task);
        return executor.submit(runnable);
    }

    public static Runnable wrapTask(Job job, UiThreadExecutor asyncExecutor, AsyncTask task){
        UiThreadExecutor exec = asyncExecutor;
        // With no executor given, the Display of the calling thread is captured now, so this must
        // then be called on the SWT UI thread; elsewhere Display.getCurrent() returns null and
        // binding asyncExec to it throws.
        if(asyncExecutor == null){
            Display display = Display.getCurrent();
            Logger.debug("Using default async executor");
            exec = display::asyncExec;
        }
        UiThreadExecutor executor = exec;
        return () -> {
            try{
                // Any throwable from prepare or doWork is stored in the task instead of
                // propagating, so it reaches the task's error callback.
                job.run();
            }catch (Throwable e){
                task.setException(e);
            }
            if(task != null){
                task.setProgress(job.getProgress());
                executor.asyncExecOnUiThread(task);
            }
        };
    }

    public static Runnable wrapTask(List jobs, UiThreadExecutor asyncExecutor, AsyncTask task){
        UiThreadExecutor exec = asyncExecutor;
        if(asyncExecutor == null){
            Display display = Display.getCurrent();
            Logger.debug("Using default async executor");
            exec = display::asyncExec;
        }
        UiThreadExecutor executor = exec;
        return () -> {
            int progress = 0;
            try{
                // Progress is the running sum of each job's own progress, and the task is posted
                // after every job, so its callbacks can run once per job plus once more at the
                // end; a throw skips the remaining jobs.
                for(Job job : (List<Job>) jobs){
                    job.run();
                    progress+= job.getProgress();
                    if(task != null){
                        task.setProgress(progress);
                        executor.asyncExecOnUiThread(task);
                    }
                }
            }catch (Throwable e){
                task.setException(e);
            }
            if(task != null){
                task.setProgress(progress);
                executor.asyncExecOnUiThread(task);
            }
        };

    }

    /**
     * Exceptions from the runnable go to errorHandler when given, otherwise they are only logged;
     * none escape the thread.
     */
    public static Thread startWithHandler(Runnable runnable, Consumer errorHandler){
	    Runnable task = () -> {
	        try{
	            runnable.run();
            }catch (Throwable e){
                if(errorHandler != null) errorHandler.accept(e);
                else Logger.info(e, "LOG TO CONSOLE: No error error callback provided.");
            }
        };
        Thread t = new NamedThread(task, "server command");
        t.start();
        return t;
    }

    /**
     * The callback runs once, in finally, with null on success or with the caught throwable.
     */
    public static Thread startAndNotify(Runnable runnable, Consumer callback){
	    Runnable r = () -> {
	        Throwable t = null;
	        try{
	            runnable.run();
            }catch (Throwable e){
                t = e;
            }finally {
                if(callback != null) callback.accept(t);
            }
        };
        Thread oThread = new NamedThread(r, "server command");
        oThread.start();
        return oThread;
    }
}
