/*
 * One histogram bin, holding its range bounds and two counts.
 */
package app.stats.histogram.model;

public class Bucket {
  
  public long countInBucket;
  public long countInTotal;
  public double lowerBound;
  public double upperBound;
  
}
