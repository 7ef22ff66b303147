/*
 * Proxy parameters of type DEFAULT whose getProxy ignores the stored protocol, host and port and
 * asks the application settings instead.
 */
package t3.utils.proxy;

import java.net.Proxy;

import t3.utils.settings.AppSettings;

public class DefaultProxyParameters extends ConnectionProxyParameters
{
    public DefaultProxyParameters()
    {
        super( ProxyType.DEFAULT, ProxyProtocol.NONE, "", 0 );
    }

    @Override
    public Proxy getProxy()
    {
        // application-wide default proxy
        return AppSettings.getInstance().getProxy();
    }
}
