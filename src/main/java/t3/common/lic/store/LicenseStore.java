/*
 * A readable and writable store; its path constant names HomeCacheLocator's cache directory.
 */
package t3.common.lic.store;

public interface LicenseStore extends ValueStore, StoreWriter {

  public static final String APP_RUNNER_PATH = "t3/dataman/mongodb/app/AppRunner";
  
}
