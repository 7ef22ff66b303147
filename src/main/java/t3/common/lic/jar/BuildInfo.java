/*
 * Holds build metadata taken from a JAR manifest's main attributes. readAttributes copies each
 * known attribute that is present into its field through the setters. It parses the build time as
 * minutes in UTC and splits the version string into three numbers, which toVersion and
 * getLicenseInfo turn into a Version. Attributes that are absent leave the defaults in place: -1
 * for the software id, null for the strings and the time, 0 for the version parts and an empty
 * event. The event string drives isLimitedEdition and isUpdateCheckDisabled, so an empty event
 * means a regular build.
 */
package t3.common.lic.jar;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.jar.Attributes;

import org.pmw.tinylog.Logger;

import t3.common.license.Version;

public class BuildInfo {

    /**
     * -1 marks that no SoftwareId attribute has been read.
     */
    private int softwareId = -1;
    private Instant buildTime = null;
    private String buildJdk = null;

    /**
     * Null until readAttributes runs; used only by getAttributes and by the attribute count in
     * toString.
     */
    private Attributes attributes = null;

    private String buildCommit = null;
    private String buildCommitAbbrev = null;
    private String buildTag = null;

    private String longVersionNumber;
    private boolean enterpriseOnly;

    public void setSoftwareId(int softwareId) {
        this.softwareId = softwareId;
    }

    public int getSoftwareId() {
        return softwareId;
    }

    public void setBuildTime(Instant buildTime) {
        this.buildTime = buildTime;
    }

    public Instant getBuildTime() {
        return buildTime;
    }

    public void setBuildJdk(String buildJdk) {
        this.buildJdk = buildJdk;
    }

    public String getBuildJdk() {
        return buildJdk;
    }

    public String getBuildCommit() {
        return buildCommit;
    }

    public void setBuildCommit(String buildCommit) {
        this.buildCommit = buildCommit;
    }

    public String getBuildCommitAbbrev() {
        return buildCommitAbbrev;
    }

    public void setBuildCommitAbbrev(String buildCommitAbbrev) {
        this.buildCommitAbbrev = buildCommitAbbrev;
    }

    public String getBuildTag() {
        return buildTag;
    }

    public void setBuildTag(String buildTag) {
        this.buildTag = buildTag;
    }

    private int majorVersion;

    private int minorVersion;

    private int patchVersion;

    /**
     * The raw string is stored before it is checked, so getVersion returns it even when parsing
     * fails. A string without exactly three dot-separated parts leaves the numbers untouched;
     * "2019.2.1" gives 2019, 2 and 1. The parts are assigned one at a time, so with "2019.x.1" the
     * major becomes 2019, the exception on "x" ends parsing, and minor and patch keep their
     * earlier values.
     */
    public void parseLongVersion(String longVersionNumber) {
        this.longVersionNumber = longVersionNumber;
        // split takes a regular expression, so the dot must be escaped; an unescaped dot matches
        // every character.
        String[] versionNumberParts = longVersionNumber.split("\\.");
        if (versionNumberParts.length != 3) {
            return;
        }
        try {
            majorVersion = Integer.valueOf(versionNumberParts[0]);
            minorVersion = Integer.valueOf(versionNumberParts[1]);
            patchVersion = Integer.valueOf(versionNumberParts[2]);
        } catch (NumberFormatException ignored) {
        }
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public Version toVersion() {
        return new Version(majorVersion, minorVersion, patchVersion);
    }

    /**
     * The version this build grants licenses for, major.minor.patch.
     */
    public Version getLicenseInfo() {
        return toVersion();
    }

    /**
     * The version as the manifest gives it, e.g. "2019.2.1".
     */
    public String getVersion() {
        return longVersionNumber;
    }

    /**
     * Starts empty rather than null so that isLimitedEdition can call isEmpty; callers of setEvent
     * must not pass null for the same reason.
     */
    private String event = "";

    public String getLongVersionNumber() {
        return longVersionNumber;
    }

    public boolean isEnterpriseOnly() {
        return enterpriseOnly;
    }

    public void setEnterpriseOnly(boolean enterpriseOnly) {
        this.enterpriseOnly = enterpriseOnly;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * The event a limited build was made for; empty for a regular build.
     */
    public String getEventEdition() {
        return event;
    }

    /**
     * Builds made for an event are limited editions.
     */
    public boolean isLimitedEdition() {
        return !event.isEmpty();
    }

    /**
     * Limited editions never look for updates.
     */
    public boolean isUpdateCheckDisabled() {
        return isLimitedEdition();
    }

    @Override
    public String toString() {
        // Call only after a build time has been set, because Date.from rejects null.
        return String.format(
                " SoftwareID: %d%n BuildTime %tc%n BuildJdk %s%n (%d attributes)",
                getSoftwareId(),
                Date.from(getBuildTime()),
                getBuildJdk(),
                (null == attributes ? 0 : attributes.size()));
    }

    /**
     * Each attribute is looked up by its exact manifest name and applied only when present, so a
     * second call lays the new manifest's values over the old ones. A non-numeric SoftwareId
     * throws NumberFormatException out of this method and skips every later attribute. A malformed
     * Build-Time is only logged, and reading continues.
     */
    public void readAttributes(Attributes attributes) {
        this.attributes = attributes;

        String softwareId = attributes.getValue("SoftwareId");
        if (null != softwareId) {
            setSoftwareId(Integer.valueOf(softwareId));
        }
        String buildTimeString = attributes.getValue("Build-Time");
        if (null != buildTimeString) {
            // the pattern has no seconds, so they default to 0
            try {
                // Example: "2019-05-14 13:45" parses as 13:45:00 UTC. withZone supplies the offset
                // that Instant::from needs, since the text carries none.
                DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm")
                                                                            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                                                                            .toFormatter()
                                                                            .withZone(ZoneOffset.UTC);
                setBuildTime(formatter.parse(buildTimeString, Instant::from));
            } catch (DateTimeParseException e) {
                Logger.error(e, "Date Formatting Issue");
            }
        }
        String buildJdk = attributes.getValue("Build-Jdk");
        if (null != buildJdk) {
            setBuildJdk(buildJdk);
        }
        String buildTag = attributes.getValue("BuildTag");
        if (null != buildTag) {
            setBuildTag(buildTag);
        }
        String buildCommit = attributes.getValue("BuildCommit");
        if (null != buildCommit) {
            setBuildCommit(buildCommit);
        }
        String buildCommitAbbrev = attributes.getValue("BuildCommitAbbrev");
        if (null != buildCommitAbbrev) {
            setBuildCommitAbbrev(buildCommitAbbrev);
        }
        String longVersionNumber = attributes.getValue("LongVersionNumber");
        if (null != longVersionNumber) {
            parseLongVersion(longVersionNumber);
        }
        String enterpriseOnly = attributes.getValue("EnterpriseOnly");
        if (null != enterpriseOnly) {
            // parseBoolean gives true only for "true" in any letter case; any other text gives
            // false.
            setEnterpriseOnly(Boolean.parseBoolean(enterpriseOnly));
        }
        String event = attributes.getValue("Event");
        if (null != event) {
            setEvent(event);
        }
    }

    public Attributes getAttributes() {
        return attributes;
    }

}
