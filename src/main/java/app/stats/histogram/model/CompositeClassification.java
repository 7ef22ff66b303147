/*
 * Classification that also references four other Classification objects.
 */
package app.stats.histogram.model;

public class CompositeClassification extends Classification {
  
  public Classification first;
  public Classification second;
  public Classification third;
  public Classification fourth;

}
