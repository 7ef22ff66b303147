/*
 * Validates database and collection names and checks file names, returning messages instead of
 * throwing. Platform-dependent checks call OperatingSystem.isWindows() each time and pick the
 * Windows or Unix character list. Name checks collect every problem into a list, which is empty
 * when the name passes. The namespace check returns one message or an empty string.
 */
package app.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 *
 * Validations of database or collection names.
 */
public class NameValidator {

  private static final List windowsFileNameChars = Arrays.asList(
    "<", ">", ":", "/", "|", "\"", "\\", "?", "*", "\0"
  );

  private static final List reservedWindowsNames = Arrays.asList(
    "CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
    "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
  );

  private static final List unixFileNameChars = Arrays.asList(
    "<", ">", ":", "/", "|", "&"
  );

  private static final List unixDbNameChars = Arrays.asList(
    "/", "\\", ".", " ", "\"", "$", "\0"
  );

  private static final List windowsDbNameChars = Arrays.asList(
    "/", "\\", ".", " ", "\"", "$", "*", "<", ">", ":", "|", "?", "\0"
  );

  /**
   * Joins the current platform's characters with commas for display; the Windows list includes the
   * null character, which is joined in as is.
   */
  public static String invalidFileNameCharsText() {
    if (OperatingSystem.isWindows()) {
      return String.join(",", windowsFileNameChars);
    } else {
      return String.join(",", unixFileNameChars);
    }
  }

  public static String reservedNamesText() {
    // Mirrors reservedWindowsNames as fixed text, grouped into three lines by name family.
    return "CON, PRN, AUX, NUL\nCOM1, COM2, COM3, COM4, COM5, COM6, COM7, COM8, COM9\nLPT1, LPT2, LPT3, LPT4, LPT5, LPT6, LPT7, LPT8, LPT9";
  }

  public static List validateDatabaseName(@Nullable String databaseName) {
    return checkDatabaseName(databaseName, "");
  }

  public static List checkDatabaseName(@Nullable String databaseName, String context) {
    List issues = new ArrayList();
    // Context is inserted after "The", so context "target" gives "The target database name cannot
    // be empty".
    String prefix = context.isEmpty() ? "" : context + " ";

    if (databaseName == null) {
      issues.add("The " + prefix + "database name cannot be empty");
      return issues; // stop here due to risk of nullpointer exception below
    }

    if (databaseName.isEmpty()) {
      issues.add("The " + prefix + "database name cannot be empty");
    }

    // The check allows at most 63 characters.
    if (databaseName.length() >= 64) {
      issues.add("The " + prefix + "database name must have fewer than 64 characters");
    }

    List invalidChars = unixDbNameChars;
    if (OperatingSystem.isWindows()) invalidChars = windowsDbNameChars;
    // Every forbidden character present adds its own message, in list order. On Unix, "a b.c"
    // yields one message for '.' and then one for ' '.
    for (Object ci : invalidChars) {
      String c = (String) ci;
      if (databaseName.contains((String) c)) {
        issues.add("The " + prefix + "database name (" + databaseName + ") contains an invalid character: '" + c + "'");
      }
    }

    return issues;
  }

  public static List validateCollectionName(@Nullable String collectionName) {
    return checkCollectionName(collectionName, "");
  }

  public static List checkCollectionName(@Nullable String collectionName, String context) {
    List issues = new ArrayList();
    String prefix = context.isEmpty() ? "" : context + " ";

    if (collectionName == null) {
      issues.add("The " + prefix + "collection name cannot be empty");
      return issues; // stop here due to risk of nullpointer exception below
    }

    if (collectionName.isEmpty()) {
      issues.add("The " + prefix + "collection name cannot be empty");
    }

    if (collectionName.contains("$")) {
      issues.add("The " + prefix + "collection name (" + collectionName + ") contains an invalid character: '$'");
    }

    if (collectionName.contains("\0")) {
      issues.add("The " + prefix + "collection name (" + collectionName + ") contains an invalid 'null' character");
    }

    // startsWith is case-sensitive, so only the exact lowercase prefix is caught.
    if (collectionName.startsWith("system.")) {
      issues.add("The " + prefix + "collection name (" + collectionName + ") cannot start with 'system.'");
    }

    return issues;
  }

  public static String checkNamespaceLength(String databaseName, String collectionName) {
    String name = databaseName + "." + collectionName;
    // getBytes uses the platform default charset, so non-ASCII names count more bytes than
    // characters.
    if (name.getBytes().length > 120) { // namespace limit is 120 bytes
      return "The namespace of the collection (" + databaseName + "." + collectionName + ") is longer than 120 bytes";
    } else {
      return "";
    }
  }

  public static boolean containsInvalidFileNameChar(String s) {
    List invalidChars = NameValidator.windowsFileNameChars;
    if (!OperatingSystem.isWindows()) invalidChars = unixFileNameChars;

    for (Object c : invalidChars) {
      if (s.contains((String) c)) {
        return true;
      }
    }

    return false;
  }

  public static boolean isReservedWindowsName(String s) {
    if (OperatingSystem.isWindows()) {
      // toUpperCase makes the match case-insensitive, so "com1" counts as reserved; on other
      // platforms every name returns false.
      return reservedWindowsNames.contains(s.toUpperCase());
    }
    return false;
  }
}
