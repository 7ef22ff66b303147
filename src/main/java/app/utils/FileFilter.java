/*
 * Pairs a display name with wildcard extension patterns such as "*.txt", and offers shared
 * constants for common file types; equality compares values.
 */
package app.utils;

import java.util.Arrays;

public class FileFilter {

    public static final FileFilter ALL_FILES = new FileFilter("All Files", "*.*");
    public static final FileFilter TEXT_FILES = new FileFilter("Text Files", "*.txt");
    public static final FileFilter JAVASCRIPT_FILES = new FileFilter("JavaScript Files", "*.js");
    public static final FileFilter XML_FILES = new FileFilter("XML Files", "*.xml");
    public static final FileFilter SQL_FILES = new FileFilter("SQL Files", "*.sql");

    private String name;
    private String[] extensions;

    public FileFilter(String name, String... extensions) {
        this.name = name;
        this.extensions = extensions;
    }

    public String getName() {
        return name;
    }

    public String[] getExtensions() {
        return extensions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileFilter)) return false;

        FileFilter that = (FileFilter) o;

        // Name equality is null-safe, and extensions are compared element by element in order, so
        // {"*.a","*.b"} and {"*.b","*.a"} make different filters.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return Arrays.equals(extensions, that.extensions);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, with the usual 31 multiplier, so equal filters
        // hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(extensions);
        return result;
    }
}
