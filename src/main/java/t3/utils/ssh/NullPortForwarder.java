/*
 * Stands for a tunnel that does not exist: it reports itself inactive, closing it does nothing,
 * and each endpoint getter throws IllegalStateException carrying its name.
 */
package t3.utils.ssh;

import java.io.IOException;

/**
 * Singleton representing an invalid tunnel
 *
 */
final class NullPortForwarder implements SshTunnel {

    @Override
    public String getRemoteHost() {
        throw new IllegalStateException(this.toString());
    }

    @Override
    public int getRemotePort() {
        throw new IllegalStateException(this.toString());
    }

    @Override
    public String getLocalHost() {
        throw new IllegalStateException(this.toString());
    }

    @Override
    public int getLocalPort() {
        throw new IllegalStateException(this.toString());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Empty, so the shared instance can be closed any number of times.
     */
    @Override
    public void close() throws IOException {

    }

    @Override
    public String toString() {
        return "NULL_PORT_FORWARDER";
    }

}
