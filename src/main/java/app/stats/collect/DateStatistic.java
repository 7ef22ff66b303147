/*
 * Records, for each input's date, which weekday, month, week of year and hour of day it falls in,
 * and keeps a bounded random sample of the dates themselves. accept extracts the fields through a
 * Calendar in the default time zone and bumps per-bucket counters; the proportion getters
 * normalize those counters, and the earliest and latest getters scan the sample. toData copies all
 * four maps and the sample into a TimeBuckets summary, and restore copies a matching one back.
 */
package app.stats.collect;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

import app.stats.histogram.model.Identified;
import app.stats.histogram.model.TimeBuckets;

public class DateStatistic extends Statistic {

  /**
   * Each map's byte key is a zero-based bucket index and its value the number of dates that fell
   * there.
   */
  private final Map<Byte, Integer> weekdayCounts = new ConcurrentHashMap<>();
  private final Map<Byte, Integer> monthCounts = new ConcurrentHashMap<>();
  private final Map<Byte, Integer> weekCounts = new ConcurrentHashMap<>();
  private final Map<Byte, Integer> hourCounts = new ConcurrentHashMap<>();
  private final List<Date> dates = new ArrayList<>();
  Function<Object, Date> dateFunction;
  private String title;
  private final Random random = new Random();

  public DateStatistic(int id, Function<Object, Date> dateFunction) {
    super(id);
    if (dateFunction != null) {
      this.dateFunction = dateFunction;
    } else {
      throw new NullArgumentException();
    }

    setTitle(null);
  }

  public DateStatistic setTitle(String title) {
    this.title = Optional.ofNullable(title).orElse("Date Distribution");
    return this;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public void accept(Object input) {
    Date date = dateFunction.apply(input);
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives indexes 0 to 6 with Sunday
    // as 0; MONTH is already zero-based.
    weekdayCounts.compute((byte) (c.get(Calendar.DAY_OF_WEEK) - 1), this::increment);
    monthCounts.compute((byte) c.get(Calendar.MONTH), this::increment);
    // WEEK_OF_YEAR starts at 1, so the first week becomes index 0; HOUR_OF_DAY is 0 to 23 as is.
    weekCounts.compute((byte) (c.get(Calendar.WEEK_OF_YEAR) - 1), this::increment);
    hourCounts.compute((byte) c.get(Calendar.HOUR_OF_DAY), this::increment);
    // keep a bounded random sample of the dates
    while (dates.size() >= 5000) {
      // Once 5000 dates are held, one randomly chosen date is dropped before the new one is added,
      // so the list stays at 5000.
      dates.remove(random.nextInt(dates.size()));
    }
    dates.add(date);
  }

  private Integer increment(Byte b, Integer i) {
    return Optional.ofNullable(i).orElse(0) + 1;
  }

  /**
   * Obtain normalized counts as percentages from an index to percentage
   * frequency map.
   *
   * @param originalMap non-summed, original multiset
   * @return percentages summing to 1.0
   */
  private Map toProportions(Map<Byte, Integer> originalMap) {
    // Example: counts {0: 3, 1: 1} sum to 4 and map to {0: 0.75, 1: 0.25}; an empty map yields an
    // empty result, so the division by zero is never reached.
    double sum = (double) originalMap.entrySet().stream().mapToLong(e -> (int) e.getValue()).sum();
    return (Map) originalMap.entrySet().stream().collect(Collectors.toMap(e -> (int) e.getKey(), e -> ((int) e.getValue()) / sum));
  }

  /**
   * Obtain normalized weekday counts as percentages (sunday = 0)
   *
   * @return index-to-frequency map
   */
  public Map getWeekdayProportions() {
    return toProportions(weekdayCounts);
  }

  /**
   * Obtain normalized month counts as percentages (january = 0)
   *
   * @return index-to-frequency map
   */
  public Map getMonthProportions() {
    return toProportions(monthCounts);
  }

  /**
   * Obtain normalized hourly counts as percentages (00:00 = 0)
   *
   * @return index-to-frequency map
   */
  public Map getHourProportions() {
    return toProportions(hourCounts);
  }

  public List getDates() {
    return ImmutableList.copyOf(dates);
  }

  /**
   * Obtain normalized weekly counts as percentages (first week of the year = 0)
   *
   * @return index-to-frequency map
   */
  public Map getWeekProportions() {
    return toProportions(weekCounts);
  }

  public Optional<Date> getEarliest() {
    // Empty Optional when no dates have been sampled; only the sample is scanned, so a dropped
    // date cannot be the result.
    return dates.stream().min(Date::compareTo);
  }

  public Optional<Date> getLatest() {
    return dates.stream().max(Date::compareTo);
  }

  @Override
  public Identified toData() {
    TimeBuckets data = new TimeBuckets();
    super.saveId(data);
    data.dayOfWeekBuckets.putAll(weekdayCounts);
    data.hourOfDayBuckets.putAll(hourCounts);
    data.monthBuckets.putAll(monthCounts);
    data.weekBuckets.putAll(weekCounts);
    data.totalBuckets.addAll(dates);
    return data;
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, TimeBuckets.class)) {
      return false;
    }
    TimeBuckets data = (TimeBuckets) summary;
    // For each bucket in the summary, the saved count replaces the current one; buckets absent
    // from the summary keep their counts.
    weekdayCounts.putAll(data.dayOfWeekBuckets);
    hourCounts.putAll(data.hourOfDayBuckets);
    monthCounts.putAll(data.monthBuckets);
    weekCounts.putAll(data.weekBuckets);
    // Restored dates are appended without the size check; the loop in accept trims the list back
    // below 5000 on the next input.
    dates.addAll(data.totalBuckets);
    return true;
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visit(this);
  }

}
