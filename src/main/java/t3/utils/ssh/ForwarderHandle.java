/*
 * Wraps a shared LocalForwarder as one reference-counted tunnel handle. Creating a handle adds one
 * to the forwarder's refCount. The first close of a handle subtracts one and closes the forwarder
 * once the count reaches zero. Getters and toString delegate to the forwarder.
 */
package t3.utils.ssh;

import java.io.IOException;

import org.pmw.tinylog.Logger;

/**
 * Gate for the SSH forwarder
 *
 */
public class ForwarderHandle implements SshTunnel {

    final LocalForwarder forwarder;

    /**
     * Stops the same handle from counting down twice; once it is false, isActive reports false
     * even while the forwarder still runs.
     */
    private boolean open;

    public ForwarderHandle(LocalForwarder _forwarder) {
        this.forwarder = _forwarder;
        open = true;
        forwarder.refCount++;
    }

    @Override
    public String getRemoteHost() {
        return forwarder.parameters.getRemoteHost();
    }

    @Override
    public int getRemotePort() {
        return forwarder.parameters.getRemotePort();
    }

    @Override
    public String getLocalHost() {
        return forwarder.parameters.getLocalHost();
    }

    @Override
    public int getLocalPort() {
        return forwarder.parameters.getLocalPort();
    }

    @Override
    public boolean isActive() {
        return open && forwarder.isActive();
    }

    @Override
    public void close() throws IOException {
        synchronized (forwarder) {
            if (open) {
                open = false;
                forwarder.refCount--;
                Logger.debug("{0} instances of {1} are still required", forwarder.refCount, forwarder);
                // With two handles on one forwarder, the first close leaves refCount at 1 and the
                // second drops it to 0 and closes the forwarder.
                if (forwarder.refCount <= 0) {
                    try {
                        forwarder.close();
                    } catch (IOException e) {
                        Logger.info(e);
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public String toString() {
        return forwarder.toString();
    }
}
