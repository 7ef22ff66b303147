/*
 * Installs one JVM-wide URL stream handler factory when the class initialises, and register adds
 * further factories to it. A protocol lookup asks every registered factory and returns null when
 * none answers, which leaves the JDK's built-in handlers in use.
 */
package app.utils;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class URLStreamHandlerRegistry {

    /**
     * Factories are WeakHashMap keys with null values, so a factory referenced nowhere else can
     * drop out.
     */
    private static Map factories = Collections.synchronizedMap(new WeakHashMap());


    static {
        URL.setURLStreamHandlerFactory(protocol -> {
            // Asks every registered factory; a later non-null handler replaces an earlier one
            AtomicReference r = new AtomicReference();
            factories.forEach((u, v) -> {
                URLStreamHandler s = ((URLStreamHandlerFactory) u).createURLStreamHandler(protocol);
                if (s != null) {
                    r.set(s);
                }
            });
            return (URLStreamHandler) r.get();
        });
    }

    public static void register(URLStreamHandlerFactory fac) {
        factories.put(fac, null);
    }
}
