/*
 * Process-wide cache that hands out one source tree per SQL connection, and drops it again through
 * a callback registered on that connection.
 */
package t3.utils.export.browser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import db.veltavio.SqlConnection;

public enum ConnectionBrowsers {
    INSTANCE;

    private final Map<SqlConnection, SourceTree> cache = Collections.synchronizedMap(new HashMap<>());

    /**
     * The first call for a connection builds and caches its tree; later calls reuse it until the
     * registered callback removes the entry.
     */
    public SourceTree forConnection(SqlConnection sql) {
        SourceTree provider = cache.get(sql);
        if (provider == null) {
            provider = new SourceTree(sql);
            cache.put(sql, provider);
            sql.withConfig(() -> {
                cache.remove(sql);
            });
        }
        return provider;
    }
}
