/*
 * Builds the ordered list of stores for an edition. It starts with the edition preferences store,
 * then adds files under the settings directory and the home cache, then platform locations.
 */
package t3.common.lic.store;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

import t3.common.lic.location.temp.HashedTempFileLocation;
import t3.common.lic.location.temp.SanitizedTempFileLocation;
import t3.common.lic.location.user.HashedHomeLocation;
import t3.common.lic.location.user.HashedTempDirLocation;
import t3.common.lic.location.user.HomeDataLocation;
import t3.common.lic.location.user.PublicUserLocation;
import t3.common.lic.location.user.SanitizedTempDirLocation;
import app.utils.Edition;

public final class LicenseStoreFactory {

  private LicenseStoreFactory() {
  }

  public static List create(final Edition edition) {
    // Resulting sizes are 8 stores on Windows, 5 on macOS and 3 elsewhere.
    List list = new ArrayList<>(2);

    list.add(new EditionPreferencesStore(edition));
    // Both file stores pass keys through FileLicenseStore.locate, so ".t3" directories become
    // ".3T".
    list.add(new FileLicenseStore(new SettingsDirLocator()));
    list.add(new FileLicenseStore(new HomeCacheLocator()));

    // Platform-specific locations
    if (SystemUtils.IS_OS_WINDOWS) {
      list.add(new FileLicenseStore(new HomeDataLocation()));
      list.add(new FileLicenseStore(new SanitizedTempDirLocation()));
      list.add(new FileLicenseStore(new HashedTempDirLocation()));
      list.add(new FileLicenseStore(new PublicUserLocation()));
      list.add(new FileLicenseStore(new HashedHomeLocation()));

    } else if (SystemUtils.IS_OS_MAC_OSX) {
      list.add(new FileLicenseStore(new SanitizedTempFileLocation()));
      list.add(new FileLicenseStore(new HashedTempFileLocation()));
    }

    return list;
  }
}
