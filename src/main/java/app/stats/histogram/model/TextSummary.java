/*
 * Summary that also counts whitespace, stored in numWhiteSpace.
 */
package app.stats.histogram.model;

public class TextSummary extends Summary {
  
  public long numWhiteSpace;

}
