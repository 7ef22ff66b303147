package app.utils.export;

/**
 * Declaration order fixes ordinal() and compareTo, so reordering constants changes them.
 */
public enum TargetMode {
  APPEND, REPLACE_TARGET, CREATE_NEW_TARGET
}
