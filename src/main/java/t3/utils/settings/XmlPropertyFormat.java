/*
 * Writes a store's toMap snapshot through XmlUtils and reads XmlUtils output back, replacing the
 * store's entries with the decoded map.
 */
package t3.utils.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.function.BiConsumer;

import lombok.SneakyThrows;

import app.utils.XmlUtils;

final class XmlPropertyFormat extends PropertyStoreFormat {
  
  @Override
  public void write(final ConfigStore propertyStore, final OutputStream pStream) throws IOException {
    XmlUtils.toXML(propertyStore.toMap(), pStream);
  }
  
  @Override
  @SneakyThrows
  public void read(final ConfigStore properties, final InputStream pStream) throws IOException {
    // Clearing and refilling run in one runSynchronized call, so calls that take the store's lock
    // never see it half loaded.
    properties.runSynchronized(() -> {
      properties.clear();
      ((Map) XmlUtils.fromXML(pStream)).forEach((BiConsumer<String, String>) (k, v) -> properties.setProperty(k, v));
    });
  }
}
