/*
 * Keeps properties in a Guava Cache and records key access order in a linked set, so toMap lists
 * entries from least to most recently used. Each set and get moves its key to the end of that
 * order, and remove and clear drop keys from both the set and the cache. All work runs under one
 * private lock, which also guards the set, because LinkedHashSet is not thread-safe.
 */
package t3.utils.settings;

import com.google.common.cache.Cache;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import app.utils.TextUtils;
import app.utils.ThrowingSupplier;

final class LruCachePropertyStore extends ConfigStore {
  
  /**
   * Holds each key once in access order. Keys the cache evicts by itself stay here until they are
   * removed, which is why toMap checks getIfPresent.
   */
  private final LinkedHashSet recentKeys = new LinkedHashSet();
  final Cache cache;
  private final Object lock = new Object();
  
  LruCachePropertyStore(final Cache cache) {
    this.cache = cache;
  }
  
  // Moves the key to the end of the access order.
  private void markRecent(final String key) {
    this.recentKeys.remove(key);
    this.recentKeys.add(key);
  }
  
  @Override
  @SneakyThrows
  public void setProperty(final String key, final String value) {
    runSynchronized(() -> {
      markRecent(key);
      this.cache.put(key, value);
    });
  }
  
  @Override
  @SneakyThrows
  public String getProperty(final String key) {
    return (String) execute(() -> {
      // Even a read of an absent key is recorded, so the set can hold keys that have no cached
      // value.
      markRecent(key);
      return TextUtils.toStringOrEmpty(this.cache.getIfPresent(key));
    });
  }
  
  @Override
  @SneakyThrows
  public void remove(final String key) {
    runSynchronized(() -> {
      // Both structures are updated under the same lock, so the order and the cache always change
      // together.
      this.recentKeys.remove(key);
      this.cache.invalidate(key);
    });
  }
  
  @Override
  @SneakyThrows
  void clear() {
    runSynchronized(() -> {
      this.recentKeys.clear();
      this.cache.invalidateAll();
    });
  }
  
  @Override
  @SneakyThrows
  public Map toMap() {
    return (Map) execute(() -> {
      // Collecting into a LinkedHashMap keeps the access order; for example set a, set b, get a
      // gives {b, a}. Keys in the set are unique, so the merge function only fills toMap's
      // signature.
      return (LinkedHashMap) this.recentKeys.stream()
        .filter(k -> LruCachePropertyStore.this.cache.getIfPresent(k) != null)
        .collect(Collectors.toMap(k -> k,
          k -> (String) LruCachePropertyStore.this.cache.getIfPresent(k),
          (v1, v2) -> v1,
          LinkedHashMap::new));
    });
  }
  
  @Override
  public Object execute(final ThrowingSupplier supplier) throws Throwable {
    synchronized (this.lock) {
      return supplier.get();
    }
  }
}
