/*
 * Checked exception that only this package can create; its constructor that takes a cause is
 * private.
 */
package t3.utils.tls;

public class TlsException extends Exception{
    TlsException(String msg) {
        super(msg);
    }

    private TlsException(String msg, Throwable e) {
        super(msg, e);
    }
}
