/*
 * Runs queued tasks in sequence on one thread, each paired with an operation handle that a task
 * monitor shows as the current step. The constructor takes the first pair off the queue. Start
 * builds the monitor and releases a semaphore, and run waits on that semaphore before looping
 * through the tasks, so run may be submitted before start is called. The status methods answer for
 * whichever task is current.
 */
package app.utils.docsview;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import org.apache.commons.math3.util.Pair;

/**
 * Runs a chain of background tasks one after another, reporting each step
 * to a task monitor once started.
 */
public class BackgroundTaskChain implements CancellableTask {
    
    /**
     * Holds the remaining (handle, task) pairs; the current pair has already been removed.
     */
    private Queue pending;
    private OperationHandle firstStep;
    private OperationHandle currentStep;
    private CancellableTask currentTask;
    private boolean started = false;
    private TaskMonitor monitor;
    private Semaphore startSignal = new Semaphore(0);
    
    /**
     * Entries must be Pair of OperationHandle and CancellableTask; an empty list throws
     * IllegalArgumentException.
     */
    public BackgroundTaskChain(List pending) {
        this.pending = Lists.newLinkedList();
        pending.forEach(this.pending::add);
        // This is taken before any monitor exists, so advance skips the monitor update here and
        // start reports this step itself.
        firstStep = advance();
        if(firstStep == null) throw new IllegalArgumentException("BackgroundTask chain can't be empty");
    }
    
    private OperationHandle advance() {
        if(pending.isEmpty()) return null;
        // Peek and poll read the same head pair, so the handle and task always belong together.
        currentStep = (OperationHandle) ((Pair)pending.peek()).getFirst();
        currentTask = (CancellableTask)((Pair)pending.poll()).getSecond();
        if(monitor != null) monitor.setCurrentStep(currentStep);
        return currentStep;
    }
    
    public void start(ProgressCallback onCompletion, Future handle) {
        monitor = TaskMonitor.create(onCompletion, this, handle, firstStep);
        monitor.setCurrentStep(firstStep);
        startSignal.release();
    }
    
    @Override
    public void run() {
        try {
            // This blocks until start releases the permit; an interrupt here returns without
            // running any task.
            startSignal.acquire();
        } catch(InterruptedException ex) {
            return;
        }
        
        // With three pairs, the constructor took the first, so the loop runs task one, advances to
        // two, then three, and stops when advance finds the queue empty.
        do {
            currentTask.run();
        } while(advance() != null);
    }

    @Override
    public boolean hasStarted() {
        // Once any task reports started, a later task that has not yet begun does not turn this
        // back to false.
        started |= currentTask.hasStarted();
        return started;
    }

    @Override
    public boolean isFinished() {
        return currentTask.isFinished() && pending.isEmpty();
    }

    @Override
    public void cancel() {
        currentTask.cancel();
        // An empty queue makes the next advance return null, so run stops after the current task
        // returns.
        pending.clear();
    }

    @Override
    public long getElapsed() {
        return currentTask.getElapsed();
    }

    @Override
    public long getRemaining() {
        return currentTask.getRemaining();
    }  
}
