/*
 * Opens URL connections through the proxy from the application settings. The secure variant also
 * gives HTTPS connections a socket factory built from one named certificate resource.
 */
package app.utils;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.pmw.tinylog.Logger;

import t3.utils.tls.SslCertificates;
import t3.utils.tls.TlsException;
import t3.utils.settings.AppSettings;

public class UrlConnections {

  public static URLConnection openConnectionWithProxy(URL url) throws IOException {
    Proxy proxy = AppSettings.getInstance().getProxy();
    Logger.debug("using {0} to access {1}", proxy, url);
    // The proxy is fetched from settings on every call, so a changed setting applies to the next
    // connection.
    return url.openConnection(proxy);
  }

  public static URLConnection openConnection(String url) throws IOException {
    return openConnectionWithProxy(new URL(url));
  }

  public static URLConnection openSecureConnection(String url) throws IOException {
    URLConnection conn = openConnection(url);

    // Non-HTTPS connections are returned unchanged; a TlsException is wrapped as IOException to
    // fit the declared signature.
    if (conn instanceof HttpsURLConnection) {
      SslCertificates trustedCerts = SslCertificates.create().withCertificate("3t.io.ssl.crt");
      SSLSocketFactory socketFactory;
      try {
        socketFactory = trustedCerts.createSocketFactory();
      } catch (TlsException e) {
        throw new IOException(e);
      }

      ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
    }

    return conn;
  }
}
