/*
 * Places a key's file under <home>/.cache. The directory is named from an MD5 of the app runner
 * path, and the file from an MD5 of the key, both Base64-encoded.
 */
package t3.common.lic.store;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import t3.environment.Environment;

public final class HomeCacheLocator implements FileLocator {

  @Override
  public File locate(String key) {
    String hd = Environment.getSystemInfo().getHomeDirectory().toString();
    if (null == hd) {
      return null;
    }

    String homeDirName = ".cache";
    String cacheDirName = null;
    String licenseFileName = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] digest = messageDigest.digest(
              LicenseStore.APP_RUNNER_PATH.replace('/', '.').getBytes());
      cacheDirName = BaseEncoding.base64().encode(digest);
      // A 16-byte MD5 gives 24 Base64 characters ending in "=="; here '+', '/' and '=' become '-',
      // while for the file name they are dropped.
      cacheDirName = cacheDirName.replaceAll("[^a-zA-Z0-9.-]", "-");
      digest = messageDigest.digest(key.getBytes());
      licenseFileName = BaseEncoding.base64().encode(digest);
      licenseFileName = licenseFileName.replaceAll("[^a-zA-Z0-9.-]", "");
    } catch (NoSuchAlgorithmException ignored) {
      return null;
    }

    return new File(new File(new File(hd, homeDirName), cacheDirName), licenseFileName);

  }
}
