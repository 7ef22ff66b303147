package t3.utils.r;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers for checking version strings.
 */
public class VersionUtils {
    /**
     * Requires at least three dot-separated parts, with a numeric major and minor, e.g. "4.2.1" or
     * "4.2.0-rc1"; "4.2" does not match.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\..+");

    /**
     * Check whether the suggested version string follows this pattern:
     * [Number].[Number].[Anything]
     *
     * @param version Format of a version string desired.
     * @return true if this input is well behaved.
     */
    public static boolean isVersionString(final String version) {
        if (version == null) {
            return false;
        }
        return (VERSION_PATTERN.matcher(version).matches());
    }

    /**
     * Check whether a version string is at least the given
     * major and minor version.
     *
     * @param versionString version string to check
     * @param majorSearch   minimum major version
     * @param minorSearch   minimum minor version within that major version
     * @return true if the version is at least this major/minor.
     */
    public static boolean isVersionAtLeast(final String versionString,
                                           final int majorSearch,
                                           final int minorSearch) {
        if (versionString == null) {
            return false;
        }
        // A string without a dot throws IndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException. Checking with isVersionString first avoids both.
        final List<String> versionParts = Splitter.on('.')
                .trimResults().splitToList(versionString);

        int major = Integer.parseInt(versionParts.get(0));
        int minor = Integer.parseInt(versionParts.get(1));
        // Example: "4.2.1" with 3,6 is true, and with 4,4 is false.
        return (major > majorSearch ||
                (major == majorSearch && minor >= minorSearch));
    }
}
