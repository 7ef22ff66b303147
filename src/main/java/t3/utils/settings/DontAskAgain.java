package t3.utils.settings;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import app.utils.SettingsFile;

/**
 * Holds the "don't ask again" values of confirmation dialogs and keeps them in sync with the
 * settings file.
 */
public class DontAskAgain {
  public static final String COPY_COLLECTIONS = "copy_collections";

  public static final String GRIDFS_ADD_ABS_PATH = "gridfs_add_abs_path";

  public static final String GRIDFS_REPLACE = "gridfs_replace";

  public static final String GRIDFS_CONFIRM_VIEW = "gridfs_confirm_view";

  public static final String CANCEL_WARNING = "cancel_warning";

  public static final String CANCEL_WARNING_INTELLISHELL = "cancel_warning_intellishell";

  public static final String CANCEL_WARNING_MAPREDUCE = "cancel_warning_mapreduce";

  public static final String SYSTEM_USERS_DIRECT = "system.users.direct";

  public static final String INTELLISHELL_DECRYPT_PRIVATE_KEY = "intellishell.decrypt_private_key";

  public static final String EXPLAIN_RUN_FULL = "explain_run_full";

  public static final String TASKS_UNSCHEDULE_MULTIPLE = "tasks_unschedule_multiple";

  public static final String TASKS_DELETE = "tasks_delete";

  public static final String MIGRATION_FROM_SQL_INSTRUCTIONS =
      "migration_from_sql_instructions";
  public static final String MIGRATION_FROM_SQL_1000_DOCUMENTS_LIMIT =
      "migration_from_sql_1000_documents_limit";

  public static final String MIGRATION_TO_SQL_INSTRUCTIONS = "migration_to_sql_instructions";
  public static final String MIGRATION_TO_SQL_1000_DOCUMENTS_LIMIT =
      "migration_to_sql_1000_documents_limit";

  /**
   * Package-private, so instances are created only inside this package.
   */
  DontAskAgain() {}

  /**
   * Null until put(), reload() or reset() runs. Maps each key to its Integer answer.
   */
  private Map map = null;
  /**
   * Null until reload() or reset() runs. While it is null, put() keeps changes in memory only.
   */
  private Path settingsPath = null;

  /**
   * Gets the value stored for the supplied key.
   *
   * @param key the key
   * @return the value for the key, or -1 if there is none
   */
  public synchronized int get(String key) {
    // -1 also means "no answer stored", so -1 cannot be stored as a real answer.
    if (map == null) {
      return -1;
    }

    Object value = map.get(key);
    // Only Integer values count. Any other value loaded from the file is treated as absent.
    if (value instanceof Integer) {
      return (int) value;
    } else {
      return -1;
    }
  }

  /**
   * Gets whether the supplied key is in the "don't ask again" map.
   *
   * @param key the key
   * @return whether the value is in the map
   */
  public synchronized boolean contains(String key) {
    // Calls get() while already holding the same lock, which works because Java monitors are
    // reentrant.
    return get(key) != -1;
  }

  /**
   * Places the specified key into the "don't ask again" map, and updates the settings file if its
   * path is already known.
   *
   * <p>The map may not be initialized yet if reset() or reload() was not yet called.
   *
   * @param key the key to set
   * @param value the value to set for the key
   */
  public synchronized void put(String key, int value) {
    if (map == null) {
      map = new HashMap();
    }

    map.put(key, value);

    if (settingsPath == null) {
      return;
    }

    // Every put rewrites the whole settings file.
    SettingsFile.saveSettings(settingsPath, map, null);
  }

  /**
   * Removes the specified key from the "don't ask again" map and updates the settings file.
   *
   * <p>The map may not be initialized yet if reset() or reload() was not yet called.
   *
   * @param key the key to remove
   */
  public synchronized void remove(String key) {
    if (map == null) {
      return;
    }

    map.remove(key);

    // Rewrites the whole file with the entries that remain.
    SettingsFile.saveSettings(settingsPath, map, null);
  }

  /** Reloads all "don't ask again" values from the settings file. */
  public synchronized void reload() {
    // The path is resolved again on every call. reload and reset use the same file name.
    settingsPath = AppSupport.resolveInAppDirectory("dont-ask-again.settings");
    map = SettingsFile.loadSettings(settingsPath, (Shell) null);
  }

  /** Resets all "don't ask again" values and writes the empty map to the settings file. */
  public synchronized void reset() {
    settingsPath = AppSupport.resolveInAppDirectory("dont-ask-again.settings");
    map = new HashMap();
    // Saved at once so cleared answers stay cleared after a restart.
    SettingsFile.saveSettings(settingsPath, map, null);
  }
}
