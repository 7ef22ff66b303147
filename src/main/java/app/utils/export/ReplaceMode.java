package app.utils.export;

/**
 * Declaration order fixes ordinal() and compareTo, so reordering constants changes them.
 */
public enum ReplaceMode {
  DEFAULT,REPLACE_ONLY, CREATE_DIFFERENT_ONLY,NO_REPLACE
}
