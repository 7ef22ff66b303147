/*
 * Keeps properties in a Guava Cache and runs every access under one private lock, so each put,
 * read, invalidation and snapshot happens as a single step. Writes and removals go through
 * runSynchronized and reads through execute, and both reach the same lock.
 */
package t3.utils.settings;

import com.google.common.cache.Cache;
import com.google.common.collect.Maps;

import java.util.Map;

import lombok.SneakyThrows;

import app.utils.TextUtils;
import app.utils.ThrowingSupplier;

final class CachePropertyStore extends ConfigStore {
  
  final Cache cache;
  private final Object lock = new Object();
  
  CachePropertyStore(final Cache cache) {
    this.cache = cache;
  }
  
  @Override
  @SneakyThrows
  public void setProperty(final String key, final String value) {
    runSynchronized(() -> this.cache.put(key, value));
  }
  
  @Override
  @SneakyThrows
  public String getProperty(final String key) {
    // getIfPresent gives null for an absent or evicted key, and that null is passed to
    // toStringOrEmpty.
    return (String) execute(() -> TextUtils.toStringOrEmpty(this.cache.getIfPresent(key)));
  }
  
  @Override
  @SneakyThrows
  public void remove(final String key) {
    runSynchronized(() -> this.cache.invalidate(key));
  }
  
  @Override
  @SneakyThrows
  void clear() {
    runSynchronized(this.cache::invalidateAll);
  }
  
  @Override
  @SneakyThrows
  public Map toMap() {
    final Cache cache = this.cache;
    // The copy is made inside the lock, so callers get a snapshot they can change without touching
    // the cache.
    return (Map) execute(() -> Maps.newHashMap(cache.asMap()));
  }
  
  @Override
  public Object execute(final ThrowingSupplier supplier) throws Throwable {
    synchronized (this.lock) {
      return supplier.get();
    }
  }
}
