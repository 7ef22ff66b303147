package app.utils.connman;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.XmlUtils;

/**
 * The colors that the user gave to a connection and to the items of its tree (databases, groups,
 * collections, indexes). An item without a color of its own shows the color of the nearest
 * colored item above it. Each store is saved in its own file, named after its id.
 */
public final class ConnectionColors {

    /**
     * One store per id for the whole application, so entries sharing a color store id see the same
     * colors.
     */
    private static final Map<UUID, ConnectionColors> STORES = new ConcurrentHashMap<>();
    /**
     * SWT colors are cached per RGB and shared by all stores; this class never disposes them.
     */
    private static final Map<RGB, Color> COLORS = new ConcurrentHashMap<>();

    private final UUID id;
    /** Packed RGB values, keyed by the joined path of the item ("" is the connection itself). */
    private final Map<String, Integer> colors = new HashMap<>();

    private ConnectionColors(UUID id) {
        this.id = id;
    }

    public static void registerConverters(XStream xStream) {
        xStream.alias("connectionColors", ConnectionColors.class);
    }

    /** Loads the stores of the given ids, so that their colors are ready when the tree shows. */
    public static void register(Collection ids) {
        for (Object id : ids) {
            if (id instanceof UUID) {
                forId((UUID) id);
            }
        }
    }

    public static ConnectionColors forId(UUID id) {
        // The file is read at most once per id; later calls get the cached store.
        return STORES.computeIfAbsent(id, ConnectionColors::load);
    }

    private static Path file(UUID id) {
        return AppSupport.resolveInRoamingDirectory("connection-colors-" + id + ".xml");
    }

    private static ConnectionColors load(UUID id) {
        ConnectionColors store = new ConnectionColors(id);
        Path path = file(id);
        // Without a roaming directory or a file, the store starts empty.
        if (path != null && Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                Object read = XmlUtils.fromXML(in);
                // Only the colors are taken from the read object; its id is ignored, so the file
                // name decides which store it fills.
                if (read instanceof ConnectionColors) {
                    store.colors.putAll(((ConnectionColors) read).colors);
                }
            } catch (IOException | RuntimeException e) {
                // A file that can't be read leaves the store empty; the next save rewrites or
                // deletes it.
                Logger.warn(e, "Failed to read the colors of connection {0}", id);
            }
        }
        return store;
    }

    /**
     * Runs after every change and rewrites the whole file.
     */
    private synchronized void save() {
        Path path = file(id);
        if (path == null) {
            return;
        }
        try {
            // An empty store leaves no file behind.
            if (colors.isEmpty()) {
                Files.deleteIfExists(path);
                return;
            }
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(path)) {
                XmlUtils.toXML(this, out);
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn(e, "Failed to save the colors of connection {0}", id);
        }
    }

    private static String key(String... path) {
        // For example, ("db", "grp", "coll") gives "db/grp/coll", and an empty path gives "", the
        // connection's own key.
        return String.join("/", path);
    }

    private static Color toColor(Integer packed) {
        if (packed == null) {
            return null;
        }
        // Unpacks 0xRRGGBB: 0x3366CC gives red 0x33, green 0x66, blue 0xCC.
        RGB rgb = new RGB((packed >> 16) & 0xFF, (packed >> 8) & 0xFF, packed & 0xFF);
        return COLORS.computeIfAbsent(rgb, c -> new Color(Display.getDefault(), c));
    }

    /** The color of the item at path, or of its nearest colored parent; null if none has one. */
    public synchronized Color getColor(String... path) {
        // Drops the last part on each round down to the empty key: (db, coll) checks "db/coll",
        // then "db", then "", so the connection's own color is the last fallback.
        for (int len = path.length; len >= 0; --len) {
            Integer packed = colors.get(key(Arrays.copyOf(path, len)));
            if (packed != null) {
                return toColor(packed);
            }
        }
        return null;
    }

    /** Sets the color of the item at path; a null color removes it. */
    public synchronized void setColor(Color color, String... path) {
        if (color == null) {
            colors.remove(key(path));
        } else {
            RGB rgb = color.getRGB();
            // Packs into 0xRRGGBB: (51, 102, 204) gives 0x3366CC, which toColor unpacks again.
            colors.put(key(path), (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
        }
        // Every change is written to file at once.
        save();
    }

    /** The color that a connection has when the user set none. */
    public Color getDefaultColor() {
        // Always null, the same result as an item with no color.
        return null;
    }

    public Color getDatabaseColor(String database) {
        return getColor(database);
    }

    public Color getCollectionColor(String database, String group, String collection) {
        // The group is part of the path, so a group color reaches the collections below it.
        return getColor(database, group, collection);
    }

    public Color getIndexColor(String database, String folder, String collection, String index) {
        return getColor(database, folder, collection, index);
    }

    /** Removes every color of the connection and its tree. */
    public synchronized void reset() {
        // Leaves the map empty, so save deletes the file.
        colors.clear();
        save();
    }
}
