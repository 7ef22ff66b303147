/*
 * Splits numeric values into int, long, decimal and double sub-summaries while also keeping
 * aggregate statistics over all of them. Each pushed value is normalized and fed to this summary's
 * own statistics. It then goes to the one sub-summary matching its runtime class. Counts arrive
 * separately through addCount. Only sub-summaries with a positive count take part in the type,
 * probability, metric and child checks. The sub-summaries share this summary's parent node, so
 * their probabilities are fractions of the same parent count.
 */
package app.stats.histogram;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.types.Decimal128;

import app.stats.histogram.model.Classification;
import app.stats.histogram.model.CompositeClassification;
import app.stats.histogram.model.SummaryBase;
import app.utils.NumberNormalizer;
import app.utils.document.FieldType;

public class NumericSummary extends FieldSummary {

  private FieldSummary intSummary;
  private FieldSummary longSummary;
  private FieldSummary decimalSummary;
  private FieldSummary doubleSummary;

  public NumericSummary(FieldNode parent) {
    super(parent, FieldType.MULTIPLE);

    // createWithoutNumeric is required here: create with NUMBER would build another
    // NumericSummary, whose constructor would recurse again without end.
    intSummary = SummaryFactory.createWithoutNumeric(parent, FieldType.NUMBER_INT);
    longSummary = SummaryFactory.createWithoutNumeric(parent, FieldType.NUMBER_LONG);
    decimalSummary = SummaryFactory.createWithoutNumeric(parent, FieldType.NUMBER_DECIMAL);
    // Doubles are tracked under the plain NUMBER type.
    doubleSummary = SummaryFactory.createWithoutNumeric(parent, FieldType.NUMBER);
  }

  @Override public FieldType getType() {
    // Two or more present sub-types give MULTIPLE, exactly one gives that sub-type, and none gives
    // NUMBER.
    return (stream().count() > 1) ?
        FieldType.MULTIPLE :
        stream().map(p-> p.getType()).findAny().orElse(FieldType.NUMBER);
  }

  @Override public String getTypeName() {
    return "Numeric";
  }

  @Override
  public void computeMetrics() {
    // Each present sub-summary computes its metric first; the results are summed.
    metric = stream()
        .mapToDouble(p -> {
          p.computeMetrics();
          return p.getMetric();
        })
        .sum();
  }

  @Override
  void computeProbabilities() {
    // Sum of the present sub-probabilities, e.g. a parent count of 10 with 3 ints and 2 doubles
    // gives 0.3 + 0.2 = 0.5.
    probability = stream().mapToDouble(p -> {
      p.computeProbabilities();
      return p.getProbability();
    }).sum();
  }

  @Override
  public double getProbability() {
    return probability;
  }

  @Override
  public boolean hasChildren() {
    return stream().findAny().isPresent();
  }

  public FieldSummary[] toSummaryArray() {
    return stream().collect(Collectors.toList()).toArray(new FieldSummary[0]);
  }

  public Stream<FieldSummary> stream() {
    // Built fresh on each call, so count changes show at once; zero-count sub-summaries are left
    // out.
    final FieldSummary[] a = new FieldSummary[] {intSummary, longSummary, decimalSummary, doubleSummary};
    return Stream.of(a)
      .filter(p->p.getCount() > 0);
  }

  public void addCount(FieldType ft, long delta) {
    // The total grows for any type; types outside the four numeric ones change only the total and
    // no sub-summary.
    count += delta;

    switch (ft) {
      case NUMBER_INT:
        intSummary.count += delta;
        break;
      case NUMBER_LONG:
        longSummary.count += delta;
        break;
      case NUMBER_DECIMAL:
        decimalSummary.count += delta;
        break;
      case NUMBER:
        doubleSummary.count += delta;
        break;
      default:
        return;
    }
  }

  public CompositeClassification toNumericStats() {
    CompositeClassification s = new CompositeClassification();
    fillNumericStats(s);
    return s;
  }

  @Override
  protected void pushValue(Object v) {
    // When no number is produced the value becomes Integer 0, so it is counted by the int
    // sub-summary.
    Object n = NumberNormalizer.asNumber(v).orElse(0);

    // Aggregate statistics see every value before the matching sub-summary does.
    super.pushValue(n);

    if (n instanceof Decimal128) {
      decimalSummary.pushValue(n);
    } else {
      // A Number of any other class reaches only the aggregate statistics.
      Number n2 = (Number) n;
      if (n2 instanceof Double) {
        doubleSummary.pushValue(n2);
      } else if (n2 instanceof Integer) {
        intSummary.pushValue(n2);
      } else if (n2 instanceof Long) {
        longSummary.pushValue(n2);
      }
    }
  }

  protected final void fillNumericStats(CompositeClassification s) {
    // The stored type is NUMBER; the finally block restores MULTIPLE even if fillStats throws.
    type = FieldType.NUMBER; // override summary type
    try {
      super.fillStats(s);
    } finally {
      type = FieldType.MULTIPLE;
    }

    // Slot order long, decimal, int, double must match the order copyFrom reads them back.
    s.first = longSummary.toStats();
    s.second = decimalSummary.toStats();
    s.third = intSummary.toStats();
    s.fourth = doubleSummary.toStats();
  }

  @Override
  public void copyFrom(SummaryBase c) {
    CompositeClassification s = (CompositeClassification) c;
    super.copyFrom(s);

    // super.copyFrom set the type from storage, so it is reset to MULTIPLE as in the constructor.
    type = FieldType.MULTIPLE;

    longSummary.copyFrom(s.first);
    decimalSummary.copyFrom(s.second);
    intSummary.copyFrom(s.third);
    doubleSummary.copyFrom(s.fourth);
  }

  @Override
  public Classification toStats() {
    return toNumericStats();
  }

  @Override
  public SummaryBase toStorable() {
    return toNumericStats();
  }

  @Override
  public boolean isArrayElementsSummary() {
    return false;
  }

  @Override
  public boolean isArrayElement() {
    return false;
  }

  @Override
  public String toString() {
    return "Numeric";
  }
}
