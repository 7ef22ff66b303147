/*
 * Buffers values per field summary, creating one batch per summary on first use, and processes
 * every batch once more than 1,000 values are pending.
 */
package app.stats.histogram;

import java.util.ArrayList;
import java.util.List;

public class ValueBatcher {

  private static final int MAX_PENDING = 1_000;

  private final List<ValueBatch> batches = new ArrayList<>();
  private int pendingCount = 0;

  public void flush() {
    // Batches run in parallel, each feeding only its own summary; later values wait for the next
    // flush.
    batches.parallelStream().forEach(b -> b.process());
    pendingCount = 0;
  }

  public void add(FieldSummary summary, Object value) {
    ValueBatch batch = (ValueBatch) summary.getBatch();
    if (batch == null) {
      batch = createBatch(summary);
      summary.setBatch(batch);
    }
    batch.addValue(value);

    pendingCount++;

    if (pendingCount > MAX_PENDING) {
      flush();
    }
  }

  private ValueBatch createBatch(FieldSummary summary) {
    ValueBatch v = new ValueBatch(this, summary);
    batches.add(v);
    return v;
  }
}
