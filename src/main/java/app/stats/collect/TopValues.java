/*
 * Tracks the most frequent values among inputs that pass a filter, using a histogram from the
 * histogram package, which is distinct from this package's ValueHistogram. accept maps filtered
 * inputs into that histogram; getTopValues takes its top ten entries once and keeps them, and
 * toData stores those entries with the count. After restore, the saved entries and count stand in
 * for the live histogram.
 */
package app.stats.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.Validate;

import app.stats.histogram.ValueHistogram;
import app.stats.histogram.model.Identified;

public class TopValues extends Statistic {

  public static final int DEFAULT_TOP_COUNT = 10;
  private ValueHistogram summary = new ValueHistogram();
  private Function<Object, Object> valueFunction;
  private Predicate<Object> filter;
  private String descriptionFormat;
  private String title;
  /**
   * Empty until restore, so getCount reports the live histogram size; after restore the saved
   * count is reported instead.
   */
  private Optional<Long> count = Optional.empty();
  private final List<Map.Entry<String, Double>> topValues = new ArrayList<>();

  public TopValues(int id, Function<Object, Object> valueFunction) {
    // The default filter accepts every input.
    this(id, valueFunction, value -> true);
  }

  public TopValues(int id, Function<Object, Object> valueFunction, Predicate<Object> filter) {
    super(id);
    Validate.notNull(valueFunction);
    Validate.notNull(filter);
    this.valueFunction = valueFunction;

    this.filter = filter;

    setTitle(null);
    setDescriptionFormat(null);
  }

  public TopValues setTitle(String title) {
    this.title = Optional.ofNullable(title).orElse("Top Values");
    return this;
  }

  public TopValues setDescriptionFormat(String descriptionFormat) {
    this.descriptionFormat = Optional.ofNullable(descriptionFormat).orElse("The value `%s` occurs with %s probability.");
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
    // Inputs rejected by the filter are not passed to valueFunction and do not reach the
    // histogram.
    if (filter.test(input)) {
      summary.add(valueFunction.apply(input));
    }
  }

  public List<Map.Entry<String, Double>> getTopValues() {
    // The top entries are computed on the first call that finds the list empty and reused
    // afterwards; inputs accepted later do not change them unless that result was empty.
    if (topValues.isEmpty()) {
      topValues.addAll(summary.getTopEntries(DEFAULT_TOP_COUNT));
    }
    return Collections.unmodifiableList(topValues);
  }

  public long getCount() {
    return count.orElse(summary.getSize());
  }

  @Override
  public Identified toData() {
    app.stats.histogram.model.TopValues data = new app.stats.histogram.model.TopValues();
    super.saveId(data);
    data.topValues.addAll(getTopValues());
    data.count = getCount();
    return data;
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, app.stats.histogram.model.TopValues.class)) {
      return false;
    }
    app.stats.histogram.model.TopValues data = (app.stats.histogram.model.TopValues) summary;
    topValues.clear();
    topValues.addAll(data.topValues);
    this.count = Optional.of(data.count);
    return true;
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visit(this);
  }
}
