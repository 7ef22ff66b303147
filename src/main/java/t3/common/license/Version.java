package t3.common.license;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;

/**
 * An application version, major.minor.patch. The license stores and the settings keep it in its
 * string form and read it back through parse.
 */
public class Version implements Comparable<Version> {

    /**
     * Orders by major, then minor, then patch.
     */
    public static final Comparator<Version> ORDER = Comparator.comparingInt(Version::getMajor)
            .thenComparingInt(Version::getMinor)
            .thenComparingInt(Version::getPatch);

    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Reads "major.minor" or "major.minor.patch"; a missing patch is 0. Anything else gives an
     * empty result.
     */
    public static Optional<Version> parse(String text) {
        if (text == null) {
            return Optional.empty();
        }
        String[] parts = text.trim().split("\\.");
        if (parts.length < 2 || parts.length > 3) {
            return Optional.empty();
        }
        try {
            // Signed numbers such as "-1.2" parse; numbers outside the int range give empty.
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            int patch = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
            return Optional.of(new Version(major, minor, patch));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public MajorMinorVersion toMajorMinor() {
        return new MajorMinorVersion(major, minor);
    }

    public String toMajorMinorString() {
        // For example, 3.2.1 gives "3.2". LicenseManager builds its store names from this form.
        return major + "." + minor;
    }

    public String toFullString() {
        return major + "." + minor + "." + patch;
    }

    /**
     * The full form, as telemetry and the per-version settings keys use it.
     */
    public String getVersion() {
        return toFullString();
    }

    /**
     * The name of the directory that holds this version's bundled tools.
     */
    public String getDirectoryName() {
        return toFullString();
    }

    public boolean isBefore(Version other) {
        // A null argument throws NullPointerException, unlike isEqualTo.
        return ORDER.compare(this, other) < 0;
    }

    public boolean isLessThan(Version other) {
        return isBefore(other);
    }

    public boolean isBeforeVersion(int major, int minor, int patch) {
        return isBefore(new Version(major, minor, patch));
    }

    public boolean isEqualTo(Version other) {
        // Null compares unequal instead of throwing.
        return other != null && ORDER.compare(this, other) == 0;
    }

    @Override
    public int compareTo(Version other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && isEqualTo((Version) o);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal versions hash alike.
        return Objects.hash(major, minor, patch);
    }

    /**
     * The full form; parse reads it back.
     */
    @Override
    public String toString() {
        return toFullString();
    }
}
