package t3.environment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a URL as UTF-8 text over a plain connection.
 */
public class DefaultContentFetcher implements ContentFetcher {

    private static final int TIMEOUT_MILLIS = 10_000;

    @Override
    public String fetchText(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Connecting and reading each wait at most 10 seconds; without these limits a host that
        // never answers would block the caller.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try (InputStream in = connection.getInputStream()) {
            // The whole body is held in memory and decoded as UTF-8, whatever charset the server
            // declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
