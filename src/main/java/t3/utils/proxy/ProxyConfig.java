/*
 * Holds a proxy protocol, host and port in final fields, turns them into a java.net.Proxy when
 * asked, and compares by value. Subclasses add a type and may replace getProxy.
 */
package t3.utils.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Objects;

/**
 * Stores proxy parameters.
 */
public class ProxyConfig
{
    /**
     * Current proxy protocol
     */
    private final ProxyProtocol protocol;

    /**
     * Proxy IP or hostname
     */
    private final String host;

    /**
     * Proxy port
     */
    private final int port;


    public ProxyConfig( ProxyProtocol protocol, String host, int port )
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public ProxyProtocol getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }


    /**
     * Returns a built-in Java Proxy object
     * @return NO_PROXY (none protocol), HTTP (http protocol) or SOCKS (socks protocol)
     */
    public Proxy getProxy()
    {
        // A null protocol throws NullPointerException from this switch. HTTP and SOCKS build a new
        // Proxy on each call. The InetSocketAddress constructor tries to resolve the host at that
        // moment and throws IllegalArgumentException for a port outside 0 to 65535.
        switch( this.protocol )
        {
            case HTTP:
                return new Proxy( Proxy.Type.HTTP, new InetSocketAddress( this.host, this.port ) );

            case SOCKS:
                return new Proxy( Proxy.Type.SOCKS, new InetSocketAddress( this.host, this.port ) );

            case NONE:
            default:
                return Proxy.NO_PROXY;
        }
    }


    @Override
    public String toString()
    {
        return "ProxyParameters{" +
                "protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                '}';
    }


    @Override
    public boolean equals( Object o )
    {
        if (this == o)
        {
            return true;
        }
        // Because runtime classes are compared, a CustomProxyParameters never equals a
        // DefaultProxyParameters, even when protocol, host and port match.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ProxyConfig that = (ProxyConfig) o;
        return
                port == that.port &&
                        Objects.equals(protocol, that.protocol) &&
                        Objects.equals(host, that.host)
        ;
    }


    @Override
    public int hashCode()
    {
        return Objects.hash( protocol, host, port );
    }
}
