/*
 * Base for formats that write a ConfigStore to a stream and read one back. It offers factories for
 * no-op, XML and JSON formats and for wrapping any format in one named ZIP entry. The ZIP helpers
 * let a wrapping format place the inner format's bytes inside one entry and check that entry's
 * name when reading.
 */
package t3.utils.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import app.utils.ThrowingConsumer;

public abstract class PropertyStoreFormat {
  
  public static PropertyStoreFormat noop() {
    return new EmptyPropertyFormat();
  }
  
  public static PropertyStoreFormat xml() {
    return new XmlPropertyFormat();
  }
  
  public static PropertyStoreFormat xmlFile() {
    // Same as xml but stored inside a ZIP entry with this fixed name; jsonFile does the same for
    // JSON under its own name.
    return backedBy("backedPropertyStore.xml", xml());
  }
  
  public static PropertyStoreFormat json() {
    return new JsonPropertyFormat();
  }
  
  public static PropertyStoreFormat jsonFile() {
    return backedBy("backedPropertyStore.json", json());
  }
  
  public static PropertyStoreFormat backedBy(final String name, final PropertyStoreFormat format) {
    return new ZipEntryPropertyFormat(name, format);
  }
  
  @SneakyThrows
  static void readZipEntry(final InputStream stream, final String entryName, final ThrowingConsumer consumer) throws IOException {
    // The ZipInputStream is left unclosed, so the caller's stream stays open.
    final ZipInputStream zipStream = new ZipInputStream(stream);
    // Only the first entry is read. A stream with no entries makes getNextEntry return null, and
    // this line then throws a NullPointerException.
    final String name = zipStream.getNextEntry().getName();
    if (Objects.equals(name, entryName)) {
      // The consumer gets the zip stream at the start of the entry's data, and reading stops at
      // the end of that entry.
      consumer.accept(zipStream);
    } else {
      // For example, expecting backedPropertyStore.json but finding backedPropertyStore.xml fails
      // here, so data written by xmlFile is not read by jsonFile.
      throw new IOException("Expected ZIP entry with name '" + entryName + "' but found '" + name + "'.");
    }
  }
  
  @SneakyThrows
  static void writeZipEntry(final OutputStream stream, final String entryName, final ThrowingConsumer consumer) throws IOException {
    final ZipOutputStream zipStream = new ZipOutputStream(stream);
    zipStream.putNextEntry(new ZipEntry(entryName));
    consumer.accept(zipStream);
    // closeEntry and finish write the entry trailer and the central directory without closing the
    // underlying stream, which the caller still owns; the flush then pushes the bytes out.
    zipStream.closeEntry();
    zipStream.finish();
    stream.flush();
  }
  
  public abstract void write(final ConfigStore propertyStore, final OutputStream pStream) throws IOException;
  
  public abstract void read(final ConfigStore properties, final InputStream pStream) throws IOException;
}
