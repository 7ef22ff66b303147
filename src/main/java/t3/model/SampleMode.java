package t3.model;

/**
 * Which documents are taken when data is loaded.
 */
public enum SampleMode {

  /**
   * ALL_DOCS, FIRST_DOCS, LAST_DOCS and RANDOM_DOCS are the only modes a caller can choose.
   */
  ALL_DOCS, FIRST_DOCS, LAST_DOCS, RANDOM_DOCS;
  
}
