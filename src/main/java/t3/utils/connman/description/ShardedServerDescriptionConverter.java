/*
 * Reads a stored server description as a mongos router, reusing the parent converter for host and
 * port, and claims only MongosDescription.
 */
package t3.utils.connman.description;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class ShardedServerDescriptionConverter extends ServerDescriptionConverter 
{

	protected ShardedServerDescriptionConverter() {}

	@Override public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		// Wraps the parsed ConnectionInfo, copying its host and port through MongosDescription's
		// copy constructor.
		return new MongosDescription((ConnectionInfo)super.unmarshal(reader, context));
	}

	@Override public boolean canConvert(Class type)
	{
		return type.equals(MongosDescription.class);
	}
}
