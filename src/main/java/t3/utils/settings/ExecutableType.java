/*
 * Where an executable comes from, each with the key used in the stored "name:type:version|path"
 * string.
 */
package t3.utils.settings;

import com.google.common.base.Strings;

import java.util.Objects;

public enum ExecutableType {
  BUNDLED("bundled"),
  ON_PATH("on_path"),
  USER_SPECIFIED("user_specified");

  private final String propertiesKey;

  private ExecutableType(String propertiesKey) {
    this.propertiesKey = Objects.requireNonNull(propertiesKey);
  }

  public String getPropertiesKey() {
    return this.propertiesKey;
  }

  /**
   * Matching is exact and case-sensitive; a null, empty or unknown key gives null, which
   * fromStoredString replaces with a fallback type.
   */
  public static ExecutableType fromPropertiesKey(String key) {
    if (!Strings.isNullOrEmpty(key)) {
      ExecutableType[] types = values();
      int count = types.length;

      for (int index = 0; index < count; ++index) {
        ExecutableType e = types[index];
        if (e.propertiesKey.equals(key)) {
          return e;
        }
      }
    }

    return null;
  }
}
