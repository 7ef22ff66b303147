package t3.dataman.fieldtree;

import java.util.Collection;

/**
 * Field names for imported columns and tables.
 */
final class NameUtils {
    private NameUtils() {
    }

    /**
     * A usable MongoDB field name: dots become underscores and leading dollar signs are dropped.
     */
    static String sanitizeName(String name) {
        String result = name == null ? "" : name.replace('.', '_');
        while (result.startsWith("$")) {
            result = result.substring(1);
        }
        return result.isEmpty() ? "_" : result;
    }

    /**
     * A name usable as a field name as it is: not empty, no dots, no leading dollar sign.
     */
    static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && name.indexOf('.') < 0 && !name.startsWith("$");
    }

    /**
     * The name itself when unused, otherwise the first free of name_1, name_2 ...
     */
    static String makeUnique(String name, Collection existingNames) {
        String result = name;
        for (int i = 1; existingNames.contains(result); i++) {
            result = name + "_" + i;
        }
        return result;
    }
}
