package t3.utils.connman.mongo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionBase;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshTunnel;
import t3.utils.ssh.SshTunnels;

/**
 * wrap a socket so that it connects through an SSH tunnel
 * 
 */
class TunnelSocket extends PlainSocketBase {
	private final ConnectionBase settings;
	/**
	 * Starts as NO_TUNNEL so close() and the cleanup paths can always call tunnel.close().
	 */
	private SshTunnel tunnel = SshTunnels.NULL_FORWARDER;

	public TunnelSocket(ConnectionBase settings, Socket plain) {
		// wrap whatever socket came from the socket factory
		super(plain);
		this.settings = settings;
	}

	/** {@inheritDoc} */
	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		connect(endpoint, 0); // no timeout
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		try {
			// drop any tunnel left over from an earlier connect()
			tunnel.close();

			final InetSocketAddress coords = (InetSocketAddress) endpoint;
			// The tunnel is opened to the real endpoint; the socket itself connects only to the
			// tunnel's local end.
			tunnel = SshTunnels.getSession(settings).openForwarder(coords.getHostString(), coords.getPort());

			// do the inherited connect
			Logger.debug("Socket connecting through " + tunnel);
			final int zport = tunnel.getLocalPort();
			// use the tunnel's local end for the final hop
			final String zhost = tunnel.getLocalHost();
			// An IOException thrown here is not caught, so the just-opened tunnel stays open until
			// close() or finalize().
			super.connect(new InetSocketAddress(zhost, zport), timeout);
		} catch (SshException e) {
			// make sure we don't leak a tunnel
			Logger.warn(e);
			// If open() threw, tunnel is already closed from the line above, so this relies on
			// close() tolerating repeats.
			tunnel.close();

			// rethrow it as a proper IOException
			throw new IOException("Failed to create SSH tunnel: " + e.getMessage(), e);
		} catch (ClassCastException cce) {
			// socket address was not an InetSocketAddress
			Logger.error(cce);
			throw new IOException("Unsupported connection type: " + cce.getMessage(), cce);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void close() throws IOException {
		// make sure we wipe up our own tunnel here because
		// we do not expose the channel elsewhere
		try {
			tunnel.close();
		} finally {
			super.close();
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			return super.getInputStream();
		} catch (IOException e) {
			// I/O error on the socket: close the tunnel
			Logger.error(e);
			// The tunnel is closed but the socket is not, so the caller must still close it.
			tunnel.close();
			throw e;
		}
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		try {
			return super.getOutputStream();
		} catch (IOException e) {
			// I/O error on the socket: close the tunnel
			Logger.error(e);
			tunnel.close();
			throw e;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// make sure we wipe up our own tunnel here because
			// we do not expose the channel elsewhere
			tunnel.close();
		} finally {
			// Runs even if closing the tunnel threw.
			super.finalize();
		}
	}
}
