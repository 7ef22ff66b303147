/*
 * Adds a proxy type to the protocol, host and port held by ProxyConfig, and builds the subclass
 * that matches a type. Equality and hashing cover both the inherited fields and the type.
 */
package t3.utils.proxy;

import java.util.Objects;

public abstract class ConnectionProxyParameters extends ProxyConfig
{
    private final ProxyType type;


    public static ConnectionProxyParameters create( ProxyType proxyType, ProxyProtocol protocol, String proxyHost,
                                                    int proxyPort )
    {
        // A null proxyType throws NullPointerException from this switch. DEFAULT falls through to
        // DefaultProxyParameters. Only CUSTOM keeps the given protocol, host and port, so
        // create(DEFAULT, HTTP, "h", 8080) yields protocol NONE, host "" and port 0.
        switch( proxyType )
        {
            case CUSTOM:
                return new CustomProxyParameters( protocol, proxyHost, proxyPort );
            case NONE:
                return new NoProxyParameters();
        }

        return new DefaultProxyParameters();
    }

    ConnectionProxyParameters( ProxyType proxyType, ProxyProtocol protocol, String proxyHost, int proxyPort )
    {
        super( protocol, proxyHost, proxyPort );
        this.type = proxyType;
    }


    public ProxyType getType()
    {
        return type;
    }


    @Override
    public String toString()
    {
        return "ConnectionProxyParameters{" +
                "type='" + type + '\'' +
                ", proxy=" + super.toString() +
                '}';
    }


    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( ! ( o instanceof ConnectionProxyParameters ) ) return false;
        // super.equals compares runtime classes, so no other subclass gets past this line.
        if ( !super.equals( o ) ) return false;

        ConnectionProxyParameters that = (ConnectionProxyParameters) o;
        return Objects.equals( type, that.type );
    }

    @Override
    public int hashCode() {
        return Objects.hash( super.hashCode(), type );
    }
}
