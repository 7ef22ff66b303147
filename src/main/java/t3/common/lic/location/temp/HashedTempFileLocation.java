/*
 * Builds a license file path under the system temp directory from two MD5 digests. The folder name
 * is the Base64 digest of a fixed dotted class name, the same for every appId. The file name is
 * the Base64 digest of appId with ".log" appended. Every character other than letters, digits,
 * dots and hyphens becomes a hyphen, which makes Base64's '+', '/' and '=' safe in a path. Null is
 * returned when MD5 is unavailable.
 */
package t3.common.lic.location.temp;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import t3.common.lic.store.FileLocator;
import t3.environment.Environment;

public final class HashedTempFileLocation implements FileLocator {

    @Override
    public File locate(String appId) {
        String tempDir = Environment.getSystemInfo().getTempDirectory().getAbsolutePath();
        if (null == tempDir)
            return null;

        String appDir;
        String appName;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String classpath = "t3/dataman/mongodb/app/AppRunner";
            classpath = classpath.replace('/', '.');
            byte[] hash = md5.digest(classpath.getBytes());
            appDir = BaseEncoding.base64().encode(hash).replaceAll("[^a-zA-Z0-9.-]", "-");

            // digest resets the MessageDigest, so reusing md5 hashes appId alone. getBytes uses
            // the platform's default charset, so an appId with non-ASCII characters may hash
            // differently on systems with different defaults.
            byte[] nameHash = md5.digest(appId.getBytes());
            appName = BaseEncoding.base64().encode(nameHash);
            appName = appName.replaceAll("[^a-zA-Z0-9.-]", "-") + ".log";
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        return new File(new File(tempDir, appDir), appName);
    }
}
