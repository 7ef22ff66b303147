/*
 * Returns AppData/Local under the home directory, then nested folders from the fixed
 * slash-separated path, then a folder named by appId, then a file named data.dat.
 */
package t3.common.lic.location.user;

import java.io.File;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class HomeDataLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        String baseDir = Environment.getSystemInfo().getHomeDirectory() + "/AppData/Local/";
        if (null == baseDir)
            return null;

        String appDir = "t3/dataman/mongodb/app/AppRunner";
        File appStorage = new File(baseDir, appDir);
        // Characters other than letters, digits, dots and hyphens become underscores, e.g. "my
        // app:1" gives "my_app_1".
        String filename = appId.replaceAll("[^a-zA-Z0-9.-]", "_");
        File dir = new File(appStorage, filename);

        return new File(dir, "data.dat");
    }
}
