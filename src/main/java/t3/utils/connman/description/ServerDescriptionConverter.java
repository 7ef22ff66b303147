/*
 * Writes and reads a server's host and port as XStream child nodes, after a version node. Subclass
 * converters call unmarshal here and wrap the ConnectionInfo it returns.
 */
package t3.utils.connman.description;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.pmw.tinylog.Logger;

public class ServerDescriptionConverter implements  Converter 
{
	protected ServerDescriptionConverter() {}
	
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) 
	{
		ConnectionInfo d = (ConnectionInfo) obj;
		
		// The version node is written first because unmarshal skips the first child without
		// looking at it.
		writer.startNode("VERSION");
		writer.setValue(ConnectionInfo.formatVersion.toString());
		writer.endNode();
		
		writer.startNode("host"); writer.setValue(d.getHost()); writer.endNode();
		writer.startNode("port"); context.convertAnother(d.getPort()); writer.endNode();
	}


	@Override public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) 
	{
		ConnectionInfo description = new ConnectionInfo();

		// the first child node holds the format version
		reader.moveDown();
		// The version value is read and dropped, so the first child is never parsed as host or
		// port, whatever its name.
		reader.getValue();
		reader.moveUp();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();
			switch (node) {
			// Both the short and the longer node names are accepted, so either naming form loads.
			case "serverHost":
			case "host":		description.setHost (	reader.getValue());break;
			case "serverPort":
			case "port":
				try {
					// If conversion fails with NumberFormatException, the port keeps its default
					// of 27017.
					description.setPort(((Integer)context.convertAnother(description, Integer.class)).intValue());
				} catch (NumberFormatException e) {
					Logger.error(e, "While importing {0} with port value {1}", this.getClass(), reader.getValue());
				}
			break;
			case "isPreferred": break; // ignored
			default:
				// Unknown nodes are logged and skipped, so extra fields never stop a load.
				Logger.debug("Read unsupported value: {0}:{1}", node, reader.getValue());
				break;
			}
			reader.moveUp();
		}
		
		return description;
	}

	public boolean canConvert(Class type) 
	{
		// Matches this exact class only. Subclasses are handled by their own converters.
		return type.equals(ConnectionInfo.class);
	}
}
