/*
 * Queues values for one field summary and feeds them to it in arrival order when processed.
 */
package app.stats.histogram;

import java.util.ArrayList;
import java.util.List;

class ValueBatch implements SummaryBatch {

  private final FieldSummary summary;
  private final List values;
  final ValueBatcher owner;

  ValueBatch(ValueBatcher owner, FieldSummary summary) {
    this.owner = owner;
    values = new ArrayList<>();
    this.summary = summary;
  }

  public void addValue(Object v) {
    values.add(v);
  }

  public void process() {
    try {
      values.forEach(p -> summary.pushValue(p));
    } finally {
      // Clears even if a push throws, which drops the values not yet pushed.
      values.clear();
    }
  }


}
