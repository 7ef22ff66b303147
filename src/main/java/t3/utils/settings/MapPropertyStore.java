/*
 * Keeps properties in a Map supplied by the caller and wraps each access in execute, so it runs
 * under a private lock. Reads of absent keys give the empty string, and toMap returns a HashMap
 * copy.
 */
package t3.utils.settings;

import com.google.common.collect.Maps;

import java.util.Map;

import lombok.SneakyThrows;

import app.utils.ThrowingSupplier;

final class MapPropertyStore extends ConfigStore {
  
  /**
   * The map is held by reference, so changes made through other references to it skip this lock.
   */
  final Map map;
  private final Object lock = new Object();
  
  MapPropertyStore(final Map map) {
    this.map = map;
  }
  
  @Override
  @SneakyThrows
  public void setProperty(final String key, final String value) {
    execute(() -> this.map.put(key, value));
  }
  
  @Override
  @SneakyThrows
  public String getProperty(final String key) {
    // getOrDefault uses the empty string only when the key is absent; a stored null value comes
    // back as null.
    return (String) execute(() -> this.map.getOrDefault(key, ""));
  }
  
  @Override
  @SneakyThrows
  public void remove(final String key) {
    execute(() -> this.map.remove(key));
  }
  
  @Override
  @SneakyThrows
  void clear() {
    // runSynchronized reaches the same lock through execute.
    runSynchronized(this.map::clear);
  }
  
  @Override
  @SneakyThrows
  public Map toMap() {
    final Map map = this.map;
    return (Map) execute(() -> Maps.newHashMap(map));
  }
  
  @Override
  public Object execute(final ThrowingSupplier supplier) throws Throwable {
    synchronized (this.lock) {
      return supplier.get();
    }
  }
}
