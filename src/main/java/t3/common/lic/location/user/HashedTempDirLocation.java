/*
 * Builds a license file path under the temp directory from two MD5 digests. The folder is named by
 * the digest of a fixed dotted class name and the file by the digest of appId, both
 * Base64-encoded, with characters other than letters, digits, dots and hyphens turned into hyphens
 * and no extension added. Null is returned when MD5 is unavailable.
 */
package t3.common.lic.location.user;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class HashedTempDirLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        // Uses the temp directory's path as stored rather than resolving it to an absolute path.
        String baseDir = Environment.getSystemInfo().getTempDirectory().toString();
        if (null == baseDir)
            return null;

        String appDir;
        String appName;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String classpath = "t3/dataman/mongodb/app/AppRunner";
            classpath = classpath.replace('/', '.');
            byte[] hash = md5.digest(classpath.getBytes());
            appDir = BaseEncoding.base64().encode(hash).replaceAll("[^a-zA-Z0-9.-]", "-");

            // digest resets the MessageDigest, so this hashes appId alone, using the platform's
            // default charset.
            byte[] nameHash = md5.digest(appId.getBytes());
            appName = BaseEncoding.base64().encode(nameHash);
            appName = appName.replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        return new File(new File(baseDir, appDir), appName);
    }
}
