/*
 * Holds one shared property store, opened when the class loads and written back by a shutdown hook
 * registered at the same time.
 */
package t3.utils.settings;

import app.utils.AppSupport;

public class TrustedStoreHolder {
  private static final PropertyStore trustedStore = PropertyStore.openText("trusted-store");

  public static PropertyStore getTrustedStore() {
    return trustedStore;
  }

  static {
    AppSupport.addShutdownHook(
        () -> {
          getTrustedStore().write();
        });
  }
}
