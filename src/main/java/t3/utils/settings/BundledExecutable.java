/*
 * Finds a tool shipped as a classpath resource in a folder for the current operating system,
 * unpacks it into the application's third-party directory and returns its path. getPath compares
 * an MD5 digest of the unpacked file with a digest of the bundled resource. If they differ it
 * deletes the file, then copies the resource again together with notice files and platform
 * libraries, checks that the copy can be read, and marks it executable. Digests are memoized in a
 * static map shared by all instances and threads. Each new instance registers itself in the shared
 * registry under its name, and isAvailable is simply whether getPath succeeds.
 */
package t3.utils.settings;

import com.google.common.io.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.mina.core.RuntimeIoException;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.OperatingSystem;

class BundledExecutable extends Executable {

  /**
   * Maps a cache key, either a resource URL or an unpacked path plus "$" plus its modification
   * time, to the MD5 digest of those bytes.
   */
  private static final Map digestCache = new ConcurrentHashMap();

  BundledExecutable(String name, ServerVersion version) {
    super(name, ExecutableType.BUNDLED, version);
    // Because registration happens on construction, the registry maps the name to the most
    // recently constructed bundled instance.
    registry.put(name, this);
  }

  /**
   * getPath may unpack, restore or delete files as a side effect, so this check can write to disk.
   */
  public boolean isAvailable() {
    try {
      return this.getPath() != null;
    } catch (ExecutableNotFoundException e) {
      return false;
    }
  }

  /**
   * Drops one memoized digest so the next lookup under exactly that key computes it again.
   */
  private static void evictCache(String cacheKey) {
    digestCache.remove(cacheKey);
  }

  /**
   * Computes the digest from the supplier's bytes only on the first call for a key. A missing MD5
   * algorithm yields null, which computeIfAbsent does not store, so the next call tries again. An
   * exception from the supplier propagates to the caller and also stores nothing.
   */
  private static byte[] cachedDigest(String cacheKey, Supplier reader) {
    return (byte[])
        digestCache.computeIfAbsent(
            cacheKey,
            (Function)
                (key -> {
                  try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    return md.digest((byte[]) reader.get());
                  } catch (NoSuchAlgorithmException e) {
                    return null;
                  }
                }));
  }

  /**
   * Failures are logged, not thrown, so a missing notice or library never stops the executable's
   * path from being returned. Windows gets four libraries, macOS two, and any other system only
   * the three notice files.
   */
  private void unpackLicenses() {
    try {
      this.unpackResource("MPL-2");
      this.unpackResource("GNU-AGPL-3.0");
      this.unpackResource("THIRD-PARTY-NOTICES");
      if (OperatingSystem.isWindows()) {
        this.unpackResource("libeay32.dll");
        this.unpackResource("msvcp140.dll");
        this.unpackResource("ssleay32.dll");
        this.unpackResource("vcruntime140.dll");
      } else if (OperatingSystem.isMac()) {
        this.unpackResource("libcrypto.1.0.0.dylib");
        this.unpackResource("libssl.1.0.0.dylib");
      }
    } catch (Throwable e) {
      Logger.error("Couldn't unpack license files", e);
    }
  }

  /**
   * A file that already exists is left as it is, because these files are never compared with the
   * bundled copy. Errors are logged per file, so the remaining resources are still tried.
   */
  private void unpackResource(String resourceName) throws IOException {
    File target = this.targetFile(resourceName);
    if (!target.exists()) {
      try (OutputStream output = new FileOutputStream(target)) {
        Resources.copy(Resources.getResource(this.resourcePrefix() + resourceName), output);
      } catch (Throwable e) {
        Logger.error("Couldn't unpack bundled third-party resource: " + resourceName, e);
      }
    }
  }

  /**
   * Builds base directory/third-party/<license directory name>/<name>, so the executable and its
   * companion files share one folder.
   */
  private File targetFile(String executableName) {
    return Paths.get(
            AppSupport.getBaseDirectory().toAbsolutePath().toString(),
            "third-party",
            AppSupport.getLicenseInfo().getDirectoryName(),
            executableName)
        .toFile();
  }

  /**
   * Either returns the absolute path string or throws ExecutableNotFoundException; every inner
   * failure, including unexpected runtime errors, ends in that exception.
   */
  public String getPath() throws ExecutableNotFoundException {
    try {
      // For example, name "tool" becomes "tool.exe" on Windows and stays "tool" elsewhere; the
      // same name is used for both the classpath resource and the target file.
      String execName = this.name + (OperatingSystem.isWindows() ? ".exe" : "");
      String executableTarget = this.targetFile(execName).toString();
      // Guava's getResource throws IllegalArgumentException when the resource is absent, and the
      // outer handler reports that as not found.
      URL resourceURL = Resources.getResource(this.resourcePrefix() + execName);
      final File file = new File(executableTarget);
      if (file.exists()) {
        // If hashing the file fails, this empty array remains, so the comparison below treats the
        // file as modified and restores it.
        byte[] currentExecutableSignature = new byte[0];
        try {
          // The key includes the modification time, for example ".../tool$12345", so a touched or
          // replaced file is hashed again while an unchanged one reuses its cached digest.
          currentExecutableSignature =
              (byte[])
                  cachedDigest(
                      executableTarget + "$" + file.lastModified(),
                      (Supplier)
                          (() -> {
                            try {
                              return IOUtils.toByteArray(file.toURI());
                            } catch (IOException e) {
                              // Wraps the checked IOException so it can leave the Supplier; the
                              // surrounding catch logs it.
                              throw new RuntimeIoException(e);
                            }
                          }));
        } catch (Exception e) {
          Logger.error(
              e, "Could not determine signature of file at '" + executableTarget + "'.");
        }

        byte[] bundledExecutableSignature;
        try {
          // The bundled resource is keyed by its URL alone, with no time component, so it is read
          // and hashed once per URL unless evicted.
          bundledExecutableSignature =
              (byte[])
                  cachedDigest(
                      resourceURL.toString(),
                      (Supplier) (() -> {
                            try {
                              return IOUtils.toByteArray(resourceURL);
                            } catch (IOException e) {
                              throw new RuntimeIoException(e);
                            }
                          }));
        } catch (Exception e) {
          Logger.error(
              e,
              "Could not determine signature of resource at '" + resourceURL.toString() + "'.");
          // Without a reference digest there is nothing to compare against, so the lookup fails
          // instead of using the file on disk unchecked.
          throw new ExecutableNotFoundException(this, "Bundled executable could not be unpacked.");
        }

        // Any byte difference, including the empty array left by a failed hash, sends the file to
        // deletion so the block below unpacks a fresh copy.
        if (!Arrays.equals(bundledExecutableSignature, currentExecutableSignature)) {
          Logger.warn("Bundled file at '" + file + "' was modified and will be restored.");

          try {
            // forceDelete throws if the file cannot be removed, and continuing would keep the
            // mismatched file, so this case fails.
            FileUtils.forceDelete(file);
          } catch (Exception e) {
            Logger.error(
                e, "Could not delete out of date bundled file at '" + file + "'.");
            throw new ExecutableNotFoundException(this, "Bundled executable could not be unpacked.");
          }
        }
      }

      // Reached both on the first unpack and right after a mismatched file was deleted above.
      if (!file.exists()) {
        Logger.info(
            "Bundled executable was not yet unpacked. (expected at '" + executableTarget + "')");
        evictCache(executableTarget);

        try {
          // When the license folder is missing, its parent (the third-party folder) is deleted,
          // which clears copies unpacked for any other license folder.
          if (!file.getParentFile().exists()) {
            FileUtils.deleteQuietly(file.getParentFile().getParentFile());
          }
        } catch (Exception e) {
          Logger.error(
              e,
              "Previous bundled executables could not be deleted. (target was '"
                  + executableTarget
                  + "')");
        }

        try {
          // forceMkdir creates the license folder and any missing parents, including a third-party
          // folder that was just deleted.
          FileUtils.forceMkdir(file.getParentFile());
          OutputStream outputStream = new FileOutputStream(file);

          try {
            Resources.copy(resourceURL, outputStream);
            // Notice files and libraries are unpacked only when the executable itself is freshly
            // written, not on every call.
            this.unpackLicenses();
          } catch (Throwable copyError) {
            // Closes the stream, attaches any close error as suppressed, and rethrows the original
            // error to the logging handler below.
            if (outputStream != null) {
              try {
                outputStream.close();
              } catch (Throwable closeError) {
                copyError.addSuppressed(closeError);
              }
            }

            throw copyError;
          }

          if (outputStream != null) {
            outputStream.close();
          }
        } catch (Exception e) {
          Logger.error(
              e, "Bundled executable could not be unpacked. (target was '" + executableTarget + "')");
          throw new ExecutableNotFoundException(this, "Bundled executable could not be unpacked.");
        }
      }

      try {
        // Reads the whole file only to prove it is readable; the bytes are discarded.
        IOUtils.toByteArray(file.toURI());
      } catch (Exception e) {
        Logger.error(e, "Bundled executable could not be read. (location: '" + executableTarget + "')");
        throw new ExecutableNotFoundException(this, "Bundled executable could not be unpacked.");
      }

      try {
        // setExecutable(true) adds execute permission for the owner when the file lacks it.
        if (!file.canExecute()) {
          file.setExecutable(true);
        }
      } catch (Exception e) {
        Logger.error(e, "Bundled executable could not be marked as executable. (location: '" + executableTarget + "')");
        throw new ExecutableNotFoundException(
            this, "Bundled executable could not be unpacked.");
      }

      Logger.debug("Path is '" + executableTarget + "'.");
      return executableTarget;
    } catch (Exception e) {
      Logger.error(e, "Unexpected error while trying to locate and unpack the bundled resource.");
      throw new ExecutableNotFoundException(this, "Bundled executable could not be unpacked.");
    }
  }

  /**
   * Builds the per-OS resource folder; for example, Windows gives "t3/bundled/win/". An
   * unrecognised system leaves execFolder null, and concatenation then yields "t3/bundled/null/".
   */
  private String resourcePrefix() {
    String execFolder = null;
    if (OperatingSystem.isWindows()) {
      execFolder = "win";
    } else if (OperatingSystem.isMac()) {
      execFolder = "mac";
    } else if (OperatingSystem.isLinux()) {
      execFolder = "linux";
    }

    return "t3/bundled/" + execFolder + "/";
  }
}
