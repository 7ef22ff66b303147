/*
 * Time-based buckets grouped by day of week, hour, month and week, plus an overall list, all held
 * as raw collections.
 */
package app.stats.histogram.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeBuckets extends Identified {

  public Map dayOfWeekBuckets = new HashMap();
  public Map hourOfDayBuckets = new HashMap();
  public Map monthBuckets = new HashMap();
  public Map weekBuckets = new HashMap();
  public List totalBuckets = new ArrayList();
  
}
