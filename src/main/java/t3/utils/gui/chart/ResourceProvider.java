/*
 * Gives the in-memory handler for the CSS injection protocol only, and returns null for any other
 * protocol.
 */
package t3.utils.gui.chart;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

class ResourceProvider implements URLStreamHandlerFactory {

    URLStreamHandler handler = new InMemoryUrlHandler(this);

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {

        if ("random-css-inject-protocol".equals(protocol))
            return handler;
        return null;
    }
}
