/*
 * Maps a key to <app directory>/<sanitized key>/settings.dat, or to null when there is no app
 * directory.
 */
package t3.common.lic.store;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.utils.AppSupport;

public final class SettingsDirLocator implements FileLocator {

  @Override
  public File locate(String key) {
    Path appDir = AppSupport.getAppDirectory();

    if (appDir == null) {
      return null;
    }
    // Example: "a b/c" becomes "a_b_c".
    String sanitizedKey = key.replaceAll("[^a-zA-Z0-9.-]", "_");
    return Paths.get(appDir.toString(), sanitizedKey, "settings.dat").toFile();
  }
}
