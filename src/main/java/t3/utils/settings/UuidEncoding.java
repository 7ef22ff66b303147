/*
 * Four UUID byte encodings, each with a long label for toString and a short one for toShortString.
 */
package t3.utils.settings;

import org.pmw.tinylog.Logger;

public enum UuidEncoding {
  CSUUID,
  JUUID,
  PYUUID,
  RAW;

  @Override
  public String toString() {
    switch (this) {
      case CSUUID:
        return "Legacy .NET/C# Encoding";
      case JUUID:
        return "Legacy Java Encoding";
      case PYUUID:
        return "Legacy Python Encoding";
      case RAW:
        return "No Encoding / Raw Data";
    }

    // Every constant has a case above, so this fallback runs only if a constant is added without
    // one; it logs and returns an empty label.
    Logger.warn("Reached unexpected code path. toString not defined for {0}", this);
    return "";
  }

  /**
   * A short version of toString.
   *
   * @return a shortened version of the enum's description
   */
  public String toShortString() {
    switch (this) {
      case CSUUID:
        return ".NET UUID";
      case JUUID:
        return "Java UUID";
      case PYUUID:
        return "Python UUID";
      case RAW:
        return "LUUID";
    }

    // Same fallback, but it returns the short raw-data label "LUUID" instead of an empty string.
    Logger.warn("Reached unexpected code path. toString not defined for {0}", this);
    return "LUUID";
  }
}
