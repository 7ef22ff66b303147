/*
 * Gates Group Policy reads: each method returns RegistryReader's value only for a non-null name on
 * Windows with an enterprise primary license, and null otherwise, which callers treat as no policy
 * set.
 */
package t3.utils.policy;

import org.apache.commons.lang3.SystemUtils;

import app.utils.AppSupport;

public class PolicyReader {

  protected static boolean isEnabled() {
    // Group Policy settings are only honoured for enterprise licenses.
    return AppSupport.getPrimaryLicense().isEnterprise();
  }

  protected static boolean isWindows() {
    return SystemUtils.IS_OS_WINDOWS;
  }

  public static String readString(String valueName) {
    // Short-circuit order means the license lookup runs only on Windows and for a non-null name.
    return valueName != null && isWindows() && isEnabled() ? RegistryReader.readString(valueName) : null;
  }

  public static String readStringArray(String valueName) {
    return valueName != null && isWindows() && isEnabled() ? RegistryReader.readStringArray(valueName) : null;
  }

  public static Boolean readBoolean(String valueName) {
    return valueName != null && isWindows() && isEnabled() ? RegistryReader.readBoolean(valueName) : null;
  }

  public static Integer readInt(String valueName) {
    return valueName != null && isWindows() && isEnabled() ? RegistryReader.readInt(valueName) : null;
  }

}
