/*
 * Summarizes numbers extracted from each input: a ten-bucket histogram, minimum, maximum, average,
 * zero count and total count. Live values come from a histogram in the histogram package; each
 * getter falls back to it only while the matching Optional is empty, and restore fills all of
 * these Optionals from a saved Summary, so a restored instance reports the saved figures. fillData
 * writes the same figures into any Summary and is shared with subclasses.
 */
package app.stats.collect;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

import app.stats.histogram.HistogramBin;
import app.stats.histogram.model.Bucket;
import app.stats.histogram.model.Identified;
import app.stats.histogram.model.Summary;

public class ValueHistogram extends Statistic {

  private static final int DEFAULT_BUCKET_COUNT = 10;
  /**
   * null means the buckets were never computed; an empty Optional means computed or restored with
   * no histogram, and is kept.
   */
  private Optional<List<HistogramBin>> cachedBuckets = null;
  private transient app.stats.histogram.ValueHistogram summary = new app.stats.histogram.ValueHistogram();
  private transient Function<Object, Number> valueFunction;
  private transient String descriptionFormat;
  private transient String title;
  private Optional<Double> minValue = Optional.empty();
  private Optional<Double> maxValue = Optional.empty();
  private Optional<Double> average = Optional.empty();
  private Optional<Long> zeroCount = Optional.empty();
  private Optional<Long> count = Optional.empty();
  private String valueLabel;

  public ValueHistogram(int id, Function<Object, Number> valueFunction) {
    super(id);
    if (valueFunction != null) {
      this.valueFunction = valueFunction;
    } else {
      throw new NullArgumentException();
    }

    // The setters replace null with a default, so title, value label and description are never
    // null.
    setTitle(null);
    setValueLabel(null);
    setDescriptionFormat(null);
  }

  public ValueHistogram setTitle(String title) {
    this.title = Optional.ofNullable(title).orElse("Value Histogram");
    return this;
  }

  public ValueHistogram setValueLabel(String newValueLabel) {
    this.valueLabel = Optional.ofNullable(newValueLabel).orElse("Value");
    return this;
  }

  public ValueHistogram setDescriptionFormat(String descriptionFormat) {
    this.descriptionFormat = Optional
        .ofNullable(descriptionFormat)
        .orElse(
            "On average, %s of the entries have a value inside the interval [%s, %s).");
    return this;
  }

  public String getTitle() {
    return title;
  }

  public String getDescriptionFormat() {
    return descriptionFormat;
  }

  @Override
  public void accept(Object input) {
    Number value = valueFunction.apply(input);
    // BlankStringHistogram reaches here with the string, which its value function turns into the
    // string's length.
    summary.add(value);
  }

  public Optional<List<HistogramBin>> getBuckets() {
    // On the first call the histogram result is stored; later calls return the stored value, so
    // values accepted after the first call are not reflected in the buckets.
    cachedBuckets = Optional.ofNullable(cachedBuckets).orElse(summary.getHistogram(DEFAULT_BUCKET_COUNT));
    return cachedBuckets;
  }

  @Override
  public Identified toData() {
    Summary s = new Summary();
    fillData(s);
    return s;
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, Summary.class)) {
      return false;
    }
    Summary s = (Summary) summary;
    // A null saved histogram becomes an empty Optional, which getBuckets keeps instead of
    // recomputing.
    this.cachedBuckets = Optional.ofNullable(s.histogram).map(l -> l.stream().map(HistogramBin::new).collect(Collectors.toList()));
    minValue = Optional.of(s.minValue);
    maxValue = Optional.of(s.maxValue);
    this.average = Optional.of(s.average);
    // fillData writes getZeroCount to the saved zeroCount, so the count survives a save and load.
    this.zeroCount = Optional.of(s.zeroCount);
    count = Optional.of(s.count);
    return true;
  }

  protected final void fillData(Summary summary) {
    super.saveId(summary);
    // When no buckets are available the summary receives an empty list rather than null.
    summary.histogram = getBuckets().orElse(new ArrayList<>()).stream().map(b -> {
      Bucket histogramBucket = new Bucket();
      histogramBucket.countInBucket = b.hits;
      histogramBucket.countInTotal = b.total;
      histogramBucket.lowerBound = b.lowerBound;
      histogramBucket.upperBound = b.upperBound;
      return histogramBucket;
    }).collect(Collectors.toList());
    summary.minValue = getMinValue();
    summary.maxValue = getMaxValue();
    summary.average = getAverage();
    summary.zeroCount = getZeroCount();
    summary.count = getCount();
  }

  public double getMinValue() {
    // Example: before restore this returns the live minimum; after restoring a summary with
    // minValue 2.5 it returns 2.5 regardless of later inputs.
    return minValue.orElse(summary.getMinValue());
  }

  public double getMaxValue() {
    return maxValue.orElse(summary.getMaxValue());
  }

  public long getZeroCount() {
    return zeroCount.orElse(summary.getZeroCount());
  }

  public double getAverage() {
    return average.orElse(summary.getAverage());
  }

  public long getCount() {
    return count.orElse(summary.getSize());
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visit(this);
  }

  public String getValueLabel() {
    return valueLabel;
  }
}
