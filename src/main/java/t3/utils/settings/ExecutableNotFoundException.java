/*
 * Checked exception reporting that an executable's path could not be obtained; it carries the
 * executable and a detail string stored trimmed and never null.
 */
package t3.utils.settings;

import com.google.common.base.Strings;

public class ExecutableNotFoundException extends Exception {
  private final String detail;
  final Executable executable;

  ExecutableNotFoundException(
      Executable executable, String detail, String message) {
    super(message);
    this.executable = executable;
    this.detail = Strings.nullToEmpty(detail).trim();
  }

  ExecutableNotFoundException(
          Executable executable, String detail, String message, Throwable cause) {
    super(message, cause);
    this.executable = executable;
    this.detail = Strings.nullToEmpty(detail).trim();
  }

  /**
   * Leaves the detail empty; the message goes only to Exception.
   */
  ExecutableNotFoundException(Executable executable, String message) {
    this(executable, null, message);
  }

  public Executable getExecutable() {
    return this.executable;
  }

  public String getDetail() {
    return this.detail;
  }
}
