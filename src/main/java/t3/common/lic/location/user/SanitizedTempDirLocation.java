/*
 * Places the license file under the temp directory, inside nested folders taken from the fixed
 * slash-separated path, and names it after appId with underscores and a ".tmp" suffix.
 */
package t3.common.lic.location.user;

import java.io.File;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class SanitizedTempDirLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        String tempDir = Environment.getSystemInfo().getTempDirectory().toString();
        if (null == tempDir)
            return null;

        // Example: "id:1" becomes "id_1.tmp"; characters other than letters, digits, dots and
        // hyphens each become one underscore.
        String appName = appId.replaceAll("[^a-zA-Z0-9.-]", "_") + ".tmp";

        return new File(new File(tempDir, "t3/dataman/mongodb/app/AppRunner"), appName);
    }
}
