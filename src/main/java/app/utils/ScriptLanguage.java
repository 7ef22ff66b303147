/*
 * Names a script or settings kind and lists the FileFilters offered for it, most specific first;
 * each shared constant ends with TEXT_FILES and then ALL_FILES. Equality compares values.
 */
package app.utils;

import java.util.Arrays;

public class ScriptLanguage {

    public static final ScriptLanguage SQL = new ScriptLanguage("SQL", FileFilter.SQL_FILES, FileFilter.TEXT_FILES, FileFilter.ALL_FILES);
    public static final ScriptLanguage JAVASCRIPT = new ScriptLanguage("JavaScript", FileFilter.JAVASCRIPT_FILES, FileFilter.TEXT_FILES, FileFilter.ALL_FILES);
    /**
     * AGGREGATE_QUERY_SCRIPT and MAP_REDUCE_SCRIPT share the same filters as JAVASCRIPT, so only
     * the name tells them apart in equals.
     */
    public static final ScriptLanguage AGGREGATE_QUERY_SCRIPT = new ScriptLanguage("Aggregate Query Script", FileFilter.JAVASCRIPT_FILES, FileFilter.TEXT_FILES, FileFilter.ALL_FILES);
    public static final ScriptLanguage MAP_REDUCE_SCRIPT = new ScriptLanguage("Map-Reduce Query Script", FileFilter.JAVASCRIPT_FILES, FileFilter.TEXT_FILES, FileFilter.ALL_FILES);
    public static final ScriptLanguage EXPORT_SETTINGS = new ScriptLanguage("Export Settings", FileFilter.XML_FILES, FileFilter.TEXT_FILES, FileFilter.ALL_FILES);

    private String name;
    private FileFilter[] filters;

    public ScriptLanguage(String name, FileFilter... filters) {
        this.name = name;
        this.filters = filters;
    }

    public String getName() {
        return name;
    }

    public FileFilter[] getFilters() {
        return filters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScriptLanguage)) return false;

        ScriptLanguage that = (ScriptLanguage) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Arrays.equals calls FileFilter.equals on each element, so languages built from
        // separately created but equal filters are equal; the order of filters matters.
        return Arrays.equals(filters, that.filters);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Arrays.hashCode uses FileFilter.hashCode per element, which keeps hashing consistent
        // with equals.
        result = 31 * result + Arrays.hashCode(filters);
        return result;
    }
}
