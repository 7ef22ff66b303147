package t3.utils.intellishell.command;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.connman.TaskLogger;
import t3.utils.shell.status.ShellResult;

/**
 * Do not execute commands synchronously by default. The AsyncExecutor offers a queue of requests and a promise (via callback) that a command is going to be executed.
 */
public class AsyncExecutor {
    private final CommandExecutor executor;

    /**
     * Queue of Requests to be executed.
     */
    private BlockingQueue queue;

    public AsyncExecutor(CommandExecutor executor) {
        this.executor= executor;
        queue= new LinkedBlockingQueue<AsyncRequest>();
    }

    /**
     * Start the shell and also activate the event loop which fetches Requests from an inner queue.
     * @param progress receives the progress messages
     * @return informational version objects
     * @throws Exception if the shell cannot be opened
     */
    public ShellResult start(TaskLogger progress) throws Exception {
        ShellResult versions = executor.open(progress);
        // The loop runs while the session is open and handles queued requests one at a time, in
        // order. An interrupt is only logged when the session is still open.
        NamedThread t= new NamedThread(() -> {
            while (executor.isOpen()) {
                AsyncRequest request = null;
                try {
                    request = (AsyncRequest)queue.take();
                    if (request != null) {
                        try {
                            List results = executor.execute(request.command);
                            request.onResult.accept(results);
                        } catch (Exception e) {
                            // Errors from execute or from onResult go to onError, and the loop
                            // continues.
                            request.onError.accept(e);
                        }
                    }
                } catch (InterruptedException e) {
                    if (executor.isOpen()) {
                        Logger.warn(e, "Unexpected interrupted exception.");
                    }
                }
            }
        }, "IntelliShellAsyncExecutor::start");

        t.start();
        return versions;
    }

    /**
     * Submit a new query to the responsible CommandExecutor.
     * @param command the command object
     * @param onResult callback which is called if no error occurs
     * @param onError callback which is invoked in case of error
     */
    public void submit(ExecuteCommand command, Consumer<List<ExecutionResult>> onResult, Consumer<Exception> onError) {
        // The queue is unbounded, so this never blocks.
        queue.add(new AsyncRequest(this, command, onResult, onError));
    }
}
