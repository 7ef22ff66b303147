/*
 * Background task started on its own thread by ComparisonSet.restoreComparisons, after that method
 * has set the node lists and the finish callback. It polls every half second until every source
 * and target database node reports its system collections. It then posts the callback to the
 * display thread, unless it has been killed or the display is disposed. kill sets a volatile flag,
 * so the polling loop sees it from any thread.
 */
package app.compare.ui;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.navigator.DatabaseNode;

class RestoreMonitor implements Runnable {

    /**
     * Once killed, this thread should terminate and not trigger further events
     * in the GUI.
     */
    private volatile boolean killed = false;
    private List sourceNodes;
    private List targetNodes;
    private final Display display;
    private Runnable onFinished = null;

    public RestoreMonitor(Display display) {
        this.display = display;
    }

    public void kill() {
        killed = true;
    }

    public void setSourceNodes(List nodes) {
        this.sourceNodes = nodes;
    }

    public void setTargetNodes(List nodes) {
        this.targetNodes = nodes;
    }

    /**
     * Both node lists must be set before this runs, since a null list throws NullPointerException.
     * With two empty lists it returns on the first pass.
     */
    public synchronized void waitForNodes() {

        boolean allExpanded = true;
        try {
            while (!killed) {
                allExpanded = true;
                for (DatabaseNode dbNode : (List<DatabaseNode>)sourceNodes) {
                    if (!dbNode.hasSystemCollections()) {
                        allExpanded = false;
                    }
                }
                // Target nodes are checked only once every source node is ready.
                if (allExpanded) {
                    for (DatabaseNode dbNode : (List<DatabaseNode>)targetNodes) {
                        if (!dbNode.hasSystemCollections()) {
                            allExpanded = false;
                        }
                    }
                }
                if (allExpanded) {
                    return;
                }
                // Sleeps 500 ms between polls; the flag is rechecked only after the pause.
                Thread.currentThread().sleep(500);
            }
        } catch (InterruptedException ie)
        {
            // An interrupt ends the waiting, and run still posts the callback unless killed.
            Logger.debug(ie, "restore monitor");
        }
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    @Override
    public void run() {

        waitForNodes();
        // Checked first because asyncExec on a disposed display throws SWTException.
        if (!killed && !display.isDisposed()) {
            display.asyncExec( () -> {
                if (onFinished != null) {
                    onFinished.run();
                }
            });
        }
        if (killed) {
            Logger.debug("RestoreMonitor was killed");
        } else {
            Logger.debug("RestoreMonitor has finished");
        }
    }
}
