/*
 * Abstract description of an external tool executable, identified by name, source type and server
 * version, with bundled, on-path and user-specified sources. resolve picks the executable stored
 * in application settings first. Failing that, it tries a bundled copy if one can be unpacked, and
 * otherwise a path lookup with automatic version. Executables are written to and parsed from a
 * "name:type:version|path" string, and the shared registry holds bundled instances by name.
 */
package t3.utils.settings;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.OperatingSystem;

public abstract class Executable {
  /**
   * Name and type contain no colons, the version runs up to the first "|" and may be empty, and
   * the path is the rest. For example, "tool:user_specified:|C:\bin\tool.exe" gives an empty
   * version and the path "C:\bin\tool.exe".
   */
  private static final Pattern keyPattern = Pattern.compile("^([^:]+):([^:]+):([^|]*)\\|(.*)$");

  static final Map registry = new HashMap<>();
  /**
   * Gives the version for bundled instances by name; each listed name, and through getOrDefault
   * any unlisted name, gets V34.
   */
  private static Map versionOverrides =
      new ImmutableMap.Builder()
          .put("mongo", ServerVersion.V34)
          .put("mongodump", ServerVersion.V34)
          .put("mongorestore", ServerVersion.V34)
          .build();

  protected final String name;
  protected final ExecutableType type;
  private final ServerVersion version;

  public static Executable onPath(String name, ServerVersion version) {
    return new PathExecutable(name, version);
  }

  /**
   * The BundledExecutable argument is built on every call, before getOrDefault runs, and its
   * constructor replaces the registry entry, so the fresh instance is what gets returned.
   */
  public static Executable bundled(String name) {
    return (Executable)
        registry.getOrDefault(
            name,
            new BundledExecutable(name, (ServerVersion) versionOverrides.getOrDefault(name, ServerVersion.V34)));
  }

  public static Executable userSpecified(String name, String path, ServerVersion version) {
    return new ExecutablePath(name, path, version);
  }

  public static Executable getMongo() {
    return resolve("mongo");
  }

  public static Executable getMongoDump() {
    return resolve("mongodump");
  }

  public static Executable getMongoRestore() {
    return resolve("mongorestore");
  }

  /**
   * For example, with nothing stored in settings and no bundled resource for the name, the result
   * is an on-path executable with AUTO version. The isAvailable check may unpack files to disk.
   */
  public static Executable resolve(String name) {
    Executable executable = AppSettings.getInstance().getToolExecutableByName(name);
    if (executable == null) {
      executable = bundled(name);
      if (!executable.isAvailable()) {
        executable = onPath(name, ServerVersion.AUTO);
      }
    }
    return executable;
  }

  protected Executable(String name, ExecutableType type, ServerVersion version) {
    this.name = Objects.requireNonNull(name);
    // A null version is stored as AUTO, so equals, hashCode and getVersionString never see null.
    version = version != null ? version : ServerVersion.AUTO;
    this.version = version;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  /**
   * Splits java.library.path on ":" and returns the first entry ending in "/Contents/Java", for
   * example "/Apps/X.app/Contents/Java". It returns null when the property is missing or no entry
   * matches.
   */
  private static String getMacBundleJavaPath() {
    String path = System.getProperty("java.library.path");
    if (path != null) {
      path =
          Arrays.stream(path.split(":"))
              .filter(str -> str.endsWith("/Contents/Java"))
              .findFirst()
              .orElse(null);
    }

    return path;
  }

  /**
   * The default is unavailable; PathExecutable does not override this, so it reports false even
   * when the locator could find the tool.
   */
  public boolean isAvailable() {
    return false;
  }

  public String getVersionString() {
    return version.getVersionString();
  }

  public ServerVersion getMongoVersion() {
    return version;
  }

  public ExecutableType getType() {
    return type;
  }

  public abstract String getPath() throws ExecutableNotFoundException;

  /**
   * Returns a path only on macOS, only when neither system property is set, and only when the
   * bundle path is not blank.
   */
  public static Optional getMacJavaPath() {
    if (OperatingSystem.isMac()
        && !(System.getProperty("T3Machine") != null
            || System.getProperty("3TMachine") != null)) {
      String s = getMacBundleJavaPath();
      if (!Strings.nullToEmpty(s).trim().isEmpty()) {
        return Optional.of(s);
      }
    }

    return Optional.empty();
  }

  /**
   * Calls getPath on a bundled instance, so it may unpack or restore files.
   */
  public static boolean isBundled(String name) {
    return bundled(name).isAvailable();
  }

  static String makeKey(String name, ExecutableType type) {
    return name + ":" + type.getPropertiesKey();
  }

  final String getKey() {
    return makeKey(name, type);
  }

  public String toString() {
    return name;
  }

  /**
   * The exact class must match, then the name, type and version, with version compared by
   * reference.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      Executable that = (Executable) o;
      if (!this.name.equals(that.name)) {
        return false;
      } else if (this.type != that.type) {
        return false;
      } else {
        return this.version == that.version;
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    int result = this.name.hashCode();
    result = 31 * result + this.type.hashCode();
    result = 31 * result + this.version.hashCode();
    return result;
  }

  /**
   * Produces text that keyPattern parses: name "tool", type bundled, empty version string and path
   * "/base/tool" give "tool:bundled:|/base/tool". If getPath throws, the exception's detail,
   * possibly empty, takes the path's place.
   */
  String toStoredString() {
    String path = "";

    try {
      path = this.getPath();
    } catch (ExecutableNotFoundException e) {
      path = Strings.nullToEmpty(e.getDetail());
    }

    return String.format(
        "%s:%s:%s|%s",
        this.name,
        this.type.getPropertiesKey(),
        Strings.nullToEmpty(this.version.getPropertyString()),
        path);
  }

  /**
   * Returns null for null, empty or unmatched input. A bundled entry ignores its stored version
   * and path and goes through bundled(name), and the default branch covers ON_PATH.
   */
  static Executable fromStoredString(String str) {
    if (Strings.isNullOrEmpty(str)) {
      return null;
    } else {
      Matcher matcher = keyPattern.matcher(str);
      if (matcher.find()) {
        String name = matcher.group(1);
        ExecutableType type = ExecutableType.fromPropertiesKey(matcher.group(2));
        if (type == null) {
          // no stored type: bundled if a bundled copy is available, otherwise on the path
          type = isBundled(name) ? ExecutableType.BUNDLED : ExecutableType.ON_PATH;
        }

        ServerVersion version = ServerVersion.fromPropertyString(matcher.group(3));
        String path = matcher.group(4);
        switch (type) {
          case BUNDLED:
            return bundled(name);
          case USER_SPECIFIED:
            return userSpecified(name, path, version);
          default:
            return onPath(name, version);
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Stores this executable as the tool executable in the application settings.
   *
   * @param persisted whether it is persisted
   */
  public void setPersisted(boolean persisted) {
    AppSettings.getInstance().setToolExecutableAndSource(this, persisted);
  }
}
