/*
 * Serves URLs whose text lives in StyleSheets.injectedCss, so CSS built as text can load by URL.
 */
package t3.utils.gui.chart;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class InMemoryUrlHandler extends URLStreamHandler {

    final ResourceProvider provider;

    InMemoryUrlHandler(ResourceProvider provider) {
        this.provider = provider;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // The full external form of the URL is the lookup key.
        String path = u.toExternalForm();
        String data = StyleSheets.injectedCss.get(path);
        if (data == null) {
            // An unknown key reads as a missing file rather than an empty sheet.
            throw new FileNotFoundException();
        }
        return new InMemoryUrlConnection(u, data);
    }
}
