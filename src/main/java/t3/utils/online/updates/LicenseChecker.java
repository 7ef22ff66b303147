/*
 * Decides whether an update check may run, from a build flag, the effective license and user
 * settings. For a registered license it also reads the Last-Modified time of the resource at the
 * URL and compares that day with the license end date. The URL is fixed at construction, and each
 * call reads the license and settings afresh.
 */
package t3.utils.online.updates;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.common.license.RegisteredLicense;
import t3.utils.settings.AppSettings;
import app.utils.AppSupport;
import app.utils.UrlConnections;

public class LicenseChecker {
    private String url;

    public LicenseChecker(String url) {
        this.url = url;
    }

    public boolean shouldCheckForUpdate() {
        License license = AppSupport.getEffectiveLicense();
        // The build flag is tested first, so it disables the check whatever the license or
        // settings say.
        boolean cmd_line_disabled_update = AppSupport.loadBuildInfo().isUpdateCheckDisabled();
        if (cmd_line_disabled_update) {
            return false;
        } else if(license instanceof RegisteredLicense) {

            boolean user_disabled_updates = !AppSettings.getInstance().isCheckForUpdatesCommercial();
            if(user_disabled_updates)
                return false;
            else {
                // A commercial user with updates turned on still needs the remote resource's date
                // to be on or before the license end date.
                return isRemoteNewerThanLicense((RegisteredLicense) license);
            }
        } else {
            boolean user_disabled_updates = !AppSettings.getInstance().isCheckForUpdates();
            if(user_disabled_updates)
                return false;
            else
                return true;
        }
    }

    /**
     * Reads only headers: getLastModified opens the connection and returns 0 when the header is
     * missing, which maps to the epoch day and so passes for any later end date. Any IOException
     * is logged and answered with false.
     */
    public boolean isRemoteNewerThanLicense(RegisteredLicense license) {
        try {
            HttpURLConnection connection = (HttpURLConnection) UrlConnections.openConnection(url);
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            long remoteLastModified = connection.getLastModified();
            LocalDate v2_start = Instant.ofEpochMilli(remoteLastModified).atOffset(ZoneOffset.UTC).toLocalDate();
            // Example: if the resource changed on the same UTC day the license ends, isEqual alone
            // makes this true.
            boolean newer_version_available = (license.getEndDate().isAfter(v2_start)) || (license.getEndDate().isEqual(v2_start));
            if (newer_version_available)
                return true;
        } catch (IOException e) {
            Logger.error("Error checking update timestamp: " + e);
        }
        return false;
    }

    /**
     * True for a registered (bought) license.
     */
    public boolean isCommercial() {
        return AppSupport.getEffectiveLicense() instanceof RegisteredLicense;
    }

    public boolean isUpdateEnabled() {
        return AppSupport.getEffectiveLicense().isExpiredOrTrial();
    }
}
