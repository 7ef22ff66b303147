/*
 * Adds CSS text to a JavaFX Parent without a file. Each call stores the text in a shared map under
 * a new random URL and adds that URL to the parent's stylesheets. The URL uses the protocol
 * ResourceProvider answers for, and the static block registers that provider when the class first
 * loads.
 */
package t3.utils.gui.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.Parent;

import org.apache.commons.lang3.RandomStringUtils;

import app.utils.URLStreamHandlerRegistry;

public final class StyleSheets {


    private StyleSheets() {

    }
    private static final ResourceProvider handlerFactory;

    final static Map<String, String> injectedCss;

    static {
        handlerFactory = new ResourceProvider();
        URLStreamHandlerRegistry.register(handlerFactory);
        injectedCss = new ConcurrentHashMap<String, String>();

    }

    private static final String PROTOCOL = "random-css-inject-protocol";

    /**
     * Injects CSS rules into the stylesheets of the given parent
     */
    public static void injectStylesheet(Parent target, String css) {
        String url = createUniqueUrl();

        injectedCss.put(url, css);
        target.getStylesheets().add(url);

    }

    /**
     * Generates a unique URL
     * @return a new unique URL
     */
    private static String createUniqueUrl() {

        // Thirty random alphanumeric characters make a clash with an earlier URL vanishingly
        // unlikely, so each call gets its own map entry.
        return PROTOCOL + ":" + RandomStringUtils.randomAlphanumeric(30) + ".css";
    }


}
