/*
 * Mediates application updates between the UI and the installer helper: it looks up an update
 * descriptor, weighs it against user choices persisted in the "Updates" property store, starts the
 * background downloader and reports each outcome to observers as an UpdateEvent. checkForUpdates
 * is the automatic path and performManualUpdateCheck the user-triggered one; remindMeLater,
 * remindMeOnNextStart, skipThisVersion and scheduleUpdate write the user's answers back to the
 * store. updateDescriptorEntry is shared state set by the two checks and read by downloadUpdates,
 * skipThisVersion and getAvailableVersion, so a check that found an entry must come first.
 */
package t3.utils.online.updates;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Observable;
import java.util.Scanner;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.common.license.RegisteredLicense;
import app.utils.AppService;
import app.utils.AppSupport;
import t3.utils.install4j.Callback;
import t3.utils.install4j.Install4jHelper;
import t3.utils.install4j.UpdateDescriptorEntry;
import t3.utils.install4j.UserCanceledException;
import t3.utils.settings.AppSettings;
import t3.utils.settings.ConfigManager;
import t3.utils.settings.PropertyStore;
import t3.utils.policy.PolicyReader;
import t3.utils.stats.Telemetry;

// this class provides the API between the application's UI and backend.
public class UpdateManager extends Observable implements AppService {

  /**
   * Created eagerly when the class loads, which runs initialize at that moment.
   */
  private static final UpdateManager INSTANCE = new UpdateManager();
  /**
   * Id handed to Install4jHelper.launchApplication to choose which installer application runs.
   */
  public static final String BACKGROUND_DOWNLOADER_ID = "743";

  private PropertyStore propertyStore = ConfigManager.getInstance().getPropertyStore("Updates");
  private String updatesUrl;
  private String changelogUrl;
  private UpdateDescriptorEntry updateDescriptorEntry;
  private LicenseChecker licenseChecker;
  /**
   * Set when a download starts and cleared by the end actions; volatile so a clear is seen by
   * later performManualUpdateCheck calls on any thread.
   */
  private volatile boolean isDownloadingUpdate = false;

  public UpdateManager() {
    this.initialize();
    this.updateDescriptorEntry = null;
  }

  public static UpdateManager getInstance() {
    return INSTANCE;
  }

  private void initialize() {
    try {
      updatesUrl = Install4jHelper.getCompilerVariable("sys.updatesUrl");
      changelogUrl = Install4jHelper.getCompilerVariable("changelog_url");
      // If reading a variable throws, updatesUrl or changelogUrl stays null and licenseChecker
      // stays null; both check methods test the URLs before they touch licenseChecker.
      licenseChecker = new LicenseChecker(updatesUrl);
    } catch (IOException e) {
      Logger.error(e.getMessage());
    }
  }

  public void checkForUpdates() {
    // A policy value of null (not Windows, no enterprise license, or value not set) counts as
    // allowed; either policy set to true disables the whole automatic check.
    if (!Boolean.TRUE.equals(PolicyReader.readBoolean("DisableManualUpdate")) &&
            !Boolean.TRUE.equals(PolicyReader.readBoolean("DisableAutomaticUpdates"))) {

      if (propertyStore == null) {
        Logger.error("UpdateManager: Property store wasn't initialized properly.");
        return;
      }

      if (updatesUrl == null || changelogUrl == null) {
        Logger.error("UpdateManager: Install4j compiler variables weren't initialized properly. Please rebuild.");
        return;
      }

      if (!licenseChecker.shouldCheckForUpdate()) {
        return;
      }

      // A missing property is null, which Boolean.valueOf turns into false.
      boolean updateOnNextStartup = Boolean.valueOf(propertyStore.getProperty("updateOnNextStartup"));
      boolean remindMeLater = Boolean.valueOf(propertyStore.getProperty("remindMeLater"));
      boolean skipThisVersion = Boolean.valueOf(propertyStore.getProperty("skipThisVersion"));
      String skippedVersion = propertyStore.getProperty("skippedVersion");
      LocalDateTime time = LocalDateTime.now();
      long remindMeOn = 0;
      try {
        // A missing or non-numeric value leaves 0, the epoch start, which is always in the past,
        // so a pending reminder counts as due.
        remindMeOn = Long.parseLong(propertyStore.getProperty("remindMeOn"));
      } catch (NumberFormatException e) {
        // ignore
      }
      // Read as epoch milliseconds in UTC, the same zone remindMeLater uses when saving, so the
      // comparison is consistent.
      LocalDateTime remindMeOnTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(remindMeOn), ZoneOffset.UTC);

      updateDescriptorEntry = this.getUpdateDescriptorEntry();
      if (updateDescriptorEntry == null) {
        return;
      }

      if (skipThisVersion) {
        // A skip only suppresses the exact stored version; a different version clears the skip
        // flag and the check goes on.
        if (updateDescriptorEntry.getNewVersion().equals(skippedVersion)) {
          return;
        } else {
          this.saveSkipThisVersion(false);
        }
      }

      if (updateOnNextStartup) {
        // STARTUP mode downloads quietly, and its end action runs the scheduled update once the
        // installer has scheduled it.
        this.downloadUpdates(BACKGROUND_DOWNLOADER_ID, new String[]{"-q", "-Dinstall4j.keepLog=true"}, true, UpdateMode.STARTUP);
      } else if (!remindMeLater || (remindMeLater && !time.isBefore(remindMeOnTime))) {
        // With the background updater disabled, observers are only told whether the update is
        // already downloaded (scheduled) or not yet (ready).
        if (AppSettings.getInstance().isDisableBackgroundUpdater()) {
          if (updateDescriptorEntry.isDownloaded()) {
            setChanged();
            notifyObservers(this.getUpdateScheduledEvent());
          } else {
            setChanged();
            notifyObservers(this.getUpdateReadyEvent());
          }
        } else {
          this.downloadUpdates(BACKGROUND_DOWNLOADER_ID, new String[]{"-q", "-Dinstall4j.keepLog=true"}, false, UpdateMode.AUTO);
        }
      }
    }
  }

  public void performManualUpdateCheck() {
    if (propertyStore == null) {
      Logger.error("UpdateManager: Property store wasn't initialized properly.");
      return;
    }

    if (updatesUrl == null || changelogUrl == null) {
      Logger.error("UpdateManager: Install4j compiler variables weren't initialized properly. Please rebuild.");
      return;
    }

    // Stops a second download from starting while one is running.
    if (isDownloadingUpdate) {
      setChanged();
      notifyObservers(UpdateEvent.ALREADY_DOWNLOADING_UPDATE);
      return;
    }

    if (AppSupport.getEffectiveLicense() instanceof RegisteredLicense) {
      RegisteredLicense registeredLicense = (RegisteredLicense) AppSupport.getEffectiveLicense();
      // For a registered license whose checker says the remote version is not newer, observers get
      // LICENSE_EXPIRED and no descriptor lookup happens.
      if (!licenseChecker.isRemoteNewerThanLicense(registeredLicense)) {
        setChanged();
        notifyObservers(UpdateEvent.LICENSE_EXPIRED);
        return;
      }
    }

    this.updateDescriptorEntry = this.getUpdateDescriptorEntry();
    if (updateDescriptorEntry == null) {
      setChanged();
      notifyObservers(UpdateEvent.ALREADY_UP_TO_DATE);
      return;
    }

    if (this.updateDescriptorEntry.isDownloaded()) {
      setChanged();
      notifyObservers(this.getUpdateScheduledEvent());
    } else {
      setChanged();
      notifyObservers(this.getUpdateReadyEvent());
    }
  }

  private UpdateDescriptorEntry getUpdateDescriptorEntry() {
    try {
      UpdateDescriptorEntry possibleUpdateEntry = Install4jHelper.getPossibleUpdateEntry(updatesUrl);
      // Archive entries are accepted only as a single bundle; anything else is treated as no
      // update.
      if (possibleUpdateEntry == null || (possibleUpdateEntry.isArchive() && !possibleUpdateEntry.isSingleBundle())) {
        return null;
      } else {
        return possibleUpdateEntry;
      }
    } catch (IOException e) {
      Logger.error(e.getMessage());
    } catch (UserCanceledException e) {
      // A cancel also ends in a null result, like an I/O failure.
      Logger.debug("UpdateManager: Update checked cancelled by the user, shouldn't happen.");
    }
    return null;
  }

  public String downloadChangelog() {
    StringBuilder builder = new StringBuilder();
    try {
      URL url = new URL(changelogUrl);
      Scanner scanner = new Scanner(url.openStream());

      // Each line is rejoined with "\n"; on an error the text read so far, possibly empty, is
      // returned.
      while (scanner.hasNextLine()) {
        builder.append(scanner.nextLine()).append("\n");
      }
    } catch (MalformedURLException e) {
      Logger.debug("Bad changelog url");
    } catch (IOException e) {
      Logger.error(e.getMessage());
    }
    return builder.toString();
  }

  public void downloadUpdates(final String id, final String[] args, final boolean quiet, final UpdateMode updateMode) {
    // Set before launching; only the end actions below clear it again.
    isDownloadingUpdate = true;

    Consumer<Integer> endAction = exitCode -> {
    };
    switch (updateMode) {
      case STARTUP:
        endAction = exitCode -> {
          // The download only scheduled the update, so the startup flag is cleared and the update
          // runs immediately.
          if (Install4jHelper.isUpdateScheduled()) {
            saveUpdateOnNextStartup(false);
            update();
          }
          Telemetry.INSTANCE.logUpdateDownload(AppSupport.getLicenseInfo().getVersion(), updateDescriptorEntry.getNewVersion(), exitCode);
          isDownloadingUpdate = false;
        };
        break;
      case AUTO:
        endAction = exitCode -> {
          // Clearing remind-later keeps a later check from waiting on an old reminder once the
          // update is scheduled.
          if (Install4jHelper.isUpdateScheduled()) {
            saveRemindMeLater(false);
            setChanged();
            notifyObservers(this.getUpdateScheduledEvent());
          }
          Telemetry.INSTANCE.logUpdateDownload(AppSupport.getLicenseInfo().getVersion(), updateDescriptorEntry.getNewVersion(), exitCode);
          isDownloadingUpdate = false;
        };
        break;
      case MANUAL:
        endAction = exitCode -> {
          // Exit code 0 counts as a finished download; any other code is reported as a failure.
          if (exitCode == 0) {
            setChanged();
            notifyObservers(UpdateEvent.UPDATE_DOWNLOADED);
          } else {
            setChanged();
            notifyObservers(UpdateEvent.UPDATE_FAILED);
          }
          Telemetry.INSTANCE.logUpdateDownload(AppSupport.getLicenseInfo().getVersion(), updateDescriptorEntry.getNewVersion(), exitCode);
          isDownloadingUpdate = false;
        };
        break;
      default:
        break;
    }

    try {
      // An entry already downloaded skips the installer and runs the end action at once with exit
      // code 0; updateDescriptorEntry must have been set by an earlier check.
      if (!updateDescriptorEntry.isDownloaded()) {
        Install4jHelper.launchApplication(id, args, quiet, new Callback(endAction, () -> { }));
      } else {
        endAction.accept(0);
      }
    } catch (IOException e) {
      Logger.error(e.getMessage());
    }
  }

  private UpdateEvent getUpdateReadyEvent() {
    if (licenseChecker.isCommercial()) {
      return UpdateEvent.UPDATE_READY_COMM;
    } else {
      return UpdateEvent.UPDATE_READY_NON_COMM;
    }
  }

  private UpdateEvent getUpdateScheduledEvent() {
    if (licenseChecker.isCommercial()) {
      return UpdateEvent.UPDATE_SCHEDULED_COMM;
    } else {
      return UpdateEvent.UPDATE_SCHEDULED_NON_COMM;
    }
  }

  public void update() {
    // Runs the scheduled update quietly, with a splash message shown during it.
    Install4jHelper.executeScheduledUpdate(Arrays.asList("-q", "-splash", "Updating Nimbus Workbench..."), true, null);
  }

  public void scheduleUpdate() {
    this.saveUpdateOnNextStartup(true);
  }

  /**
   * Only a manual prompt uses up a reminder; clearing skip and remind-later makes the next check
   * prompt again.
   */
  public void remindMeOnNextStart(boolean isAutoUpdate) {
    if (!isAutoUpdate) {
      this.saveDecRemindMeLaterCount();
    }
    this.saveSkipThisVersion(false);
    this.saveRemindMeLater(false);
  }

  public void remindMeLater(boolean isAutoUpdate) {
    if (!isAutoUpdate) {
      this.saveDecRemindMeLaterCount();
    }
    this.saveSkipThisVersion(false);
    this.saveRemindMeLater(true);
    // Three days ahead as UTC epoch millis, i.e. now plus 259,200,000 ms.
    this.saveRemindMeOn(LocalDateTime.now().plusDays(3).toInstant(ZoneOffset.UTC).toEpochMilli());
  }

  public int getRemindMeLaterCount() {
    try {
      // The key includes the running version, so each version starts again from the default of 3
      // when no count is stored.
      String key = "remindMeCount" + AppSupport.getLicenseInfo().getVersion();
      return Integer.parseInt(propertyStore.getProperty(key));
    } catch (NumberFormatException e) {
      return 3;
    }
  }

  public void skipThisVersion() {
    this.saveSkipThisVersion(true);
    // Stores the version of the entry found by the last check, which the next checkForUpdates
    // compares with.
    this.saveSkippedVersion(updateDescriptorEntry.getNewVersion());
  }

  private void saveUpdateOnNextStartup(boolean value) {
    if (propertyStore != null) {
      propertyStore.setProperty("updateOnNextStartup", value);
      propertyStore.write();
    }
  }

  private void saveRemindMeLater(boolean value) {
    if (propertyStore != null) {
      propertyStore.setProperty("remindMeLater", value);
      propertyStore.write();
    }
  }

  private void saveRemindMeOn(long value) {
    if (propertyStore != null) {
      propertyStore.setProperty("remindMeOn", value);
      propertyStore.write();
    }
  }

  private void saveDecRemindMeLaterCount() {
    if (propertyStore != null) {
      // Starts from the current count, so a missing entry (3) stores 2; the count has no lower
      // bound.
      int value = this.getRemindMeLaterCount() - 1;
      String key = "remindMeCount" + AppSupport.getLicenseInfo().getVersion();
      propertyStore.setProperty(key, value);
      propertyStore.write();
    }
  }

  private void saveSkipThisVersion(boolean value) {
    if (propertyStore != null) {
      propertyStore.setProperty("skipThisVersion", value);
      propertyStore.write();
    }
  }

  private void saveSkippedVersion(String value) {
    if (propertyStore != null) {
      propertyStore.setProperty("skippedVersion", value);
      propertyStore.write();
    }
  }

  public String getAvailableVersion() {
    if (this.updateDescriptorEntry == null) {
      // Text shown when no check has found an entry.
      return "No update available";
    } else {
      return this.updateDescriptorEntry.getNewVersion();
    }
  }
}
