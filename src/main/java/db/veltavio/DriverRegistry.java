package db.veltavio;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import org.pmw.tinylog.Logger;

import app.utils.LambdaUtils;

/**
 * Provides methods for managing available JDBC drivers. It can load drivers from a specified
 * location. The registry can make use of a filestore to persist derivers for successive invocations.
 */
public class DriverRegistry {

    /**
     * Just get the instance instead.
     *
     * @param fileStore file store
     */
    private DriverRegistry(DriverFileStore fileStore) {
        this.fileStore = fileStore;
    }


    /**
     * Class loaders created per driver type, closed on uninstall.
     */
    private final ListMultimap<DriverType, URLClassLoader> loadersByType = ArrayListMultimap.create();

    /**
     * Filestore for user provided drivers.
     */
    private final DriverFileStore fileStore;

    /**
     * The singleton instance.
     */
    private static DriverRegistry instance;

    /**
     * Get the instance of this shared resource.
     *
     * @return a DriverRegistry
     */
    public static DriverRegistry getInstance() {

        // Lazy creation without synchronization: two threads calling at the same time can each
        // build an instance.
        if (instance == null) {


            Path dir;

            // Tests use a separate directory so they do not clear the drivers a user has
            // installed.
            if (LambdaUtils.isRunningInJUnit()) {
                dir = Paths.get(System.getProperty("user.home"), ".sqltool", "UserProvidedDriverRegistryTest");
            } else {
                dir = Paths.get(System.getProperty("user.home"), ".sqltool", "user-provided-drivers");
            }

            instance = new DriverRegistry(new DriverFileStore(dir));
        }
        return instance;
    }


    /**
     * Factory method. Creates a local instance at a location of your choosing.
     *
     * @param dir dir
     * @return a DriverRegistry
     */
    static DriverRegistry createAt(Path dir) {
        return new DriverRegistry(new DriverFileStore(dir));
    }

    /**
     * Load JDBC driver.
     *
     * @param jarFile   jar file
     * @param guessType guess type
     * @return True if loaded OK.
     */
    public boolean loadDriverFrom(Path jarFile, DriverType guessType) {

        Class<?> aClass = loadDriverClass(jarFile, guessType);

        return aClass != null;
    }


    /**
     * Internal first step of loading drivers from JAR file.
     *
     * @param jarFile   jar file
     * @param guessType guess type
     * @return A class.
     */
    private Class<?> loadDriverClass(Path jarFile, DriverType guessType) {

        try {

            // Each JAR gets its own class loader so the loader can be closed and the file released
            // on uninstall.
            URLClassLoader child = new URLClassLoader(
                    new URL[]{jarFile.toUri().toURL()}
            );

            // The loader is recorded before the class lookup, so it is kept and later closed even
            // when the class is not found.
            loadersByType.put(guessType, child);
            // Passing false loads the class without running its static initializer, so the
            // driver's self-registration does not run here.
            Class<?> aClass = Class.forName(guessType.getClassName(), false, child);

            return aClass;
        } catch (MalformedURLException | ClassNotFoundException e) {
            Logger.debug(e);
            return null;
        }
    }

    /**
     * Check if the JAR files needed to activate the specified driver type have been provided.
     *
     * @param type driver type
     * @return true if it exists
     */
    public boolean isAvailable(DriverType type) throws IOException {

        // A driver registered earlier in this JVM is reused, which avoids opening another class
        // loader on each check.
        if (hasRegisteredDriver(type)) {
            return true;
        }

        List<Path> files = fileStore.listJars(type);

        for (Path file : files) {
            // The first JAR whose driver loads and registers wins; the remaining files are not
            // tried.
            if (registerFromPath(type, file)) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasRegisteredDriver(DriverType type) {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            // Only wrapped drivers count; a driver on the application class path registered
            // directly under the same class name is not matched.
            if (driver instanceof DriverWrapper) {
                if (((DriverWrapper) driver).matchesClassName(type.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean registerFromPath(DriverType guessType, Path path) {

        if (path == null) {
            return false;
        }

        Class<?> aClass = loadDriverClass(path, guessType);

        if (aClass == null) {
            return false;
        }

        try {
            Driver o = (Driver) aClass.newInstance();

            // DriverManager ignores drivers whose class is not visible to the caller's class
            // loader, so a driver from a child loader is registered through this wrapper.
            DriverManager.registerDriver(new DriverWrapper(o));
            return true;

        } catch (InstantiationException | IllegalAccessException | SQLException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Install a JAR to use, if it contains the driver we are looking for. The previous driver of the same
     * type is removed.
     *
     * @param type    type
     * @param jarPath jar path
     * @throws IOException  if an error occurs
     * @throws SQLException if an error occurs
     */
    public void install(DriverType type, Path jarPath) throws IOException, SQLException {

        // The JAR is checked before anything is removed, so a bad file leaves the current driver
        // installed.
        boolean ok = loadDriverFrom(jarPath, type);
        if (!ok) {
            throw new IllegalArgumentException(String.format("%s does not seem to be a JAR file containing %s", jarPath, type.getDisplayName()));
        }

        // uninstall the previous one of the same type
        uninstall(type);

        // import to the filestore
        fileStore.installJar(type, jarPath);
    }

    /**
     * Uninstall everything.
     *
     * @throws SQLException if an error occurs
     * @throws IOException  if an error occurs
     */
    public void clearAll() throws SQLException, IOException {

        // The keys are copied first because uninstall removes entries from the multimap during the
        // loop.
        HashSet<DriverType> driverTypes = new HashSet<>(loadersByType.keySet());
        for (DriverType type : driverTypes) {
            uninstall(type);
        }
        fileStore.clearAll();
    }

    /**
     * Deregister a driver and clear the files associated with it
     *
     * @param type type
     */
    public void uninstall(DriverType type) throws SQLException, IOException {

        // deregister the driver
        for (Driver d : Collections.list(DriverManager.getDrivers())) {
            if (d instanceof DriverWrapper) {
                if (((DriverWrapper) d).matchesClassName(type.getClassName())) {
                    // Every matching registration is removed, since repeated availability checks
                    // can register the same driver class more than once.
                    DriverManager.deregisterDriver(d);
                }
            }
        }

        // close the classloaders
        for (URLClassLoader child : loadersByType.get(type)) {
            try {
                child.close();
            } catch (Exception warn) {
                Logger.warn(warn);
            }

        }
        // Closed loaders are dropped so a later uninstall does not close them again.
        loadersByType.removeAll(type);

        // clear the files
        fileStore.clearDriver(type);
    }
}
