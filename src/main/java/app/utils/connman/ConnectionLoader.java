package app.utils.connman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * Finds the connections that other MongoDB tools on this machine have saved, so that they can be
 * imported. Each connection remembers the source it came from.
 */
public final class ConnectionLoader {

    private ConnectionLoader() {
    }

    /**
     * The order of this list sets the order of the loaded connections.
     */
    private static List<ConnectionSource> sources() {
        return Arrays.asList(RoboMongoConnectionSource.getInstance(), MongoVueImportSource.getInstance(),
                MongoBoosterImporter.getInstance());
    }

    /** The connections of all known sources; a source that fails to read adds none. */
    public static List<MongoConnectionInfo> loadConnections() {
        List<MongoConnectionInfo> result = new ArrayList<>();
        for (ConnectionSource source : sources()) {
            try {
                for (Object found : source.getConnections()) {
                    // Entries that are not MongoConnectionInfo are skipped.
                    if (found instanceof MongoConnectionInfo) {
                        MongoConnectionInfo info = (MongoConnectionInfo) found;
                        info.setSslMode(source);
                        result.add(info);
                    }
                }
            } catch (RuntimeException e) {
                Logger.warn(e, "Could not read connections from {0}", source.getSourceName());
            }
        }
        return result;
    }

    /**
     * Gives the same list as loadConnections.
     */
    public static List<MongoConnectionInfo> findLocalConnections() {
        return loadConnections();
    }
}
