/*
 * Id-tagged list of top values with a count.
 */
package app.stats.histogram.model;

import java.util.ArrayList;
import java.util.List;

public class TopValues extends Identified {
  
  public List topValues = new ArrayList();
  public long count;

}
