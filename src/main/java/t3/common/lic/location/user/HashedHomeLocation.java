/*
 * Returns a license file path under the home directory's AppData/Local. The path runs through a
 * folder named by the Base64 MD5 digest of a fixed dotted class name, then a folder named by appId
 * with characters other than letters, digits, dots and hyphens replaced by underscores, then a
 * file with a fixed braced name. Only the first folder comes from a digest, so appId stays
 * readable in the path. Null is returned when MD5 is unavailable.
 */
package t3.common.lic.location.user;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class HashedHomeLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        String baseDir = Environment.getSystemInfo().getHomeDirectory() + "/AppData/Local/";
        if (null == baseDir)
            return null;

        String appDir;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String classpath = "t3/dataman/mongodb/app/AppRunner";
            classpath = classpath.replace('/', '.');
            byte[] hash = md5.digest(classpath.getBytes());
            // Hyphens replace the Base64 characters '+', '/' and '=', so the digest can serve as a
            // single folder name.
            appDir = BaseEncoding.base64().encode(hash).replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        File appStorage = new File(baseDir, appDir);
        // Replacing rather than removing keeps the length: "my app" becomes "my_app".
        String filename = appId.replaceAll("[^a-zA-Z0-9.-]", "_");
        File dir = new File(appStorage, filename);

        // The file name is the same for every appId; the appId folder above keeps different ids
        // apart.
        return new File(dir, "{1C957182-3C66-4883-11CD-E6C41BA710CA}");
    }
}
