package t3.veltavio.jdbc;

import java.io.IOException;

import t3.utils.ssh.SshTunnel;

/**
 * The host and port a JDBC driver connects to: the database server itself, or the local end of an
 * SSH tunnel to it. Closing it closes the tunnel, if there is one.
 */
final class Endpoint {
    private final String host;
    private final int port;
    /**
     * Null for a direct connection; close checks for this.
     */
    private final SshTunnel tunnel;

    private Endpoint(String host, int port, SshTunnel tunnel) {
        this.host = host;
        this.port = port;
        this.tunnel = tunnel;
    }

    static Endpoint direct(String host, int port) {
        return new Endpoint(host, port, null);
    }

    static Endpoint tunnelled(SshTunnel tunnel) {
        // The driver connects to the tunnel's local end, not to the server.
        return new Endpoint(tunnel.getLocalHost(), tunnel.getLocalPort(), tunnel);
    }

    String getHost() {
        return host;
    }

    int getPort() {
        return port;
    }

    void close() throws IOException {
        // For a direct endpoint this closes nothing.
        if (tunnel != null) {
            tunnel.close();
        }
    }
}
