package app.utils.export;

/**
 * Which choices the copy dialog offers when the target name clashes.
 * Declaration order fixes ordinal() and compareTo, so reordering constants changes them.
 */
public enum BaseExpressionHandler {
  /**
   * DEFAULT is first, so it has ordinal zero.
   */
  DEFAULT,REPLACE_ONLY, CREATE_DIFFERENT_ONLY,NO_REPLACE
}
