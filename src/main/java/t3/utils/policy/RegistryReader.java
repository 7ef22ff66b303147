package t3.utils.policy;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * RegistryReader reads the Group Policy settings that control options of the application
 * from the Windows Registry.
 * A missing, unreadable or blank value yields null, so that the caller falls back to its defaults.
 */

public class RegistryReader {

  // Policies are read from the current user's hive (HKEY_CURRENT_USER)
  protected final static WinReg.HKEY userHive = WinReg.HKEY_CURRENT_USER;
  // Registry key holding the application's policy values.
  protected final static String policyPath = "SOFTWARE\\Policies\\3T\\Studio3T";

  public static String readString(String valueName) {
    try {
      String value = Advapi32Util.registryGetStringValue(userHive, policyPath, valueName);
      // A value that is empty or only whitespace counts as unset; the untrimmed value is returned
      // otherwise.
      return !value.trim().isEmpty() ? value : null;
    } catch (final Exception e) {
      // exception occurs if the key is not set or not found
      // fall back to defaults
      return null;
    }
  }

  public static String readStringArray(String valueName) {
    try {
      String values[] = Advapi32Util.registryGetStringArray(userHive, policyPath, valueName);
      // The strings are joined with no separator, so {"a","b"} comes back as "ab".
      String value = String.join("", values);
      return !value.trim().isEmpty() ? value : null;
    } catch (final Exception e) {
      // exception occurs if the key is not set or not found
      // fall back to defaults
      return null;
    }
  }

  public static Boolean readBoolean(String valueName) {
    try {
      int value = Advapi32Util.registryGetIntValue(userHive, policyPath, valueName);
      // Any non-zero DWORD means true, so 2 or -1 read as enabled.
      return value != 0;
    } catch (final Exception e) {
      // exception occurs if the key is not set or not found
      // fall back to defaults
      return null;
    }
  }

  /**
   * Any failure, including a value of another registry type, yields null rather than an exception.
   */
  public static Integer readInt(String valueName) {
    try {
      return Advapi32Util.registryGetIntValue(userHive, policyPath, valueName);
    } catch (final Exception e) {
      // exception occurs if the key is not set or not found
      // fall back to defaults
      return null;
    }
  }

}
