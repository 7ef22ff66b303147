/*
 * Reads a key's value and, where the store tracks it, its last modification time.
 */
package t3.common.lic.store;

import java.util.Optional;

public interface ValueStore {

  public String read(String key);

  public Optional lastModified(String key);
}
