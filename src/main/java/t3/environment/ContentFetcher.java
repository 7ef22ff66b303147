/*
 * Fetches a URL's text, throwing IOException on failure; Environment supplies the implementation.
 */
package t3.environment;

import java.io.IOException;
import java.net.URL;

public interface ContentFetcher {
    String fetchText(URL url) throws IOException;
}
