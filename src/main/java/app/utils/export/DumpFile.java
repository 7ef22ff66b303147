package app.utils.export;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import app.utils.FileUtils;

/** A database or collection file found in a mongodump directory. */
public class DumpFile extends NamespaceItem {

    /** When {@code true}, a warning is logged if the compression of the file does not match its name extension */
    public static boolean warnOnMismatch = true;

    /**
     * Lists, so further suffixes can be matched without changing fromPath.
     */
    protected static final List<String> gzipExtensions = Arrays.asList(".gz");
    protected static final List<String> metadataExtensions = Arrays.asList(".metadata.json");
    protected static final List<String> bsonExtensions = Arrays.asList(".bson");
    protected Path rootPath;

    public final boolean zipped;
    public final boolean metadataPresent;

    protected DumpFile(Path rootPath, String databaseName, String collectionName, boolean zipped, boolean metadataPresent, Path filePath) {
        super(databaseName, collectionName, filePath);
        this.rootPath = rootPath;
        this.zipped = zipped;
        this.metadataPresent = metadataPresent;
        // zipped comes from the caller, in fromPath from the name extension. The warning compares
        // it with FileUtils.isGzipFile on the file.
        if(warnOnMismatch && FileUtils.isGzipFile(filePath) != zipped)
            Logger.warn("Compression of {0} is incompatible with its name extension (declared zip={1}", getPath(), zipped); //$NON-NLS-1$
    }

    static DumpFile fromPath(Path path) throws IllegalArgumentException {
        // Matched against the full path string. With no match, the empty extension strips nothing
        // below.
        String gzipExtension = gzipExtensions.stream().filter(e -> path.toString().endsWith(e)).findAny().orElse("");
        boolean gzipped = !gzipExtension.isEmpty();
        int n = path.getNameCount();
        // Needs at least two name elements: with one, getName(n-2) throws
        // IllegalArgumentException.
        String fileName = path.getName(n-1).toString();

        // NOTE: This assumes that the file is in a directory named after a database, contained within the directory passed to mongorestore.
        String databaseName = path.getName(n-2).toString();

        // Example: for db1/users.bson.gz, stripping .gz gives users.bson and then collection
        // users. For users.metadata.json the collection is users and metadataPresent is true.
        fileName = fileName.substring(0, fileName.length() - gzipExtension.length());
        String metadataExtension = metadataExtensions.stream().filter(fileName::endsWith).findAny().orElse("");
        boolean metadataPresent = !metadataExtension.isEmpty();
        if(metadataExtension.isEmpty())
            metadataExtension = bsonExtensions.stream().filter(fileName::endsWith).findAny().orElse("");
        if(metadataExtension.isEmpty())
            throw new IllegalArgumentException(path + " is unrelated to mongodump/mongorestore"); //$NON-NLS-1$
        String collectionName = fileName.substring(0, fileName.length() - metadataExtension.length());
        // The root is two levels up, the directory that holds the database directory.
        return new DumpFile(path.getParent().getParent(), databaseName, collectionName, gzipped, metadataPresent, path);
    }

    public Path getDatabasePath() {
        return Paths.get(rootPath.toString(), getDatabaseName()).normalize().toAbsolutePath();
    }

    @Override
    public boolean isExisting() {
        return zipped;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires an exact class match, so a DumpFile never equals an OplogFile. rootPath and the
        // file path are not compared.
        if(obj == null || !obj.getClass().equals(getClass()))
            return false;
        DumpFile other = (DumpFile)obj;
        return Objects.equals(this.zipped, other.zipped)
            && Objects.equals(this.metadataPresent, other.metadataPresent)
            && Objects.equals(this.getDatabaseName(), other.getDatabaseName())
            && Objects.equals(this.getCollectionName(), other.getCollectionName());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals plus the class, so equal objects hash alike.
        return Objects.hash(zipped, metadataPresent, getDatabaseName(), getCollectionName(), getClass());
    }
}
