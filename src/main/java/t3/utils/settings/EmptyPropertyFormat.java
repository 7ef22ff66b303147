/*
 * A format that writes and reads nothing and leaves both the stream and the store untouched;
 * noop() returns it.
 */
package t3.utils.settings;

import java.io.InputStream;
import java.io.OutputStream;

final class EmptyPropertyFormat extends PropertyStoreFormat {
  
  @Override
  public void write(final ConfigStore propertyStore, final OutputStream pStream) {
  }
  
  @Override
  public void read(final ConfigStore properties, final InputStream pStream) {
  }
}
