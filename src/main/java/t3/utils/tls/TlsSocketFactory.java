/*
 * Layers TLS over plain sockets. Each connecting createSocket opens a socket through the wrapped
 * SocketFactory, wraps it with the SSLSocketFactory in auto-close mode and applies the stored
 * SSLParameters when they are present. The no-argument createSocket instead returns a
 * DelayedSslSocket built from the same factories and parameters. Cipher-suite queries go straight
 * to the wrapped SSL factory.
 */
package t3.utils.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import t3.utils.connman.mongo.DelayedSslSocket;

class TlsSocketFactory extends SSLSocketFactory {

	final SslCertificates owner;
	public TlsSocketFactory(SslCertificates certificates,
							SocketFactory socketFactory,
							SSLSocketFactory sslSocketFactory,
							SSLParameters sslParameters) {
		owner = certificates;
		this.socketFactory = socketFactory;
		this.sslSocketFactory = sslSocketFactory;
		this.sslParameters = sslParameters;
	}

	private final SocketFactory socketFactory;
	private final SSLSocketFactory sslSocketFactory;
	private final SSLParameters sslParameters;


	@Override
	public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
		Socket socket = socketFactory.createSocket(s, i);
		// The true flag makes closing the SSL socket also close the plain socket beneath it. The
		// host and port are passed so that the TLS layer can use the host name during the
		// handshake.
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, s, i, true);
		applySslParameters(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException {
		Socket socket = socketFactory.createSocket(s, i, inetAddress, i1);
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, s, i, true);
		applySslParameters(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
		Socket socket = socketFactory.createSocket(inetAddress, i);
		// Only an address is known here, so its textual IP is passed as the peer host.
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, inetAddress.getHostAddress(), i, true);
		applySslParameters(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
		Socket socket = socketFactory.createSocket(inetAddress, i, inetAddress1, i1);
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, inetAddress.getHostAddress(), i, true);
		applySslParameters(sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The unconnected case returns a DelayedSslSocket given the same factories and parameters,
		// not an SSLSocket.
		return new DelayedSslSocket(socketFactory, sslSocketFactory, sslParameters);
	}

	/**
	 * Get the subset of cipher suites enabled by default for the delegating factory.
	 *
	 * @return the subset of cipher suites enabled by default
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return sslSocketFactory.getDefaultCipherSuites();
	}

	/**
	 * Get the cipher suites that are available in this delegating factory.
	 *
	 * @return the cipher suites that are available
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		return sslSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
		// Here the caller supplies an already-connected socket and chooses autoClose itself.
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, s, i, b);
		applySslParameters(sslSocket);
		return sslSocket;
	}

	/**
	 * With null parameters the socket keeps the SSL factory's defaults; otherwise they are set
	 * before the socket is returned to the caller.
	 */
	private void applySslParameters(SSLSocket sslSocket) {
		if (sslParameters != null)
			sslSocket.setSSLParameters(sslParameters);
	}

}
