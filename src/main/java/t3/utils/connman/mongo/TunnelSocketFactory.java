package t3.utils.connman.mongo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import app.utils.connman.ConnectionBase;

/**
 * create sockets that connect through an SSH tunnel
 * 
 */
public class TunnelSocketFactory extends SocketFactory {
	/**
	 * Supplies the plain sockets that TunnelSocket wraps.
	 */
	private SocketFactory socketFactory = SocketFactory.getDefault();
	private final ConnectionBase settings;

	public TunnelSocketFactory(ConnectionBase settings) {
		this.settings = settings;
	}

	/**
	 * Affects only sockets created after this call.
	 */
	public void setSocketFactory(SocketFactory socketFactory) {
		// FIXME - what if it's already been used?
		this.socketFactory = socketFactory;
	}

	private Socket wrapSocket(Socket conn) {
		// the wrapper opens the tunnel when the socket connects
		return new TunnelSocket(settings, conn);
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket() throws IOException {
		return wrapSocket(socketFactory.createSocket());
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket base = createSocket();
		// The tunnel is opened during this connect, not when the socket is created.
		base.connect(new InetSocketAddress(host, port));
		return base;
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		Socket base = createSocket();
		// The bind comes before the connect, so the socket uses the local address.
		base.bind(new InetSocketAddress(localHost, localPort));
		base.connect(new InetSocketAddress(host, port));
		return base;
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket base = createSocket();
		base.connect(new InetSocketAddress(host, port));
		return base;
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		// Goes through the host string, so connect() resolves it again.
		return createSocket(host.getHostAddress(), port, localHost, localPort);
	}
}
