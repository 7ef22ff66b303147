/*
 * Pairs a sampled value with how many reservoir slots hold it.
 */
package app.stats.histogram;

final class CountedValue {
  final Object value;
  int count = 0;

  public CountedValue(Object value) {
    this.value = value;
  }
}
