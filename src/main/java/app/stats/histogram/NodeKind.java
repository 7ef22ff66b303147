package app.stats.histogram;

/**
 * What a field node stands for: a named field of a document, one position of an array, or all
 * elements of an array taken together.
 */
public enum NodeKind {
  /**
   * These names are saved in result files and read back with valueOf, so renaming a constant stops
   * saved files from loading.
   */
  FIELD,
  ARRAY_ELEMENT,
  ARRAY_ELEMENTS_SUMMARY
}
