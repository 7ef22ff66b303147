/*
 * Lets a JDBC driver loaded from a user-provided jar be registered with DriverManager by passing
 * every Driver method straight to it. DriverManager only returns drivers whose class is visible to
 * the calling code's class loader, so this wrapper, loaded by the application's loader, stands in
 * for the driver class from the jar's own URLClassLoader. DriverRegistry registers these wrappers
 * and later finds and deregisters them through matchesClassName.
 */
package db.veltavio;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * Wrapper class used to load JBDC drivers from user-provided .jar files.
 */
class DriverWrapper implements Driver {

    /**
     * Create wrapper.
     *
     * @param driver driver
     */
    public DriverWrapper(Driver driver) {
        this.driver = driver;
    }

    private final Driver driver;

    /**
     * Checks the wrapped driver's exact runtime class, so a subclass of the named driver class
     * does not match.
     */
    public boolean matchesClassName(String className) {
        return driver.getClass().getName().equals(className);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return driver.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return driver.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return driver.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return driver.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return driver.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return driver.jdbcCompliant();
    }

    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return driver.getParentLogger();
    }
}
