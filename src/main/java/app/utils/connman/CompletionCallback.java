package app.utils.connman;

/** Callback to invoke when the dialog is disposed */
@FunctionalInterface
public interface CompletionCallback extends Runnable {
}
