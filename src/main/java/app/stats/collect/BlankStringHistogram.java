/*
 * Builds a histogram of string lengths while also counting strings made only of whitespace. Each
 * input is mapped to a string by the supplied function, checked for blankness, then handed to the
 * parent histogram, whose value function takes its length; toData and restore extend the parent's
 * summary with the blank count.
 */
package app.stats.collect;

import java.util.function.Function;

import org.apache.commons.math3.exception.NullArgumentException;

import app.stats.histogram.model.Identified;
import app.stats.histogram.model.TextSummary;

public class BlankStringHistogram extends ValueHistogram {

  private long blankCount = 0;
  private Function<Object, String> valueFunction;

  public BlankStringHistogram(int id, Function<Object, String> valueFunction) {
    super(id, o -> ((String) o).length());
    if (valueFunction != null) {
      this.valueFunction = valueFunction;
    } else {
      throw new NullArgumentException();
    }

    setTitle(null);
    setDescriptionFormat(null);
  }

  @Override
  public void accept(Object input) {
    String s = valueFunction.apply(input);
    // Empty strings are not counted: "" fails the length test, while "  " has length 2 and trims
    // to 0, so it counts.
    if (s.length() != 0 && s.trim().length() == 0) {
      blankCount++;
    }
    super.accept(s);
  }

  public long getBlankCount() {
    return blankCount;
  }

  @Override
  public Identified toData() {
    TextSummary data = new TextSummary();
    super.fillData(data);
    data.numWhiteSpace = blankCount;
    return data;
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, TextSummary.class)) {
      return false;
    }
    super.restore(summary);
    this.blankCount = ((TextSummary) summary).numWhiteSpace;
    return true;
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visitBlankString(this);
  }

}
