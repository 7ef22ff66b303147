/*
 * Plain holder of true, false and total tallies with an inherited id.
 */
package app.stats.histogram.model;

public class BooleanCounts extends Identified {
  
  public long trueCount;
  public long falseCount;
  public long count;

}
