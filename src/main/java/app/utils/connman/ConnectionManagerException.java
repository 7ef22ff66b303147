package app.utils.connman;

/**
 * A connection list that could not be read or written.
 */
public class ConnectionManagerException extends Exception {

    public ConnectionManagerException(Throwable cause) {
        super(cause);
    }

    /**
     * The cause comes first and the message second, the reverse of Exception's constructor.
     */
    public ConnectionManagerException(Throwable cause, String message) {
        super(message, cause);
    }
}
