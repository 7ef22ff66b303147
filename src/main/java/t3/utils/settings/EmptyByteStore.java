/*
 * A ByteStore that keeps nothing: writes are dropped and each read returns a new empty array.
 */
package t3.utils.settings;

import java.io.IOException;

public class EmptyByteStore implements ByteStore {
  
  @Override
  public void write(final byte[] bytes) throws IOException {
    // Noop.
  }
  
  @Override
  public byte[] read() throws IOException {
    return new byte[0];
  }
}
