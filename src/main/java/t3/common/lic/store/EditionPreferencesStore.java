/*
 * Layers a per-edition preferences node over the shared node chosen by PreferencesStore. Reads try
 * the edition node first and fall back to the shared one. Writes go only to the edition node, and
 * removals clear the key from both.
 */
package t3.common.lic.store;

import java.io.IOException;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import app.utils.Edition;

public class EditionPreferencesStore extends PreferencesStore {

  private final Preferences editionPreferences;

  public EditionPreferencesStore(final Edition edition) {
    // Only ENTERPRISE selects the parent's enterprise node; CORE and PRO share the other one.
    super(Edition.ENTERPRISE == edition);

    String node;
    switch (edition) {
      case CORE:
        node = "core";
        break;
      case PRO:
        node = "pro";
        break;
      case ENTERPRISE:
        node = "enterprise";
        break;
      default:
        throw new IllegalArgumentException("Edition is unknown.");
    }
    // For example, PRO maps to the node /3t/mongochef/pro.
    this.editionPreferences = Preferences.userRoot().node("/3t/mongochef/" + node);
  }

  @Override
  public String read(String key) {
    // The fallback read runs on every call, even when the edition node holds the key.
    return Optional.ofNullable(editionPreferences.get(key, null)).orElse(super.read(key));
  }

  @Override
  public void write(String key, String val) throws IOException {
    editionPreferences.put(key, val);

    try {
      editionPreferences.flush();
    } catch (BackingStoreException ex) {
      // Wraps BackingStoreException so callers only handle IOException; by this point the put has
      // already happened in memory.
      IOException exc = new IOException();
      exc.initCause(ex);
      throw exc;
    }
  }

  @Override
  public void remove(String key) throws IOException {
    super.remove(key);

    editionPreferences.remove(key);
    try {
      editionPreferences.flush();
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
  public String toString() {
    return getClass().getName();
  }
}
