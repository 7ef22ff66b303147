package t3.utils.settings;

import app.utils.AppSupport;

public class ConfigManager {
  private static final ConfigManager instance = new ConfigManager();

  public static ConfigManager getInstance() {
    return instance;
  }

  /**
   * Opened once at class load. The shutdown hook below writes back this same instance.
   */
  private static final PropertyStore defaultStore =
      PropertyStore.openFile(AppSupport.resolveInBaseDirectory("default_store.properties").toFile());

  public static PropertyStore getDefaultStore() {
    return defaultStore;
  }

  /**
   * The part of the default store that belongs to one component, its keys prefixed by the name.
   */
  public PropertyStore getPropertyStore(String name) {
    return defaultStore.scope(name);
  }

  public PropertyStore getStore(String name) {
    return getPropertyStore(name);
  }

  static {
    // Write the default store out on shutdown.
    AppSupport.addShutdownHook(
        () -> {
          getDefaultStore().write();
        });
  }
}
