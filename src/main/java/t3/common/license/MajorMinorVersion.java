package t3.common.license;

import java.util.Objects;

/**
 * The major.minor part of a version, which trials are granted for.
 */
public final class MajorMinorVersion {

    private final int major;
    private final int minor;

    public MajorMinorVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MajorMinorVersion)) {
            return false;
        }
        MajorMinorVersion other = (MajorMinorVersion) o;
        // Only major and minor count, so 3.2 taken from 3.2.0 and from 3.2.5 is equal and hashes
        // alike.
        return major == other.major && minor == other.minor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
