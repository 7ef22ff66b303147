/*
 * Keeps values in a java.util.prefs user node picked by the enterprise flag, and flushes after
 * each write or removal so changes reach the backing store at once. It has no modification times,
 * so lastModified is always empty.
 */
package t3.common.lic.store;

import java.io.IOException;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PreferencesStore implements LicenseStore {

  private final Preferences preferences;

  public PreferencesStore(final boolean enterprise) {
    if (enterprise) {
      this.preferences = Preferences.userRoot().node("/3t/enterprise/mongochef");
    } else {
      this.preferences = Preferences.userRoot().node("/t3/dataman/mongodb/app");
    }
  }

  @Override
  public String read(String key) {
    // Returns null for an absent key.
    return preferences.get(key, null);
  }

  @Override
  public void write(String key, String val) throws IOException {
    preferences.put(key, val);

    try {
      preferences.flush();
    } catch (BackingStoreException ex) {
      // A flush failure is rethrown as IOException with the original as cause; the in-memory
      // change is not rolled back.
      IOException exc = new IOException();
      exc.initCause(ex);
      throw exc;
    }
  }

  @Override
  public void remove(String key) throws IOException {
    preferences.remove(key);

    try {
      preferences.flush();
    } catch (BackingStoreException ex) {
      IOException exc = new IOException();
      exc.initCause(ex);
      throw exc;
    }
  }

  @Override
  public Optional lastModified(String key) {
    return Optional.empty();
  }
  
  @Override
  public String toString(){
    return getClass().getName();
  }
}
