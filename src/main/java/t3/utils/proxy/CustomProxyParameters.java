/*
 * Proxy parameters of type CUSTOM that keep the caller's protocol, host and port.
 */
package t3.utils.proxy;

public class CustomProxyParameters extends ConnectionProxyParameters
{
    public CustomProxyParameters( ProxyProtocol protocol, String proxyHost, int proxyPort )
    {
        super( ProxyType.CUSTOM, protocol, proxyHost, proxyPort );
    }
}
