/*
 * Reads a stored server description and wraps it as a replica set member, reusing the parent
 * converter's parsing of host and port.
 */
package t3.utils.connman.description;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class ReplicaSetMemberDescriptionConverter extends ServerDescriptionConverter
{
	protected ReplicaSetMemberDescriptionConverter() {}

	@Override public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		// The parent builds a plain ConnectionInfo, and the copy constructor keeps only its host
		// and port. The status starts fresh.
		return new ConnectionDetailsConverters((ConnectionInfo)super.unmarshal(reader, context));
	}

	@Override public boolean canConvert(Class type)
	{
		return type.equals(ConnectionDetailsConverters.class);
	}
}
