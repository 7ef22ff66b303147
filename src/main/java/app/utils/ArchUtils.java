/*
 * Reads the JVM data-model property and tells whether it is 32 or 64 bits; both tests are false
 * when the property is unset.
 */
package app.utils;

public class ArchUtils {

    public static String get() {
        return System.getProperty("sun.arch.data.model");
    }

    public static boolean is32Bit() {
        return "32".equals(get());
    }

    public static boolean is64Bit() {
        return "64".equals(get());
    }
}
