package app.utils.connman;

/** Callback to invoke when the operation has been canceled */
@FunctionalInterface
public interface CancelCallback extends Runnable {
}
