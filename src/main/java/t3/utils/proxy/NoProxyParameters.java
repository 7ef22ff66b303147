/*
 * Proxy parameters of type NONE whose getProxy always returns Proxy.NO_PROXY, a direct connection.
 */
package t3.utils.proxy;

import java.net.Proxy;

public class NoProxyParameters extends ConnectionProxyParameters
{
    public NoProxyParameters()
    {
        super( ProxyType.NONE, ProxyProtocol.NONE, "", 0 );
    }

    @Override
    public Proxy getProxy()
    {
        return Proxy.NO_PROXY;
    }
}
