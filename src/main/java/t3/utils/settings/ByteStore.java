/*
 * Abstracts a place that reads or writes one whole byte array at a time.
 */
package t3.utils.settings;

import java.io.IOException;

public interface ByteStore {
  
  byte[] read() throws IOException;
  
  void write(byte[] bytes) throws IOException;
}
