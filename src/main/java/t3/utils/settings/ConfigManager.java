package t3.utils.settings;

import app.utils.AppSupport;

public class ConfigManager {
  /**
   * Opened once at class load. The shutdown hook below writes back this same instance.
   */
  private static final PropertyStore defaultStore =
      PropertyStore.openFile(AppSupport.resolveInBaseDirectory("default_store.properties").toFile());

  public static PropertyStore getDefaultStore() {
    return defaultStore;
  }

  static {
    // Write the default store out on shutdown.
    AppSupport.addShutdownHook(
        () -> {
          getDefaultStore().write();
        });
  }
}
