/*
 * Stores each key's value as a UTF-8 file at a path chosen by a FileLocator, rewriting any ".t3"
 * directory in that path to ".3T" before use. A missing path or a failed read makes read return
 * null. lastModified reports the file's modification time when the file exists.
 */
package t3.common.lic.store;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Optional;

public final class FileLicenseStore implements LicenseStore {

  private final FileLocator locator;

  protected FileLicenseStore(FileLocator locator) {
    this.locator = locator;
  }

  @Override
  public String read(String key) {
    File file = this.locate(key);
    if (null == file || !file.exists()) {
      return null;
    }

    // Reads in 1024-byte chunks; any IOException leaves result null, the same as a missing file.
    String result = null;
    try (InputStream is = new BufferedInputStream(new FileInputStream(file))){
      final byte[] buffer = new byte[1024];
      StringBuilder builder = new StringBuilder();
      int read;
      while ((read = is.read(buffer)) > 0) {
        builder.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
      }
      result = builder.toString();
    } catch (IOException ignored) {}
    return result;
  }

  @Override
  public void remove(String key) throws IOException {
    File file = this.locate(key);
    // A key with no location cannot be removed or written, so both fail with IOException.
    if (null == file) {
      throw new IOException();
    }
    file.delete();
  }

  @Override
  public void write(String key, String val) throws IOException {
    File file = this.locate(key);

    if (null == file) {
      throw new IOException();
    }
    
    // Parent directories are created first so the first write to a new location succeeds.
    Files.createParentDirs(file);
    Files.write(val, file, Charsets.UTF_8);
  }

  public File locate(String key) {
    File file = this.locator.locate(key);

    if (file != null) {
      String abspath = file.getAbsolutePath();
      String pathOld = File.separator + ".t3" + File.separator;
      String pathNew = File.separator + ".3T" + File.separator;

      // Example with "/" as separator: /home/u/.t3/k becomes /home/u/.3T/k, with every such
      // segment replaced; a path ending in /.t3 becomes /.3T; any other path passes through
      // unchanged.
      if (abspath.contains(pathOld)) {
        abspath = abspath.replace(pathOld, pathNew);
      } else if (abspath.endsWith(File.separator + ".t3")) {
        abspath = abspath.substring(0, abspath.length() - ".t3".length()) + ".3T";
      }
      file = new File(abspath);
    }

    return file;
  }

  @Override
  public Optional lastModified(String key) {
    File file = this.locate(key);
    if (null != file && file.exists()) {
      return Optional.of(Instant.ofEpochMilli(file.lastModified()));
    }
    return Optional.empty();
  }
  
  @Override
  public String toString(){
    return getClass().getName() + " => " + locator.getClass().getName();
  }

}
