/*
 * Turns a database or collection name into a file name by replacing single characters through a
 * string-keyed map and adding a prefix to names that the reserved-name check reports. Instances
 * compare equal by prefix and map. They are read and written through FileNameOptionsConverter,
 * which registerConverters installs on an XStream instance.
 */
package app.utils.export;

import com.thoughtworks.xstream.XStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.utils.NameValidator;

public class FileNameOptions {

    String prefix;

    /**
     * Keys are one-character strings; each value is appended in its string form.
     */
    Map replacements;

    FileNameOptions(String prefix, Map replacements) {
        this.prefix = prefix;
        // The map is copied so later changes to the caller's map do not change these options.
        this.replacements = new HashMap(replacements);
    }


    /**
     * Leaves both fields null until the serializer sets them.
     */
    public FileNameOptions() {
    }

    public String getPrefix() {
        return prefix;
    }

    public Map getReplacements() {
        return Collections.unmodifiableMap(replacements);
    }

    /**
     * The file name for a database or collection name: each reserved character is replaced as set,
     * and a name the OS reserves (such as CON on Windows) gets the prefix.
     */
    public String toFileName(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            // Characters without a mapping are kept unchanged: with ":" mapped to "_", the name
            // "a:b" becomes "a_b".
            Object replacement = replacements == null ? null : replacements.get(String.valueOf(c));
            sb.append(replacement != null ? replacement : String.valueOf(c));
        }
        String fileName = sb.toString();
        // The reserved-name check runs on the already-replaced text, and a null prefix skips it.
        return prefix != null && NameValidator.isReservedWindowsName(fileName) ? prefix + fileName : fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileNameOptions that = (FileNameOptions) o;
        return Objects.equals(prefix, that.prefix) &&
                Objects.equals(replacements, that.replacements);
    }

    @Override
    public int hashCode() {

        return Objects.hash(prefix, replacements);
    }

    /**
     * Installs the versioned converter and lets the type appear under the short alias
     * FileNameOptions.
     */
    public static void registerConverters(XStream x) {
        x.registerConverter(new FileNameOptionsConverter());
        x.aliasType("FileNameOptions", FileNameOptions.class);
    }

}
