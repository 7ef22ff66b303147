/*
 * Four view kinds, each with a display label from toString and a shorter code from encode;
 * fromString and decode reverse these two mappings.
 */
package t3.utils.settings;

import java.util.Arrays;

public enum ViewMode {
  COLLECTION_VIEW,
  INTELLISHELL,
  SQL,
  AGGREGATION_BUILDER;

  @Override
  public String toString() {
    if (this == COLLECTION_VIEW) {
      return "Collection/View Tab";
    } else if (this == INTELLISHELL) {
      return "IntelliShell";
    } else if (this == SQL) {
      return "SQL Tab";
    } else if (this == AGGREGATION_BUILDER) {
      return "Aggregation Editor";
    }
    return super.toString();
  }

  /**
   * Matches display labels exactly and falls back to COLLECTION_VIEW, so "SQL Tab" gives SQL but
   * "SQL" gives COLLECTION_VIEW.
   */
  public static ViewMode fromString(String viewMode) {
    return Arrays.stream(ViewMode.values())
        .filter(mode -> mode.toString().equals(viewMode))
        .findFirst()
        .orElse(COLLECTION_VIEW);
  }

  public String encode() {
    if (this == COLLECTION_VIEW) {
      return "CV";
    } else if (this == INTELLISHELL) {
      return "IntelliShell";
    } else if (this == SQL) {
      return "SQL";
    } else if (this == AGGREGATION_BUILDER) {
      return "Agg";
    }
    return "";
  }

  /**
   * Compares codes with String.equals, so only a String such as "Agg" can match; any other object,
   * including null, becomes COLLECTION_VIEW.
   */
  public static ViewMode decode(Object viewMode) {
    return Arrays.stream(ViewMode.values())
        .filter(mode -> mode.encode().equals(viewMode))
        .findFirst()
        .orElse(COLLECTION_VIEW);
  }
}
