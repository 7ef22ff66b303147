package db.veltavio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

import t3.utils.policy.PolicyReader;

/**
 * Stores user-provided driver JAR files in one directory per driver type.
 */
class DriverFileStore {

    /**
     * @param rootDir root dir.
     */
    public DriverFileStore(Path rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * Local file store root dir.
     */
    private final Path rootDir;

    /**
     * Import a jar into the file store.
     *
     * @param type type
     * @param file file
     * @throws IOException if an error occurs
     */
    public void installJar(DriverType type, Path file) throws IOException {
        Path dir = getDriverDir(type);
        // Clearing the directory first keeps exactly one JAR per driver type, which listJars
        // relies on.
        FileUtils.deleteDirectory(dir.toFile());
        Files.createDirectories(dir);
        FileUtils.copyFileToDirectory(file.toFile(), dir.toFile());
    }

    /**
     * Only the Oracle driver can be pointed at by a policy setting; every other class gets null.
     */
    private String lookupPropertyKey(String driverClass) {

        if ("oracle.jdbc.OracleDriver".equals(driverClass)) {
            return "OracleJDBCDriverPath";
        }

        return null;
    }

    /**
     * Get a list of the existing JAR files.
     *
     * @param type type
     * @return a list
     * @throws IOException if an error occurs
     */
    public List<Path> listJars(DriverType type) throws IOException {

        List<Path> result = new LinkedList<>();

        // look in policy
        String propertyKey = lookupPropertyKey(type.getClassName());

        // The policy path is added before the filestore files, so isAvailable tries it first.
        String jarLocation = PolicyReader.readString(propertyKey);

        if (jarLocation != null) {
            Path path = Paths.get(jarLocation);

            // A policy path that does not exist is skipped without an error.
            if (Files.exists(path)) {
                result.add(path);
            }
        }

        // look in filestore
        Path dir = getDriverDir(type);

        if (Files.exists(dir)) {

            try (Stream<Path> list = Files.list(dir)) {
                result.addAll(list.collect(Collectors.toList()));
            } catch (UncheckedIOException uio) {
                // Errors that come up while the directory is being read are turned back into the
                // checked IOException.
                throw uio.getCause();
            }
        }
        return result;
    }

    /**
     * Remove user imported JAR files from the file store.
     *
     * @param type type
     * @throws IOException if an error occurs
     */
    public void clearDriver(DriverType type) throws IOException {

        Path dir = getDriverDir(type);

        if (Files.exists(dir)) {

            // Only the contents are removed; the directory stays in place.
            FileUtils.cleanDirectory(dir.toFile());
        }
    }


    /**
     * Remove all user imported JAR files from the file store.
     *
     * @throws IOException if an error occurs
     */
    public void clearAll() throws IOException {
        FileUtils.deleteDirectory(rootDir.toFile());
    }

    /**
     * Get directory for the provided driver type
     *
     * @param type type
     * @return a Path.
     */
    private Path getDriverDir(DriverType type) {

        String dirName;

        switch (type) {

            case MYSQL_DRIVER:
                dirName = "mysql";
                break;

            case MSSQL_DRIVER:
                dirName = "mssql";
                break;

            case ORACLE_DRIVER:
                dirName = "oracle";
                break;

            case POSTGRE_DRIVER:
                dirName = "postgres";
                break;

            default:
                // Any driver type not listed here has no filestore directory.
                throw new UnsupportedOperationException();
        }
        return rootDir.resolve(dirName);
    }
}
