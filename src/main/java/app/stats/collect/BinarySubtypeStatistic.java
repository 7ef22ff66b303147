/*
 * Counts how often each byte key, produced from each input by a caller-supplied function, occurs,
 * and keeps the counts in a concurrent map. accept feeds the map, toData copies it into a
 * TypeCounts summary tagged with this statistic's id, and restore copies a matching summary back
 * in; getCounts and the title and description strings serve display.
 */
package app.stats.collect;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.exception.NullArgumentException;

import app.stats.histogram.model.Identified;
import app.stats.histogram.model.TypeCounts;

public class BinarySubtypeStatistic extends Statistic {

  /**
   * Keys are the bytes returned by keyFunction; ConcurrentHashMap rejects a null key, so a
   * function returning null makes accept throw.
   */
  private final ConcurrentHashMap<Byte, Long> counts = new ConcurrentHashMap<>();
  Function<Object, Byte> keyFunction;
  private String descriptionFormat;
  private String title;

  public BinarySubtypeStatistic(int id, Function<Object, Byte> valueFunction) {
    super(id);
    if (valueFunction != null) {
      this.keyFunction = valueFunction;
    } else {
      throw new NullArgumentException();
    }

    setTitle(null);
    setDescriptionFormat(null);
  }

  public BinarySubtypeStatistic setTitle(String title) {
    this.title = Optional.ofNullable(title).orElse("Binary Subtypes");
    return this;
  }

  public BinarySubtypeStatistic setDescriptionFormat(String descriptionFormat) {
    this.descriptionFormat = Optional.ofNullable(descriptionFormat).orElse("The binary subtype `%s` occurs with %s probability.");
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
    // compute treats a missing count as 0, so the first input with key 3 stores 1 and the second
    // stores 2.
    counts.compute(keyFunction.apply(input), (k, v) -> (Long) Optional.ofNullable(v).orElse(0L) + 1L);
  }

  @Override
  public Identified toData() {
    TypeCounts data = new TypeCounts();
    super.saveId(data);
    data.typeCounts.putAll(counts);
    return data;
  }

  public Map<Integer, Long> getCounts() {
    return counts.entrySet().stream().collect(Collectors.toMap(e -> (int) e.getKey(), e -> e.getValue()));
  }

  @Override
  public boolean restore(Identified summary) {
    if (!isCompatible(summary, TypeCounts.class)) {
      return false;
    }
    TypeCounts data = (TypeCounts) summary;

    // For each key in the summary, the saved count replaces the current one; keys absent from the
    // summary keep their counts.
    counts.putAll(data.typeCounts);
    return true;
  }

  @Override
  public void visit(StatisticVisitor visitor) {
    visitor.visit(this);
  }

}
