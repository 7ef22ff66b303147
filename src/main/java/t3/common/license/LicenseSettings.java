package t3.common.license;

import java.time.Instant;

import app.utils.AppSupport;
import t3.common.lic.jar.BuildInfo;

/**
 * Immutable version and time snapshot that keys all license stores.
 */
public class LicenseSettings {

    private final Version version;
    private final Instant releaseDate;
    private final Instant now;

    /**
     * pathc is the patch number.
     */
    public LicenseSettings(int major, int minor, int pathc, Instant releaseDate, Instant now) {
        this.version = new Version(major, minor, pathc);
        this.releaseDate = releaseDate;
        this.now = now;
    }

    /**
     * Snapshot the state for the current app version
     * @return current settings as per this to-be-packaged edition of the app.
     */
    public static LicenseSettings current() {
        // The release date is the build time and "now" is read once here, so one instance has a
        // fixed clock.
        BuildInfo buildInfo = AppSupport.loadBuildInfo();
        return new LicenseSettings(
                buildInfo.getMajorVersion(),
                buildInfo.getMinorVersion(),
                buildInfo.getPatchVersion(),
                buildInfo.getBuildTime(),
                Instant.now());
    }

    public Version getVersion() {
        return version;
    }

    public Instant getReleaseDate() {
        return releaseDate;
    }

    public Instant getNow() {
        return now;
    }
}
