/*
 * Defers creating the TCP socket and its SSL layer until connect, queuing each option set earlier
 * as a SocketConfigurer closure. Before connect, each setter adds to socketActions (plain socket
 * options) or sslActions (SSL settings). After connect, wrapped is true and setters go straight to
 * the super implementation. connect builds the plain socket, replays socketActions, connects it,
 * layers SSL over it, replays sslActions, and only then applies the constructor's SSLParameters,
 * so those can override queued SSL settings.
 */
package t3.utils.connman.mongo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.pmw.tinylog.Logger;

/**
 * A socket that procures its SSL resources only on connect, after options
 * have been set on it; options set before that are queued and replayed.
 */
public class DelayedSslSocket extends SslSocketBase {
	/**
	 * Set only at the end of a connect that succeeds; if connect throws, it stays false and
	 * setters keep queuing.
	 */
	private boolean wrapped = false;
	private final SocketFactory socketFactory;
	private final SSLSocketFactory sslSocketFactory;
	private final SSLParameters sslParameters;
	/**
	 * Raw list of SocketConfigurer entries kept in call order and replayed in that order, so a
	 * later call for the same option wins.
	 */
	private final List	/* of SocketConfigurer */ sslActions = new ArrayList();
	/**
	 * Plain socket options, including bind, replayed on the new socket before its TCP connect.
	 * Neither list is cleared, so another connect replays them all again.
	 */
	private final List	/* of SocketConfigurer */ socketActions = new ArrayList();

	public DelayedSslSocket(SocketFactory socketFactory, SSLSocketFactory sslSocketFactory, SSLParameters sslParameters) {
		this.socketFactory = socketFactory;
		this.sslSocketFactory = sslSocketFactory;
		this.sslParameters = sslParameters;
	}

	/**
	 * Returns true whatever the state, including before connect has run.
	 */
	@Override
	public boolean isConnected() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		// A timeout of 0 means Socket.connect waits with no limit.
		connect(endpoint, 0);
	}

	/**
	 * Initiate a TCP connection, encapsulate it in SSL, and apply the
	 * options the caller set before connecting.
	 */
	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		// A fresh unconnected socket on each call; options are replayed here because some, such as
		// bind, must come before connect.
		Socket socket = socketFactory.createSocket();
		for (SocketConfigurer s: (List<SocketConfigurer>) socketActions) {
			s.apply(socket);
		}
		// The identity hash tells apart socket instances whose toString looks the same in the log.
		Logger.debug("connecting " + socket + " (" + System.identityHashCode(socket) + ") to " + endpoint);
		// The timeout argument is passed on; zero means no timeout.
		socket.connect(endpoint, timeout);

		// An endpoint that is not an InetSocketAddress makes this cast throw ClassCastException.
		final InetSocketAddress coords = (InetSocketAddress) endpoint;
		// The host name and port are passed to the SSL layer as the peer's identity; true makes
		// closing the SSL socket also close the plain socket.
		SSLSocket sslSock = (SSLSocket) sslSocketFactory.createSocket(socket, coords.getAddress().getHostName(), coords.getPort(), true);
		// The queued SSL settings are still applied below; this only logs a warning.
		if (!sslActions.isEmpty()) {
			Logger.warn("there should be no SSL calls prior to TCP connect");
		}
		for (SocketConfigurer s: (List<SocketConfigurer>) sslActions) {
			s.apply(sslSock);
		}
		// A null value keeps the factory's default SSL parameters.
		if (null != sslParameters)
			sslSock.setSSLParameters(sslParameters);
		// Registers the SSL socket with SslSocketBase, which the super calls made once wrapped
		// depend on.
		adoptSocket(sslSock);
		// Set only after adoption, so a failure earlier in connect leaves setters queuing.
		wrapped = true;
		Logger.debug("socket " + socket + " (" + System.identityHashCode(socket) + ") is wrapped into SSLSocket@" + sslSock);
	}

	@Override
	public void adoptSocket(SSLSocket sock) {
		super.adoptSocket(sock);
	}

	@Override
	public SSLParameters getSSLParameters() {
		// Before connect this returns a new default SSLParameters, not the queued or constructor
		// values.
		if (wrapped)
			return super.getSSLParameters();
		else
			return new SSLParameters(); // FIXME - how to reflect the with-defaults?
	}

	@Override
	public void setSSLParameters(final SSLParameters p) {
		if (wrapped)
			super.setSSLParameters(p);
		else {
			// Replayed during connect, but constructor parameters, when non-null, are applied
			// after it.
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setSSLParameters(p); }});
		}
	}

	@Override
	public void bind(final SocketAddress bindpoint) throws IOException {
		if (wrapped)
			super.bind(bindpoint);
		else {
			// Replayed on the plain socket before its TCP connect, so the connection uses this
			// local address.
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).bind(bindpoint); }});
		}
	}

	@Override
	public void setTcpNoDelay(final boolean on) throws SocketException {
		if (wrapped)
			super.setTcpNoDelay(on);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setTcpNoDelay(on); }});
		}
	}

	@Override
	public void setSoLinger(final boolean on, final int linger) throws SocketException {
		if (wrapped)
			super.setSoLinger(on, linger);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setSoLinger(on, linger); }});
		}
	}

	@Override
	public void setOOBInline(final boolean on) throws SocketException {
		if (wrapped)
			super.setOOBInline(on);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setOOBInline(on); }});
		}
	}

	@Override
	public synchronized void setSoTimeout(final int timeout) throws SocketException {
		if (wrapped)
			super.setSoTimeout(timeout);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setSoTimeout(timeout); }});
		}
	}

	@Override
	public synchronized void setSendBufferSize(final int size) throws SocketException {
		if (wrapped)
			super.setSendBufferSize(size);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setSendBufferSize(size); }});
		}
	}

	@Override
	public synchronized void setReceiveBufferSize(final int size) throws SocketException {
		if (wrapped)
			super.setReceiveBufferSize(size);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setReceiveBufferSize(size); }});
		}
	}

	@Override
	public void setKeepAlive(final boolean on) throws SocketException {
		if (wrapped)
			super.setKeepAlive(on);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setKeepAlive(on); }});
		}
	}

	@Override
	public void setTrafficClass(final int tc) throws SocketException {
		if (wrapped)
			super.setTrafficClass(tc);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setTrafficClass(tc); }});
		}
	}

	@Override
	public void setReuseAddress(final boolean on) throws SocketException {
		if (wrapped)
			super.setReuseAddress(on);
		else {
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) throws IOException { ((Socket)socket).setReuseAddress(on); }});
		}
	}

	@Override
	public void setPerformancePreferences(final int connectionTime, final int latency, final int bandwidth) {
		if (wrapped)
			super.setPerformancePreferences(connectionTime, latency, bandwidth);
		else {
			// Replayed before the TCP connect, the only point where these preferences can take
			// effect.
			socketActions.add(new SocketConfigurer() { public void apply(Object socket) { ((Socket)socket).setPerformancePreferences(connectionTime, latency, bandwidth); }});
		}
	}

	@Override
	public void setEnabledCipherSuites(final String[] suites) {
		// The array is captured by reference, so changes made to it before connect change what is
		// applied.
		if (wrapped)
			super.setEnabledCipherSuites(suites);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setEnabledCipherSuites(suites); }});
	}

	@Override
	public void setEnabledProtocols(final String[] protocols) {
		if (wrapped)
			super.setEnabledProtocols(protocols);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setEnabledProtocols(protocols); }});
	}

	@Override
	public void addHandshakeCompletedListener(final HandshakeCompletedListener listener) {
		// Replayed right after the SSL socket is created, before any I/O that starts the
		// handshake.
		if (wrapped)
			super.addHandshakeCompletedListener(listener);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).addHandshakeCompletedListener(listener); }});
	}

	@Override
	public void setUseClientMode(final boolean mode) {
		// Client mode must be set before the handshake; replay happens before any I/O.
		if (wrapped)
			super.setUseClientMode(mode);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setUseClientMode(mode); }});
	}

	@Override
	public void setNeedClientAuth(final boolean needAuth) {
		if (wrapped)
			super.setNeedClientAuth(needAuth);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setNeedClientAuth(needAuth); }});
	}

	@Override
	public void setWantClientAuth(final boolean wantAuth) {
		if (wrapped)
			super.setWantClientAuth(wantAuth);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setWantClientAuth(wantAuth); }});
	}

	@Override
	public void setEnableSessionCreation(final boolean enable) {
		if (wrapped)
			super.setEnableSessionCreation(enable);
		else
			sslActions.add(new SocketConfigurer() { public void apply(Object socket) { ((SSLSocket)socket).setEnableSessionCreation(enable); }});
	}
}
