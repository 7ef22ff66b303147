/*
 * Maps a key to the file that a FileLicenseStore reads and writes.
 */
package t3.common.lic.store;

import java.io.File;

public interface FileLocator {
  File locate(String key);
}
