/*
 * Holds one queued command with its success and error callbacks for AsyncExecutor's worker thread.
 */
package t3.utils.intellishell.command;

import java.util.List;
import java.util.function.Consumer;

class AsyncRequest {
    public final ExecuteCommand command;
    /**
     * Gets the results when execution throws nothing; otherwise onError receives the exception.
     */
    public final Consumer<List<ExecutionResult>> onResult;
    public final Consumer<Exception> onError;

    public AsyncRequest(AsyncExecutor async, ExecuteCommand command, Consumer<List<ExecutionResult>> onResult, Consumer<Exception> onError) {
        this.command = command;
        this.onResult = onResult;
        this.onError = onError;
    }
}
