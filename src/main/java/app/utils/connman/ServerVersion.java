package app.utils.connman;

/**
 * A MongoDB server version as major, minor and patch numbers.
 */
public final class ServerVersion implements Comparable<ServerVersion> {

    public final int major;
    public final int minor;
    public final int patch;

    /** Missing parts count as 0. */
    public ServerVersion(int[] parts) {
        // Parts beyond the third are ignored, and an empty array gives 0.0.0. For example, {4, 2}
        // gives 4.2.0.
        this.major = parts.length > 0 ? parts[0] : 0;
        this.minor = parts.length > 1 ? parts[1] : 0;
        this.patch = parts.length > 2 ? parts[2] : 0;
    }

    @Override
    public int compareTo(ServerVersion o) {
        if (major != o.major) {
            return Integer.compare(major, o.major);
        }
        if (minor != o.minor) {
            return Integer.compare(minor, o.minor);
        }
        return Integer.compare(patch, o.patch);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerVersion && compareTo((ServerVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // For example, 4.2.1 hashes to 4002001. Equal versions have equal parts, so the hash
        // matches equals; values of 1000 or more only cause collisions.
        return (major * 1000 + minor) * 1000 + patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
