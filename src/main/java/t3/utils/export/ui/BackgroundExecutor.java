/*
 * Runs submitted tasks one at a time on a single named worker thread, keeping at most one task
 * waiting. A caller calls start once, then submits tasks, then calls stop to end the worker.
 */
package t3.utils.export.ui;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.utils.NamedThread;

public class BackgroundExecutor {

    private BlockingQueue pendingTasks;
    /**
     * Despite its name, this flag is the stop request. The worker loops while it is false.
     */
    private volatile boolean running;
    private NamedThread thread;

    public BackgroundExecutor() {
        this.pendingTasks = new LinkedBlockingQueue();
        this.running = false;
    }

    public void start(){
        thread = new NamedThread(()->{
            // The loop ends when stop sets the flag, or through the interrupt caught below.
            while(!this.running){
                try{
                    // Blocks until a task is queued.
                    Runnable task = (Runnable) this.pendingTasks.take();
                    task.run();

                }catch(RuntimeException taskEx){
                    // A failing task must not end the worker; carry on with the next one.
                    taskEx.printStackTrace();
                }catch(java.lang.InterruptedException intEx){
                    // stop interrupts a blocked take, and returning here ends the thread.
                    return;
                }
            }
        },"SchemaScannerExecutor");

        thread.start();
    }

    public void submit(Runnable task){
        // Any task still waiting is dropped, so only the newest submission runs. A task already
        // running is not affected.
        if(!this.pendingTasks.isEmpty()){
            this.pendingTasks.clear();
        }
        this.pendingTasks.add(task);
    }

    public void stop(){
        this.running = true;
        // The flag alone would not wake a worker blocked in take, so the interrupt is also needed.
        this.thread.interrupt();
    }
}
