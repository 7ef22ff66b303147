/*
 * Starts a background thread on construction that reports the license state to an update server
 * and posts a persistent warning notification when the reply carries an update message. Each loop
 * round sleeps, reads an optional machine id, builds an OS-specific license tag, queries the
 * server, parses the first reply line and notifies. The thread ends for good when build info is
 * missing, on interruption, when the query URI cannot be built, or for an expired license with
 * commercial update checks turned off. A failed read, or a reply without a message, instead
 * retries after the short sleep.
 */
package t3.utils.online;

import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.common.license.Version;
import t3.common.lic.jar.BuildInfo;
import t3.dataman.notification.NotificationBuilder;
import t3.dataman.notification.NotificationKind;
import t3.dataman.notification.Notifier;
import t3.dataman.notification.Severity;
import app.utils.AppSupport;
import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.UrlConnections;
import t3.utils.settings.AppSettings;

public class UpdateChecker {

  /**
   * Required non-null; receives every UPDATE_AVAILABLE notification the task builds.
   */
  private final Notifier notifier;
  private BuildInfo licenseInfo;
  protected final Thread checkThread;
  protected final Runnable checkTask;

  public UpdateChecker(Notifier notifier) {
    Preconditions.checkNotNull(notifier);
    this.notifier = notifier;
    // If loadBuildInfo returns null the task returns at once, so the thread ends without any
    // check.
    licenseInfo = AppSupport.loadBuildInfo();
    checkTask = () -> {
      if(null == licenseInfo) {
        return;
      }
      int count = 0;
      while(true) {
        try {
          // The first checks come every 30 seconds, afterwards the checker waits an hour.
          if (count < 6) {
            count++;
            Thread.sleep(30000);
          } else {
            count = 0;
            Thread.sleep(3600000);
          }
        } catch (InterruptedException e) {
          // Thread was interrupted during sleep so we can just stop here.
          return;
        }
        String europeTag = null;
        String machineId = null;

        try {
          // The system property overrides the environment variable and empty values are ignored;
          // env "A" with property "" gives "A", env "A" with property "B" gives "B".
          machineId  = System.getenv("T3Machine");
          String machineIDproperty  = System.getProperty("T3Machine");
          if (machineId != null && machineId.isEmpty()) {
            machineId = null;
          }
          if (machineIDproperty != null && !machineIDproperty.isEmpty()) {
            machineId = machineIDproperty;
          }
        } catch (SecurityException | NullPointerException e) {
          // Without the rights to read the environment or system properties no machine id is sent.
        }

        final License license = AppSupport.getEffectiveLicense();
        // For example a trial license gives its name followed by ".5_days_left".
        final String licenseVersionCode = license.getName() + license.accept(new LicenseMessageFormatter(this));
        // Returning here ends the whole thread, not just this round.
        if ((license.isExpired() && AppSettings.getInstance().isCheckForUpdatesCommercial() == false)) {
          Logger.debug("User asked us not to check for updates. Stopping the UdpateManager.");
          return;
        } else if (OperatingSystem.isMac()) {
          europeTag = licenseVersionCode.replace(".", ".");
        } else if (OperatingSystem.isLinux()) {
          // Dots become an OS-specific separator; on Linux "Trial.5_days_left" becomes
          // "Trial-5_days_left", and the Mac branch keeps the dots.
          europeTag = licenseVersionCode.replace(".", "-");
        } else if (OperatingSystem.isWindows()) {
          europeTag = licenseVersionCode.replace(".", ":");
        } else {
          // fallback to the lowest common denominator
          europeTag = licenseVersionCode.replace(".", "/");
        }

        String setup = AppSettings.getInstance().getAnonymousId();
        if (null == setup) {
          // Placeholder sent when no anonymous id is stored.
          setup = "---";
        }
        URL licenseUrl;
        try {
          // The multi-argument URI constructor quotes characters that are illegal in a query; the
          // notify value is isCheckForUpdates as "true" or "false", and the machine parameter is
          // appended only when an id was found.
          URI europeUri = new URI(
              "https",
              "updates.vendor.example",
              "/check.php",
              String.format(
                  "softwareId=%d&softwareVersion=%s&licenseInfo=%s&setup=%s&notify=%s%s",
                  license.getEdition().getSoftwareId(),
                  licenseInfo.getLongVersionNumber(),
                  europeTag,
                  setup,
                  AppSettings.getInstance().isCheckForUpdates(),
                  (null != machineId ? "&3TMachine=" + machineId : "")),
              "");

          licenseUrl = europeUri.toURL();
          europeUri = null;
        } catch (URISyntaxException | MalformedURLException e) {
          Logger.error("UpdateManager: Failed to generate query string for updates {0}. UpdateManager aborts.", e);
          return;
        }

        // The server answers with two comma separated parts; only the message after the comma is used.
        String line;
        try {
          // Only the first reply line is read; an empty reply becomes "" and is then form-decoded,
          // so '+' becomes a space.
          BufferedReader in = new BufferedReader(new InputStreamReader(UrlConnections.openConnectionWithProxy(licenseUrl).getInputStream()));
          line = in.readLine();
          in.close();
          if (null == line) {
            line = "";
          }
          line = URLDecoder.decode(line, "UTF-8");
        } catch (IOException e) {
          Logger.error(e, "UpdateManager: failed to read update info.");
          // Skips the hourly sleep; the next attempt follows the short sleep at the top of the
          // loop.
          continue;
        }
        boolean notificationNeededForExpired = true;

        boolean notificationNeededForUnexpired = true;
        if (license.isExpired()) {
          notificationNeededForExpired = AppSettings.getInstance().isCheckForUpdatesCommercial();
        } else {
          notificationNeededForUnexpired = AppSettings.getInstance().isCheckForUpdates() == true;
        }
        if (notificationNeededForExpired && notificationNeededForUnexpired) {
          if (!line.contains(",")) continue;
          // For a reply "1,version 5.2.1 is out" versionLine is "version 5.2.1 is out", which
          // becomes the notification text.
          String versionLine = line.substring(line.indexOf(',') + 1);
          if (versionLine.length() == 0) continue;
          NotificationBuilder builder = new NotificationBuilder(NotificationKind.UPDATE_AVAILABLE, versionLine);
          builder.setSeverity(Severity.WARNING).makePersistent();
          try {
            // Captures only major.minor, so the example above yields "5.2"; a parse failure is
            // logged and the notification is still posted without a version.
            Pattern p = Pattern.compile("version (\\d+\\.\\d+)\\.\\d+ is out");
            Matcher m = p.matcher(versionLine);
            if(m.find()) {
              Version.parse(m.group(1)).ifPresent(version -> builder.setLicense(version));
            }
          } catch (Exception e) {
            Logger.error(e, "Unable to parse version string in update message.");
          }
          notifier.post(builder);
        }
        count = 0; // We checked for updates so lets restart the relaxed mode and wait 60 minutes
        try {
          Thread.sleep(3600000);
        } catch (InterruptedException e) {
          return;
        }
      }
    };
    // The thread name records the update setting at construction, and starting it here means
    // building an UpdateChecker already schedules the first query 30 seconds later.
    checkThread = new NamedThread(checkTask, "Updates (" + AppSettings.getInstance().isCheckForUpdates() + ")");

    checkThread.start();
  }
}
