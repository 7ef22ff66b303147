/*
 * Presents a key/value store whose entries live in a delegate ConfigStore (a HashMap, a weighted
 * Guava cache, or none) and can be saved to and loaded from a ByteStore through a
 * PropertyStoreFormat. Each key is prefixed with this store's node name before it reaches the
 * delegate, and scope() makes child stores that share the same delegate under a longer prefix. The
 * file and text factories call read() once so the delegate starts filled. write() serializes the
 * whole delegate, on the SerialExecutor when async is set, and read() clears and refills it.
 */
package t3.utils.settings;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import app.utils.ThrowingSupplier;
import t3.utils.operations.SerialExecutor;

public class PropertyStore extends ConfigStore {

    /**
     * Holds all entries and is shared with every store made by scope(), so children see and change
     * the same data.
     */
    private final ConfigStore delegate;
    private final String nodeName;
    private final PropertyStoreFormat format;
    private final ByteStore storage;
    /**
     * When true, write() hands serialization to the executor instead of running it on the caller's
     * thread.
     */
    private final boolean async;
    private SerialExecutor executor;


    PropertyStore(String node, ConfigStore delegate) {
        this(node, delegate, PropertyStoreFormat.noop(), new EmptyByteStore(), false);
    }

    /**
     * Used by the factories; the one-argument constructor passes a no-op format and an
     * EmptyByteStore, so such stores have no real storage of their own.
     */
    private PropertyStore(String node, ConfigStore delegate, PropertyStoreFormat format, ByteStore store, boolean useExecutor) {
        Preconditions.checkNotNull(delegate);
        Preconditions.checkNotNull(format);
        Preconditions.checkNotNull(store);
        this.delegate = delegate;
        nodeName = TextUtils.toStringOrNull(node);
        this.format = format;
        this.storage = store;
        this.async = useExecutor;
        this.executor = new SerialExecutor();
    }

    /**
     * Opens the file behind a size-limited cache, populating the cache with the file contents.
     */
    public static PropertyStore openCached(int maxWeightInBytes, File file) {
        // The cache evicts entries once the summed key and value lengths exceed maxWeightInBytes;
        // the weigher counts characters.
        Cache weightedCache = newWeightedCache(maxWeightInBytes);
        ConfigStore configStore = ofLruCache(weightedCache);
        return openFileWith(configStore, PropertyStoreFormat.xmlFile(), file, true);
    }

    /**
     * Opens a file, populating the cache with the file contents.
     */
    public static PropertyStore openFile(File file) {
        ConfigStore configStore = ofMap(Maps.newHashMap());
        return openFileWith(configStore, PropertyStoreFormat.xmlFile(), file, true);
    }

    public static PropertyStore openText(String data) {
        ConfigStore configStore = ofMap(Maps.newHashMap());
        return openTextWith(configStore, PropertyStoreFormat.xmlFile(), data, true);
    }

    /**
     * Wraps a ConfigStore without any backing storage.
     */
    public static PropertyStore wrap(ConfigStore cacheSource) {
        return new PropertyStore("", cacheSource);
    }

    public static PropertyStore openFileWith(ConfigStore cacheSource, PropertyStoreFormat format, File file, boolean useExecutor) {
        FileByteStorage fileStorage = new FileByteStorage(file);
        PropertyStore store = new PropertyStore("", cacheSource, format, fileStorage, useExecutor);
        // A missing or zero-length file skips read(), so the delegate keeps whatever it held
        // instead of being cleared.
        if (!file.exists() || file.length() == 0) {
            Logger.debug("first time reading {0}: file does not exist or is empty", file);
        } else {
            store.read();
        }
        return store;
    }

    public static PropertyStore openTextWith(ConfigStore cacheSource, PropertyStoreFormat format, String data, boolean useExecutor) {
        ByteStoreAdapter byteStore = new ByteStoreAdapter(data);
        PropertyStore store = new PropertyStore("", cacheSource, format, byteStore, useExecutor);
        store.read();
        return store;
    }

    public static PropertyStore createTransient() {
        return new PropertyStore("", ConfigStore.none());
    }

    public static Cache newWeightedCache(int maxWeightInBytes) {
        return CacheBuilder.newBuilder()
                .maximumWeight(maxWeightInBytes)
                .weigher(new EntryLengthWeigher()).build();
    }

    @Override
    public Map toMap() {
        return delegate.toMap();
    }

    private static Pattern backslashPattern = Pattern.compile("\\\\");

    /**
     * With node name N, key "w" becomes N + "\w ": a backslash separator and a trailing space.
     */
    private String scopedKey(String key) {
        // Prefixes the key with this node's name
        return nodeName + "\\" + backslashPattern.matcher(key).replaceAll("\\\\") + " ";
    }

    /**
     * Returns a virtual who's scoping is {parent-node}\{key}
     */
    public PropertyStore scope(String key) {
        return new ScopedPropertyStore(this, scopedKey(key), delegate);
    }

    @Override
    public void setProperty(String key, String value) {
        delegate.setProperty(scopedKey(key), value);
    }

    @Override
    public String getProperty(String key) {
        return delegate.getProperty(scopedKey(key));
    }

    @Override
    public void remove(String key) {
        delegate.remove(scopedKey(key));
    }

    @Override
    void clear() {
        delegate.clear();
    }

    public void write() {
        // Failures are logged, not thrown, so the caller cannot tell a write failed; in async mode
        // the caller has already returned before the bytes reach storage.
        Runnable runnable = () -> {
            try {
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    format.write(delegate, os);
                    storage.write(os.toByteArray());
                }
            } catch (Exception e) {
                Logger.error(e, "Failed to write managed property store to disk");
            }
        };
        if (async) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Lets a checked exception from runSynchronized escape without a throws clause.
     */
    @SneakyThrows
    public void read() {
        // Clear and reload run together inside runSynchronized; because clear comes before the
        // try, a failed read leaves the delegate empty rather than holding its old entries.
        delegate.runSynchronized(() -> {
            delegate.clear();
            try {
                byte[] bytes = storage.read();
                try (ByteArrayInputStream is = new ByteArrayInputStream(bytes)) {
                    format.read(delegate, is);
                }
            } catch (Exception e) {
                Logger.warn(e, "Cannot read managed property store from disk");
            }
        });
    }

    @Override
    public Object execute(ThrowingSupplier toExecute) throws Throwable {
        return delegate.execute(toExecute);
    }
}
