package t3.utils.ssh;

import java.io.IOException;

/**
 * Refers to a live session through which traffic can be 'piped' to another machine
 *
 */
public interface SshTunnel {

    String getRemoteHost();

    int getRemotePort();

    String getLocalHost();

    int getLocalPort();

    /**
     * False once closed; NULL_FORWARDER always returns false.
     */
    boolean isActive();

    void close() throws IOException;
}
