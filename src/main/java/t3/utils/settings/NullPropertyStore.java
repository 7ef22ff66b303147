/*
 * A store that keeps nothing: writes and removals are ignored, each read returns the empty string,
 * and toMap gives a new empty map. execute runs the supplier directly with no lock, because there
 * is no state to guard.
 */
package t3.utils.settings;

import com.google.common.collect.Maps;

import java.util.Map;

import app.utils.ThrowingSupplier;

final class NullPropertyStore extends ConfigStore {
  
  @Override
  public void setProperty(final String key, final String value) {
  }
  
  @Override
  public String getProperty(final String key) {
    return "";
  }
  
  @Override
  public void remove(final String key) {
  }
  
  @Override
  void clear() {
  }
  
  @Override
  public Map toMap() {
    return Maps.newHashMap();
  }
  
  @Override
  public Object execute(final ThrowingSupplier supplier) throws Throwable {
    return supplier.get();
  }
}
