/*
 * Lists the supported JDBC drivers, each with a display name, its driver class name, whether it
 * ships with the application and, for drivers that don't, a download page and jar file name.
 * checkAvailable tells whether a driver can be used: unbundled drivers ask the shared
 * DriverRegistry, which may register one from stored jars, while bundled ones only need their
 * class to load.
 */
package db.veltavio;

import java.io.IOException;

import org.pmw.tinylog.Logger;

public enum DriverType {

    MYSQL_DRIVER("MariaDB JDBC Driver", "org.mariadb.jdbc.Driver", true, null, null),
    MSSQL_DRIVER("MSSQL JDBC Driver", "net.sourceforge.jtds.jdbc.Driver", true, null, null),
    ORACLE_DRIVER("Oracle JDBC Driver", "oracle.jdbc.OracleDriver", false, "https://www.oracle.com/technetwork/database/application-development/jdbc/downloads/index.html", "ojdbc8.jar"),
    POSTGRE_DRIVER("PostgreSQL JDBC Driver", "org.postgresql.Driver", true, null, null),;

    private final String displayName;

    private final String className;

    private final boolean isBundled;

    private final String downloadPage;

    private String jarFileName;

    DriverType(String displayName, String className, boolean isBundled, String downloadPage, String jarFileName) {
        this.displayName = displayName;
        this.className = className;
        this.isBundled = isBundled;
        this.downloadPage = downloadPage;
        this.jarFileName = jarFileName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isBundled() {
        return isBundled;
    }

    /**
     * An IOException from the registry counts as unavailable; for bundled drivers any Throwable
     * from Class.forName, such as a missing class or a failing static initializer, yields false.
     */
    public boolean checkAvailable() {

        if (!isBundled) {
            try {

                return DriverRegistry.getInstance().isAvailable(this);
            } catch (IOException e) {
                Logger.error(e);
                return false;
            }
        }

        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDownloadPage() {
        return downloadPage;
    }

    public String getJarFileName() {
        return jarFileName;
    }
}
