package t3.utils.intellishell.command;

import java.util.function.Consumer;

/**
 * The async parameter is not stored.
 */
class AsyncRequest {
    public final ShellCommand command;
    public final Consumer onResult;
    public final Consumer onError;

    public AsyncRequest(AsyncExecutor async, ShellCommand command, Consumer onResult, Consumer onError) {
        this.command = command;
        this.onResult = onResult;
        this.onError = onError;
    }
}
