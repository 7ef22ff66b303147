/*
 * Serves a CSS string held in memory as the body of a URL connection, so no network or file is
 * touched.
 */
package t3.utils.gui.chart;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.net.URLConnection;

class InMemoryUrlConnection extends URLConnection {

    private final String css;

    public InMemoryUrlConnection(URL u, String css) {
        super(u);
        this.css = css;
    }

    @Override
    public void connect() throws IOException {
        // NOP
    }

    /**
     * Each call returns a new stream over the same string, so the content can be read more than
     * once.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return new StringBufferInputStream(css);
    }
}
