/*
 * Numeric summary: range, average, zero and total counts, plus histogram buckets.
 */
package app.stats.histogram.model;

import java.util.List;

public class Summary extends Identified {

  public double minValue;
  public double maxValue;
  public double average;
  public long zeroCount;
  public long count;
  public List<Bucket> histogram;

  /**
   * Copies every field, including the inherited id. The histogram list is shared, not duplicated.
   */
  final void copyTo(Summary summary) {
    summary.minValue = minValue;
    summary.maxValue = maxValue;
    summary.average = average;
    summary.zeroCount = zeroCount;
    summary.count = count;
    summary.id = id;
    summary.histogram = histogram;
  }

}
