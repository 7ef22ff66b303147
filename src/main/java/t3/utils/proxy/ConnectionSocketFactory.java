/*
 * Socket factory that sends every socket through one java.net.Proxy, taken from a connection
 * object when the factory is built. The no-argument createSocket returns an unconnected socket.
 * Each other overload makes a socket through newSocket and hands it to connect. connect binds an
 * optional local address, then connects, and closes the socket if either step fails.
 */
package t3.utils.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionBase;

public class ConnectionSocketFactory extends SocketFactory
{
    private final Proxy proxy;


    public ConnectionSocketFactory( ConnectionBase connection )
    {
        // The proxy is read only here, so sockets from this factory keep using this Proxy whatever
        // the connection returns later.
        proxy = connection.getProxy();
    }


    @Override
    public Socket createSocket() throws IOException
    {
        return newSocket();
    }


    @Override
    public Socket createSocket( String host, int port ) throws IOException, UnknownHostException
    {
        return connect( newSocket(), new InetSocketAddress( host, port ), null );
    }


    @Override
    public Socket createSocket( String host, int port, InetAddress localHost, int localPort )
            throws IOException, UnknownHostException
    {
        return connect( newSocket(), new InetSocketAddress( host, port ), new InetSocketAddress( localHost, localPort ) );
    }


    @Override
    public Socket createSocket( InetAddress address, int port ) throws IOException
    {
        return connect( newSocket(), new InetSocketAddress( address, port ), null );
    }


    @Override
    public Socket createSocket( InetAddress address, int port, InetAddress localAddress, int localPort )
            throws IOException
    {
        return connect( newSocket(), new InetSocketAddress( address, port ), new InetSocketAddress( localAddress, localPort ) );
    }


    private Socket newSocket()
    {
        Socket socket = new Socket( proxy );
        Logger.debug( "socket " + socket + " (" + System.identityHashCode( socket ) + ") is using " + proxy );
        return socket;
    }


    private static Socket connect( Socket s, InetSocketAddress remoteAddress, InetSocketAddress localAddress )
            throws IOException
    {
        try
        {
            if( localAddress != null )
            {
                // Binding has to come before connect. A null localAddress leaves the local address
                // and port to the system.
                s.bind( localAddress );
            }
            Logger.debug( "connecting " + s + " (" + System.identityHashCode( s ) + ") to " + remoteAddress );
            // No timeout is given, so this blocks until the connection succeeds or fails.
            s.connect( remoteAddress );

            return s;
        }
        catch( IOException | IllegalArgumentException | SecurityException originalException )
        {
            try
            {
                // The socket is closed on failure so it is not left open. If close also fails,
                // that error is added to the original exception as suppressed and the original is
                // rethrown.
                s.close();
            }
            catch( IOException ex )
            {
                originalException.addSuppressed( ex );
            }

            throw originalException;
        }
    }
}
