/*
 * Summarizes one field type at one place in a document tree. It holds an ordered list of
 * statistics that receive every pushed value, and a probability relative to the enclosing field
 * node. It also holds a metric built from ancestor metrics. Values usually reach pushValue through
 * the batch a ValueBatcher attaches. toStats writes the type, the probability and each statistic's
 * data into a Classification. copyFrom reads that back and offers the stored entries to each
 * statistic.
 */
package app.stats.histogram;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.stats.collect.Statistic;
import app.stats.collect.StatisticVisitor;
import app.stats.histogram.model.Classification;
import app.stats.histogram.model.SummaryBase;
import app.utils.document.FieldType;

public class FieldSummary extends DocItem {

  /**
   * Statistics in insertion order; pushValue, fillStats and acceptVisitor all walk them in this
   * order.
   */
  protected final List<Statistic> children = new ArrayList<>();

  private SummaryBatch batch;

  FieldType type;
  double probability = 0;

  FieldSummary(FieldNode parent, FieldType type) {
    super(parent);
    this.type = type;
  }

  FieldSummary() {
  }

  public FieldType getType() {
    return type;
  }

  public String getTypeName() {
    return type.toString();
  }

  protected void computeProbability() {
    if (parent == null || (parent instanceof FieldNode) == false) {
      probability = 0D;
      return;
    }

    // Fraction of the enclosing node's occurrences that had this type, e.g. count 3 of a parent
    // count of 12 gives 0.25; a parent count of 0 yields NaN or infinity, since the division is
    // done in double.
    probability = count / (double) parent.count;
  }

  public double getProbability() {
    return probability;
  }

  /**
   * Returns the grandparent if it is an array node, otherwise null.
   */
  public ArrayNode getArraySummary() {
    if (parent == null || parent.parent == null || (parent.parent instanceof ArrayNode) == false) {
      return null;
    }
    return (ArrayNode) parent.parent;
  }

  @Override
  void computeProbabilities() {
    computeProbability();
  }

  @Override
  public boolean hasChildren() {
    return false;
  }

  public Classification toStats() {
    Classification s = new Classification();
    fillStats(s);
    return s;
  }

  protected final void fillStats(Classification s) {
    super.fillStats(s);

    // A null type is stored as null rather than as a name.
    s.type = Optional.ofNullable(type).map(FieldType::toString).orElse(null);
    s.typeProbability = probability;

    s.summaries.addAll(children.stream()
        .map(p -> p.toData())
        .collect(Collectors.toList()));
  }

  @Override
  public void copyFrom(SummaryBase c) {
    Classification s = (Classification) c;
    super.copyFrom(s);

    // anyMatch stops at the first stored entry whose restore returns true, so each statistic takes
    // at most one entry; the boolean result itself is discarded.
    children.forEach(p ->
        s.summaries.stream()
            .anyMatch(c2 -> p.restore(c2))
    );

    probability = s.typeProbability;
    // A missing stored type comes back as UNKNOWN, not null.
    type = Optional.ofNullable(s.type).map(FieldType::fromString).orElse(FieldType.UNKNOWN);
  }

  @Override
  public void computeMetrics() {
    // With no parent, metric is just the probability.
    if (parent == null) {
      metric = probability;
      return;
    }

    // If the nearest field-node ancestor is an array-elements summary, the grandparent's metric is
    // the base and the direct parent is skipped; e.g. base metric 0.8 with probability 0.5 gives
    // 0.4.
    if (isArrayElementsSummary()) {
      metric = parent.parent.metric * probability;
    } else {
      // The parent's metric and this probability must already be computed, so metrics are filled
      // top-down after probabilities.
      metric = parent.metric * probability;
    }
  }

  public boolean isArrayElementsSummary() {
    FieldNode fn = getDocumentAncestor();
    return (fn != null && fn.kind == NodeKind.ARRAY_ELEMENTS_SUMMARY);
  }

  public boolean isArrayElement() {
    FieldNode fn = getDocumentAncestor();
    return (fn != null && fn.kind == NodeKind.ARRAY_ELEMENT);
  }

  /**
   * Starts at the parent, so the summary itself is never returned; gives the nearest FieldNode
   * above, or null.
   */
  public FieldNode getDocumentAncestor() {
    DocItem n = parent;

    while (n != null) {
      if (n instanceof FieldNode) {
        return (FieldNode) n;
      }
      n = n.getParent();
    }

    return null;
  }

  @Override
  public String toString() {
    return type.toString();
  }

  /* Children */

  public Stream<Statistic> streamChildren() {
    return children.stream();
  }

  @SuppressWarnings("unchecked")
  public final void forEachChild(Class cls, Consumer c) {
    streamChildren()
        .filter(p -> cls.isAssignableFrom(p.getClass()))
        .forEach(p -> c.accept(p));
  }

  public final void acceptVisitor(StatisticVisitor v) {
    streamChildren().forEach(p -> p.visit(v));
  }

  public final void addChild(Statistic c) {
    children.add(c);
  }

  /* Batching */

  void setBatch(SummaryBatch v) {
    // ValueBatcher sets this when it first queues a value for this summary and reuses it
    // afterwards.
    batch = v;
  }

  SummaryBatch getBatch() {
    return batch;
  }

  /**
   * Hands the value to each statistic in turn; ValueBatch calls this when its queued values are
   * processed.
   */
  protected void pushValue(Object v) {
    children.forEach(p -> p.accept(v));
  }

  @Override public SummaryBase toStorable() {
    return toStats();
  }
}
