/*
 * Id-tagged map of counts keyed by type, held as a raw map.
 */
package app.stats.histogram.model;

import java.util.HashMap;
import java.util.Map;

public class TypeCounts extends Identified {
  public Map typeCounts = new HashMap();
}
