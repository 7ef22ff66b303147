/*
 * Listens on a localhost port chosen by the system and forwards each accepted connection through
 * the owning session's SSH client to one fixed remote host and port. A background thread reruns
 * the SSHJ forwarder's listen loop until close clears running and closes the server socket. The
 * owning session keeps this object in its forwarders map under the remote host:port key, and
 * callers get reference-counted handles from acquire.
 */
package t3.utils.ssh;

import java.io.IOException;
import java.net.Proxy;
import java.net.ServerSocket;

import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;

import org.pmw.tinylog.Logger;

import app.utils.NamedThread;

/**
 * Wrapper around net.schmizz.sshj.connection.channel.direct.LocalPortForwarder
 *
 */
public class LocalForwarder implements SshTunnel {

    final SshTunnels session;
    protected final NamedThread listenerThread;
    protected final Parameters parameters;
    protected final ServerSocket serverSocket;
    protected LocalPortForwarder forwarder;
    protected boolean running;
    /**
     * Number of open ForwarderHandles; ForwarderHandle changes it while holding this object's
     * monitor.
     */
    int refCount;

    /**
     * Package-private, instances are created through {@link SshTunnels#openForwarder}
     */
    LocalForwarder(SshTunnels session, String hostToForward, int portToForward) throws IOException {
        this.session = session;
        running = true;
        refCount = 0;

        // Let the system pick a free local port number
        serverSocket = new ServerSocket(0);
        serverSocket.setReuseAddress(true);

        parameters = new Parameters("localhost",
                serverSocket.getLocalPort(),
                hostToForward,
                portToForward);

        // The SSHJ forwarder accepts on this same socket, so closing serverSocket is what ends its
        // listen call.
        this.forwarder = session.client.newLocalPortForwarder(parameters, serverSocket);

        listenerThread = new NamedThread(this::listen, toString());
        listenerThread.start();

        Logger.info("Started {0}", this);
    }

    protected void listen() {
        // Any IOException from listen is swallowed and the loop starts listening again while
        // running is still true, so the thread stops only after running has been cleared.
        while (running) {
            try {
                forwarder.listen();
            } catch (IOException e) {
                // no-op
            }
        }

        try {
            if (!serverSocket.isClosed())
                serverSocket.close();
        } catch (IOException e) {
            Logger.debug(e, "on ServerSocket.close()");
        }

        Logger.info("Stopped listening {0}", this);
    }

    @Override
    public String getRemoteHost() {
        return parameters.getRemoteHost();
    }

    @Override
    public int getRemotePort() {
        return parameters.getRemotePort();
    }

    @Override
    public String getLocalHost() {
        return parameters.getLocalHost();
    }

    @Override
    public int getLocalPort() {
        return parameters.getLocalPort();
    }

    @Override
    public boolean isActive() {
        // False once close has run, or once the listener thread has died even though running was
        // never cleared.
        return listenerThread.isAlive() && running;
    }

    @Override
    public void close() throws IOException {

        // Locks the global session map, the same lock openForwarder and closeSession hold while
        // editing forwarders.
        synchronized (SshTunnels.sessions) {
            if (running) {
                Logger.info("Closing {0}", this);
                // Removes the map entry first, so a later openForwarder for the same target builds
                // a fresh forwarder instead of reusing this one.
                session.forwarders.remove(SshTunnels.hostPortKey(parameters.getRemoteHost(), parameters.getRemotePort()));

                running = false;
                listenerThread.interrupt();
                serverSocket.close();
            }
        }
    }

    @Override
    public String toString() {
        return String.format("%s[%s:%d -> %s -> %s:%d]"
                , getClass().getSimpleName()
                , parameters.getLocalHost()
                , parameters.getLocalPort()
                , this.session.proxy.type() == Proxy.Type.DIRECT ?
                        String.format("%s:%d", session.client.getRemoteAddress(), session.client.getRemotePort())
                        : String.format("%s -> %s:%d", this.session.proxy, session.remoteHost, session.remotePort)
                , parameters.getRemoteHost()
                , parameters.getRemotePort()
        );
    }

    /**
     * Acquire a new handle on this forwarder; the forwarder is closed when its last handle is closed
     *
     * @return the new handle
     */
    public synchronized SshTunnel acquire() {
        return new ForwarderHandle(this);
    }
}
