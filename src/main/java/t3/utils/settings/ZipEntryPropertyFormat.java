/*
 * Wraps another format so its output is stored as the single named entry of a ZIP stream. On read,
 * it checks that the first entry has that name before handing the entry's data to the inner
 * format. xmlFile and jsonFile build this wrapper around the XML and JSON formats.
 */
package t3.utils.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ZipEntryPropertyFormat extends PropertyStoreFormat {
  
  final String name;
  final PropertyStoreFormat format;
  
  ZipEntryPropertyFormat(final String name, final PropertyStoreFormat format) {
    this.name = name;
    this.format = format;
  }
  
  @Override
  public void write(final ConfigStore propertyStore, final OutputStream pStream) throws IOException {
    final String name = this.name;
    final PropertyStoreFormat format = this.format;
    // The consumer receives the zip stream untyped, hence the cast. The inner format writes only
    // the entry's data, and writeZipEntry opens and finishes the entry around it.
    writeZipEntry(pStream, name, zipStream -> format.write(propertyStore, (OutputStream) zipStream));
  }
  
  @Override
  public void read(final ConfigStore properties, final InputStream pStream) throws IOException {
    final String name = this.name;
    final PropertyStoreFormat format = this.format;
    // A name mismatch throws IOException before the inner format reads anything.
    readZipEntry(pStream, name, zipStream -> format.read(properties, (InputStream) zipStream));
  }
}
