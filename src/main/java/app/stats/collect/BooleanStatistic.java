/*
 * Tallies the true and false results of a caller-supplied function over the inputs, plus their
 * total. accept updates the three counters, toData writes them into a BooleanCounts summary with
 * this statistic's id, and restore replaces them from a summary of that type with the same id.
 */
package app.stats.collect;

import java.util.function.Function;

import org.apache.commons.math3.exception.NullArgumentException;

import app.stats.histogram.model.BooleanCounts;
import app.stats.histogram.model.Identified;

public class BooleanStatistic extends Statistic {
  private long trueCount = 0;
  private long falseCount = 0;
  private long count = 0;
  private Function<Object, Boolean> valueFunction;

  public BooleanStatistic(int id, Function<Object, Boolean> valueFunction) {
    super(id);
    if (valueFunction == null) {
      throw new NullArgumentException();
    }
    this.valueFunction = valueFunction;
  }

  public long getTrueCount() {
    return trueCount;
  }

  public long getFalseCount() {
    return falseCount;
  }

  @Override
  public void accept(Object input) {
    // Maps the input through valueFunction; a null result throws NullPointerException on
    // unboxing.
    boolean b = valueFunction.apply(input);
    // count is incremented together with exactly one of the other two, so count equals trueCount
    // plus falseCount unless a restored summary says otherwise.
    count++;
    if (b) {
      trueCount++;
    } else {
      falseCount++;
    }
  }

  @Override
  public Identified toData() {
    BooleanCounts data = new BooleanCounts();
    super.saveId(data);
    data.trueCount = trueCount;
    data.falseCount = falseCount;
    data.count = count;
    return data;
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, BooleanCounts.class)) {
      return false;
    }
    BooleanCounts data = (BooleanCounts) summary;
    trueCount = data.trueCount;
    falseCount = data.falseCount;
    count = data.count;
    return true;
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visit(this);
  }

  /**
   * Returns the long total widened to double.
   */
  public double getCount() {
    return count;
  }
}
