package t3.utils.operations;

/**
 * Life cycle of a background operation.
 */
public enum OperationState {
    /**
     * DONE and ERROR are final; no method of BackgroundOperation leaves either.
     */
    PENDING, RUNNING, DONE, ERROR
}
