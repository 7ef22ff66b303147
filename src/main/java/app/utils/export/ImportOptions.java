package app.utils.export;

/**
 * How a copied collection treats an existing target collection.
 * Declaration order fixes ordinal() and compareTo, so reordering constants changes them.
 */
public enum ImportOptions {
  APPEND, REPLACE_TARGET, CREATE_NEW_TARGET
}
