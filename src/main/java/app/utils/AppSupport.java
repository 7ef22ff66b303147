/*
 * Holds application-wide static state: the cached primary and secondary licenses, build metadata
 * read once from the jar manifest, folders under the user's home directory, shutdown hooks, and
 * feature gating with an upgrade dialog. Most license queries create a fresh LicenseManager2 on
 * each call. refreshLicenses reads licenses from that manager and passes them to updateLicenses,
 * which stores both and notifies licenseObservable. Feature checks go through describeFeature,
 * which tests the primary license's edition. checkFeatureAccess may open showTrialDialog, and a
 * finished renewal there refreshes licenses again. The directory helpers create folders when they
 * are asked for them and return null when creation fails.
 */
package app.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.license.DefaultLicenseChecker;
import t3.common.license.EditionLicenses;
import t3.common.license.License;
import t3.common.license.LicenseChecker;
import t3.common.license.LicenseManager2;
import t3.common.license.LicenseSettings;
import t3.common.license.Version;
import t3.common.lic.jar.BuildInfo;
import t3.common.lic.jar.JarUtils;
import t3.common.lic.store.EditionPreferencesStore;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.license.ui.TrialExtensionWizard;
import t3.environment.Environment;
import t3.utils.gui.LinkMessageDialog;
import t3.utils.settings.AppSettings;

/** Generic application properties, icons, etc. */
public class AppSupport {

  /**
   * Version parsed into the generated BuildInfo when the code is not loaded from a jar, so a build
   * time and version exist even without a manifest.
   */
  public static final String FALLBACK_VERSION = "100.0.0";

  /**
   * Both start as License.NONE and change only through updateLicenses. getEffectiveLicense prefers
   * the secondary license unless it is NONE.
   */
  private static License primaryLicense = License.NONE;
  private static License secondaryLicense = License.NONE;
  /**
   * Notified after every updateLicenses call, so observers see each new primary/secondary pair.
   */
  private static final ObservableSubject licenseObservable = new ObservableSubject();

  /**
   * Set during class initialization, so an exception thrown by loadBuildInfo here makes the whole
   * class fail to initialize.
   */
  private static final BuildInfo buildInfo = loadBuildInfo();
  /**
   * Created lazily by addShutdownHook and used as a set keyed by the Runnable with a dummy value,
   * so adding the same Runnable twice keeps one entry.
   */
  private static ConcurrentHashMap shutdownHooks;

  public static Date getBuildDate() {
    return Date.from(buildInfo.getBuildTime());
  }

  public static Version getLicenseInfo() {
    return LicenseSettings.current().getVersion();
  }

  public static boolean isLicenseValid() {
    LicenseManager2 lm = new LicenseManager2();
    return lm.hasFullLicense();
  }

  public static boolean isTrialEligible() {
    LicenseManager2 lm = new LicenseManager2();
    return lm.canInstallInitialTrial();
  }

  public static boolean isTrialExpired() {
    LicenseManager2 lm = new LicenseManager2();
    return lm.canReactivateTrial();
  }

  public static boolean canRenewTrial() {
    LicenseManager2 lm = new LicenseManager2();
    return lm.canRenewTrial();
  }

  /**
   * Refreshes right after installing so the cached licenses and observers reflect the new trial.
   */
  public static void startTrial() {
    LicenseManager2 lm = new LicenseManager2();
    lm.installInitialTrial();
    refreshLicenses();
  }

  public static void endTrial() {
    LicenseManager2 lm = new LicenseManager2();
    lm.reactivateTrial();
    refreshLicenses();
  }

  /**
   * Returns false and leaves the cached licenses unchanged when the effective license is inactive.
   * Otherwise the effective license becomes primary. The registered license becomes secondary, or
   * the non-commercial one when the registered license is inactive and the non-commercial one is
   * active. If both are inactive, the inactive registered license is stored.
   */
  public static boolean refreshLicenses() {
    LicenseManager2 lm = new LicenseManager2();
    License effLicense = lm.getEffectiveLicense();
    if (!effLicense.getStatus().isActive()) {
      return false;
    }
    License primLicense = lm.getRegisteredLicense();
    if (!primLicense.getStatus().isActive()) {
      License temp = lm.getNonCommercialLicense();
      if (temp.getStatus().isActive()) {
        primLicense = temp;
      }
    }
    updateLicenses(effLicense, primLicense);
    return true;
  }

  public static boolean isFeatureTrial() {
    LicenseManager2 lm = new LicenseManager2();
    return lm.isStoreValid();
  }

  public static BuildInfo loadBuildInfo() {
    if (buildInfo != null) {
      return buildInfo;
    }

    // Location of the code holding the license classes; only a jar location has a manifest to
    // read.
    URL url = EditionLicenses.class.getProtectionDomain().getCodeSource().getLocation();

    if (JarUtils.isJarFile(url)) {
      try {
        BuildInfo bi = new BuildInfo();
        try {
          // Read failures are wrapped in IOException and then turned into SecurityException by the
          // outer catch, so callers see a single exception type.
          bi.readAttributes(JarUtils.openJarFile(url).getManifest().getMainAttributes());
          return bi;
        } catch (SecurityException | IOException io) {
          IOException ioe = new IOException("Failed to read the metadata.");
          ioe.initCause(io);
          throw ioe;
        }
      } catch (IOException e) {
        throw new SecurityException("Could not access JAR.");
      }
    } else {
      // Outside a jar, the build time is the current instant and the version is FALLBACK_VERSION.
      Logger.warn("Skipped reading jar manifest.mf, generating debug values for testing only.");
      BuildInfo bi = new BuildInfo();
      bi.setBuildTime(Instant.now());
      bi.parseLongVersion(FALLBACK_VERSION);
      Logger.warn(bi.toString());
      return bi;
    }
  }

  /**
   * Resolves a fixed app folder inside the base folder under the home directory and creates it if
   * it is missing. Returns null when creation throws IOException.
   */
  public static Path getAppDirectory() {
    String appDir = "studio-3t";
    if (appDir == null) {
      Logger.error("No app directory configured.");
      return null;
    }

    Path appDirectory = Paths.get(
            Environment.getSystemInfo().getHomeDirectory().getPath(), ".3T", appDir);

    try {
      return Environment.getFileOperations().createDirectories(appDirectory);
    } catch (IOException e) {
      Logger.error(e, "Unable to create app directory for .");
      return null;
    }
  }

  /**
   * Maps an edition to its folder name in the older layout; CORE and any other value take the
   * default name. Unlike getAppDirectory, this does not create the directory.
   */
  public static Path getLegacyAppDirectory(Edition edition) {
    String appDir;
    switch (edition) {
      case PRO:
        appDir = "mongochef-pro";
        break;
      case ENTERPRISE:
        appDir = "mongochef-enterprise";
        break;
      default:
        appDir = "data-man-mongodb";
        break;
    }

    if (appDir == null) {
      Logger.error("No legacy app directory configured for '" + edition + "'.");
      return null;
    }

    return Paths.get(
            Environment.getSystemInfo().getHomeDirectory().getPath(), ".3T", appDir);
  }

  /**
   * Returns null when the app directory cannot be created, so callers must check the result.
   */
  public static Path resolveInAppDirectory(String name) {
    Path appDirectory = getAppDirectory();
    if (appDirectory == null) {
      return null;
    }
    return Paths.get(appDirectory.toString(), name);
  }

  /**
   * Works like resolveInAppDirectory but under a roaming subfolder that is created first. Returns
   * null if either folder cannot be created.
   */
  public static Path resolveInAppRoamingDirectory(String name) {
    Path appDirectory = getAppDirectory();
    if (appDirectory == null) {
      return null;
    }
    Path roamingDir = Paths.get(appDirectory.toString(), "roaming");

    try {
      Environment.getFileOperations().createDirectories(roamingDir);
    } catch (IOException e) {
      Logger.error(e, "Failed to create a dir: {0}", roamingDir);
      return null;
    }
    return Paths.get(roamingDir.toString(), name);
  }

  /**
   * Base folder under the home directory, the same parent that getAppDirectory and
   * getLegacyAppDirectory build their paths in.
   */
  public static Path getBaseDirectory() {
    Path appDirectory = Paths.get(Environment.getSystemInfo().getHomeDirectory().getAbsolutePath(), ".3T");

    try {
      return Environment.getFileOperations().createDirectories(appDirectory);
    } catch (IOException e) {
      Logger.error(e, "Failed to create a dir: {0}", appDirectory);
      return null;
    }
  }

  public static Path resolveInBaseDirectory(String name) {
    Path appDirectory = getBaseDirectory();
    if (appDirectory == null) {
      return null;
    }
    return Paths.get(appDirectory.toString(), name);
  }

  /**
   * Roaming folder directly under the base folder. It is a different folder from the roaming
   * folder inside the app directory used by resolveInAppRoamingDirectory.
   */
  public static Path getRoamingDirectory() {
    Path roamingDir = Paths.get(Environment
            .getSystemInfo().getHomeDirectory().getAbsolutePath(), ".3T", "roaming");

    try {
      return Environment.getFileOperations().createDirectories(roamingDir);
    } catch (IOException e) {
      Logger.error(e, "Failed to create a dir: {0}", roamingDir);
      return null;
    }
  }

  public static Path resolveInRoamingDirectory(String name) {
    Path roamingDirectory = getRoamingDirectory();
    if (roamingDirectory == null) {
      return null;
    }
    return Paths.get(roamingDirectory.toString(), name);
  }

  public static String getName() {
    return "Studio 3T";
  }

  /**
   * Applies the base-folder file first and the app-folder file second, so for a key present in
   * both, the app-folder value ends up as the system property. Missing files are skipped, and a
   * read failure is logged before the loop moves to the next file.
   */
  public static void loadExtraProperties() {
    File[] files = {
            new File(getBaseDirectory().toFile(), "extra.properties"),
            new File(getAppDirectory().toFile(), "extra.properties")
    };

    for (File f : files) {
      if (!f.exists()) {
        continue;
      }
      try (InputStream in = new FileInputStream(f)) {
        Properties props = new Properties();
        props.load(in);
        props.forEach((key, value) -> {
          // The casts hold because Properties.load produces only String keys and values.
          System.setProperty((String) key, (String) value);
          Logger.info("Applying extra property "
                  + "'" + key + "' from file '" + f + "' with value '" + value + "'.");
        });
      } catch (IOException e) {
        Logger.error(e, "Unable to read extra properties from '" + f + "'.");
      }
    }
  }

  /**
   * Copies and clears the map before running, so a second call does nothing unless hooks were
   * added in between. A Throwable from one hook is logged and the remaining hooks still run. Order
   * follows the map's key iteration, not the order in which hooks were added.
   */
  public static void runShutdownHooks() {
    if (shutdownHooks == null) {
      return;
    }
    List hooks = new ArrayList(shutdownHooks.keySet());
    shutdownHooks.clear();
    for (Iterator i = hooks.iterator(); i.hasNext(); ) {
      Runnable runnable = (Runnable) i.next();
      try {
        runnable.run();
      } catch (Throwable e) {
        Logger.error(e, "Unexpected shutdown hook failure.");
      }
    }
  }

  /**
   * Rejects a null hook with NullPointerException.
   */
  public static void addShutdownHook(Runnable hook) {
    Preconditions.checkNotNull(hook);
    if (shutdownHooks == null) {
      shutdownHooks = new ConcurrentHashMap();
    }
    shutdownHooks.put(hook, new Object());
  }

  /**
   * Stores the same license as both primary and secondary.
   */
  public static void setLicense(License license) {
    updateLicenses(license, license);
  }

  public static void updateLicenses(License primary, License secondary) {
    Preconditions.checkNotNull(primary);
    Preconditions.checkNotNull(secondary);
    primaryLicense = primary;
    secondaryLicense = secondary;
    licenseObservable.notifyObservers();
  }

  public static License getPrimaryLicense() {
    return primaryLicense;
  }

  /**
   * Example: after refreshLicenses with effective license E and registered license R, this returns
   * R unless R is NONE, in which case it returns E.
   */
  public static License getEffectiveLicense() {
    License sl = getSecondaryLicense();
    if (!sl.isNone()) {
      return sl;
    }
    return getPrimaryLicense();
  }

  public static License getSecondaryLicense() {
    return secondaryLicense;
  }

  public static LicenseChecker createLicenseManager() {
    return new DefaultLicenseChecker(AppSettings.getInstance(), new LicenseManager2());
  }

  public static ObservableSubject getLicenseObservable() {
    return licenseObservable;
  }

  /**
   * Does not use the shell. When the primary edition lacks the feature, it throws the exception
   * built from the feature name.
   */
  public static void requireFeature(Shell shell, StudioFeature feat,
                                    Function<String, Exception> noFeature)
          throws Exception {
    NamedValue desc = describeFeature(feat);
    if (!desc.enabled) {
      throw noFeature.apply(desc.name);
    }
  }

  public static boolean hasFeature(StudioFeature feature) {
    return describeFeature(feature).enabled;
  }

  public static boolean checkFeatureAccessAndPrompt(Shell shell, StudioFeature feature) {
    return checkFeatureAccess(shell, feature, false);
  }

  /**
   * Doubles each & in the feature name so the SWT dialog does not read it as a mnemonic marker.
   * Checks hasFeature again after the dialog, so a trial renewed there can grant access at once.
   */
  public static boolean checkFeatureAccess(Shell shell, StudioFeature feature,
                                           boolean noPrompt) {
    NamedValue desc = describeFeature(feature);
    if (!desc.enabled && !noPrompt) {
      showTrialDialog(shell, desc.value, desc.name.replace("&", "&&"), feature);
    }
    return hasFeature(feature);
  }

  /**
   * Offers the renew path only when LicenseManager2 allows a trial renewal; otherwise it shows an
   * error dialog with only Close and returns DIALOG_CLOSED. The upsell text depends on the primary
   * license. A locked license gets the commercial trial text, CORE gets the Pro and Enterprise
   * text, PRO gets the Enterprise text, and any other edition gets no upsell.
   */
  public static TrialEvent showTrialDialog(Shell shell, String title, String message,
                                           StudioFeature feature) {
    TrialEvent event = TrialEvent.DIALOG_CLOSED;
    if (new LicenseManager2().canRenewTrial()) {
      String upsell = "";
      License l = getPrimaryLicense();

      if (l.isLocked()) {
        upsell = "You can try our commercial license for 7 days to get "
                + "instant access to this feature by clicking on \"Renew Trial\".";
      } else {
        Edition p = l.getEdition();

        if ((Edition.CORE == p)) {
          upsell = "You may try our Pro and Enterprise "
                  + "features for 7 days by clicking on \"Renew Trial\".";
        } else if (Edition.PRO == p) {
          upsell = "You may try our Enterprise "
                  + "features for 7 days by clicking on \"Renew Trial\".";
        }
      }

      // Button index 0 is Renew Trial. Finishing the wizard refreshes licenses and returns
      // RENEW_TRIAL_FINISHED, while cancelling it returns RENEW_TRIAL_CANCELED.
      if (new LinkMessageDialog(shell, title, null,
              message + "\n\n" + upsell, MessageDialog.INFORMATION,
              new String[]{"Renew Trial...", "Close"}, 0).open() == 0) {
        if (new TrialExtensionWizard(feature).open()) {
          refreshLicenses();
          event = TrialEvent.RENEW_TRIAL_FINISHED;
        } else {
          event = TrialEvent.RENEW_TRIAL_CANCELED;
        }
      }
    } else {
      new LinkMessageDialog(shell, title, null,
              message, MessageDialog.ERROR,
              new String[]{"Close"}, 0).open();
    }

    return event;
  }

  /**
   * Adds seven images, one per size, from the mac or windows icon subfolder on the class path; for
   * example, size 32 on a Mac loads mac/32.png. The caller's list receives the created SWT images
   * and is responsible for disposing them.
   */
  public static void loadWindowIcons(List icons) {
    String subdir = "windows";
    if (OperatingSystem.isMac()) {
      subdir = "mac";
    }

    List sizes = Lists.newArrayList("16", "24", "32", "40", "48", "128", "256");
    String pathPattern = "/t3/dataman/icons/%s/%s.png";

    for (Iterator i = sizes.iterator(); i.hasNext(); ) {
      String sz = (String) i.next();
      icons.add(ImageDescriptor.createFromFile(AppSupport.class,
              String.format(pathPattern, subdir, sz)).createImage());
    }
  }

  /**
   * Uses the first entry of getEnablingEditions to pick the link: PRO and ENTERPRISE get highlight
   * links, and any other edition gets the general products link. The enabled flag comes only from
   * the primary license's edition, and an empty editions list would throw when element 0 is read.
   */
  public static NamedValue describeFeature(StudioFeature feature) {
    String and = feature.getEnablingEditionsAsString("and");
    String or = feature.getEnablingEditionsAsString("or");
    Edition lowestEdition = feature.getEnablingEditions().get(0);

    String url = null;
    switch (lowestEdition) {
      default:
        url = ExternalLink.PRODUCTS.getUrl();
        break;
      case PRO:
        url = ExternalLink.PRODUCTS_HIGHLIGHT_PRO.getUrl();
        break;
      case ENTERPRISE:
        url = ExternalLink.PRODUCTS_HIGHLIGHT_ENTERPRISE.getUrl();
        break;

    }

    // The anchor is shown as a clickable link by the dialog. The and-joined list fills the
    // sentence, and the or-joined list fills the choice.
    String value =
            feature.getFeature()
                    + " is only available in " + and + ".\n\n"
                    + "If you wish to use this feature, please visit <a href=\""
                    + url + "\">our licensing portal</a> "
                    + "and select " + or + " for your upgrade.";
    String name = feature.getFeature();
    boolean enabled = getPrimaryLicense().getEdition().hasFeature(feature);
    return new NamedValue(enabled, name, value);
  }

  /**
   * Reads epoch seconds stored under a key that includes the full version string. Any exception,
   * including a missing or non-numeric value, yields the current time instead.
   */
  public static Instant getInstallationDate() {
    try {
      EditionPreferencesStore preferenceStore = new EditionPreferencesStore(Edition.ENTERPRISE);
      String installDate = preferenceStore.read("installation-date-"
              + getLicenseInfo().toFullString());
      long epochSecs = Long.parseLong(installDate);
      return Instant.ofEpochSecond(epochSecs);
    } catch (Exception e) {
      return Instant.now();
    }
  }

  /**
   * Writes back whatever getInstallationDate returns, so the first call records the current time
   * and later calls rewrite the same value. Milliseconds are divided by 1000 to match the seconds
   * that are read back.
   */
  public static void storeInstallationDate() {
    try {
      new EditionPreferencesStore(Edition.ENTERPRISE)
              .write("installation-date-" + getLicenseInfo().toFullString(),
                      Long.toString(getInstallationDate().toEpochMilli() / 1000));
    } catch (IOException io) {
      Logger.error(io, "Could not set installation date.");
    }
  }

  /**
   * Marks the settings modified before saving so that save writes them out.
   */
  public static void reloadLicenseState() {
    refreshLicenses();
    AppSettings.getInstance().setModified(true);
    AppSettings.getInstance().save();
  }
}
