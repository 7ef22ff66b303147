/*
 * Writes a store's toMap snapshot as UTF-8 JSON with Gson, and reads such JSON back into a store,
 * replacing what it held.
 */
package t3.utils.settings;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

final class JsonPropertyFormat extends PropertyStoreFormat {
  
  @Override
  public void write(final ConfigStore propertyStore, final OutputStream pStream) throws IOException {
    // The map is serialized as one JSON object, with each key mapped to its string value.
    IOUtils.write(new Gson().toJson(propertyStore.toMap()), pStream, StandardCharsets.UTF_8);
  }
  
  @Override
  @SneakyThrows
  public void read(final ConfigStore properties, final InputStream pStream) throws IOException {
    // Clearing and refilling run in one runSynchronized call, so calls that take the store's lock
    // never see it half loaded. Every JSON value must be a string, because each one is cast to
    // String.
    properties.runSynchronized(() -> {
      properties.clear();
      ((Map) new Gson().fromJson(IOUtils.toString(pStream, StandardCharsets.UTF_8), Map.class)).forEach((k, v) -> properties.setProperty((String) k, (String) v));
    });
  }
}
