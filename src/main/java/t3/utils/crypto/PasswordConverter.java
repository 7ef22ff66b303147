/*
 * XStream converter that writes a Password as three child nodes, VERSION, encrypted and iv, and
 * reads them back. Unmarshalling skips the first child without reading it as the version. It then
 * collects encrypted and iv by name in any order. Absent nodes leave null fields, and a null iv
 * makes later decryption use the legacy scheme.
 */
package t3.utils.crypto;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.pmw.tinylog.Logger;

public class PasswordConverter implements Converter
{
  protected PasswordConverter() {
  }

  public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
    final Password pwd = (Password)source;

    writer.startNode( "VERSION" );
    // The version is always written as the literal 1.
    context.convertAnother( 1 );
    writer.endNode();

    writer.startNode( "encrypted" );
    context.convertAnother( pwd.cipherText );
    writer.endNode();

    writer.startNode( "iv" );
    context.convertAnother( pwd.iv );
    writer.endNode();
  }

  @Override
  public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
    final Password pwd = new Password();
    byte[] encrypted = null;
    byte[] iv = null;

    // Whatever the first child is called, it is skipped, so the writer must keep VERSION first.
    reader.moveDown();  //skip the VERSION node
    reader.moveUp();

    while (reader.hasMoreChildren()) {
      reader.moveDown();

      switch (reader.getNodeName()) {

        case "encrypted":
          encrypted = (byte[])context.convertAnother(pwd, byte[].class );
          break;

        case "iv":
          iv = (byte[])context.convertAnother(pwd, byte[].class );
          break;

        default:
          // Unknown nodes are logged and skipped rather than failing the read.
          Logger.warn("Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
      }
      reader.moveUp();
    }
    return new Password( encrypted, iv );
  }

  @Override
  public boolean canConvert( final Class type ) {
    return type.equals(Password.class);
  }
}
