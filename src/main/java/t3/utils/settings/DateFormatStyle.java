/*
 * Two date display styles whose toString gives a readable label; fromString matches those labels
 * and returns ISO for anything unrecognised.
 */
package t3.utils.settings;

public enum DateFormatStyle {
  CURRENT_LOCALE,
  ISO;

  @Override
  public String toString() {
    if (this.equals(CURRENT_LOCALE)) {
      return "current locale";
    }
    if (this.equals(ISO)) {
      return "ISO";
    }
    return "";
  }

  public static DateFormatStyle fromString(String s) {
    if (s.equals(CURRENT_LOCALE.toString())) {
      return CURRENT_LOCALE;
    } else if (s.equals(ISO.toString())) {
      return ISO;
    } else {
      return ISO;
    }
  }
}
