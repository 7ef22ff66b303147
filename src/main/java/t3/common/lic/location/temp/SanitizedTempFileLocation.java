/*
 * Places the license file under the temp directory, inside nested folders taken from the fixed
 * slash-separated path, and names it after appId with every character other than letters, digits,
 * dots and hyphens removed.
 */
package t3.common.lic.location.temp;

import java.io.File;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class SanitizedTempFileLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        String tempDir = Environment.getSystemInfo().getTempDirectory().getAbsolutePath();
        if (null == tempDir)
            return null;

        // Removing characters can merge distinct ids: "a b" and "ab" both give "ab".
        String appName = appId.replaceAll("[^a-zA-Z0-9.-]", "");

        return new File(new File(tempDir, "t3/dataman/mongodb/app/AppRunner"), appName);
    }
}
