/*
 * Writes or removes the value stored under a key; failures surface as IOException.
 */
package t3.common.lic.store;

import java.io.IOException;

public interface StoreWriter {
  
  public void write(String key, String val) throws IOException;
  
  public void remove(String key) throws IOException;
  
}
