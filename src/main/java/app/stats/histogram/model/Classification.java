/*
 * Classification result with nested summaries, a type label and that type's probability.
 */
package app.stats.histogram.model;

import java.util.ArrayList;
import java.util.List;

public class Classification extends SummaryBase {
  
  public List<Identified> summaries = new ArrayList<>();
  public String type;
  public double typeProbability;
  
  /**
   * Shares the summaries list reference rather than copying it.
   */
  protected void copyTo(Classification classification) {
    super.copyTo(classification);
    classification.summaries = this.summaries;
    classification.type = this.type;
    classification.typeProbability = this.typeProbability;
  }

}
