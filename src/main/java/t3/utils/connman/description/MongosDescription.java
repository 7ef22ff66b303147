package t3.utils.connman.description;

import com.mongodb.ServerAddress;
import com.thoughtworks.xstream.XStream;

/**
 * Host and port of a mongos router. Equality and ordering are the same as ConnectionInfo. Only
 * toString and the XML element name differ.
 */
public class MongosDescription extends ConnectionInfo
{
	/**
	 * Create a server description
	 * @param host	DNS or IP to the remote server
	 * @param port	port to the server
	 */
	public MongosDescription(String host, int port) 
	{
		super(host, port);
	}

	/**
	 * Create a server description from an address:port string.
	 * The port is optional.
	 * 
	 * @param address The address and optional port
	 */
	public MongosDescription(String address)
	{
		super(address);
	}

	/**
	 * Copy constructor
	 * @param other	import values from
	 */
	public MongosDescription(final ConnectionInfo other)
	{
		super(other);
	}

	public MongosDescription(ServerAddress other) {
		super(other);
	}
	
	@Override public String toString()
	{
		// For example "db1:27017 (mongos)".
		return super.toString() + " (mongos)";
	}
	
	/*
	 * XStream converter
	 */
	public static void registerShardedServer(XStream instance)
	{
		instance.registerConverter(new ShardedServerDescriptionConverter());
		// The alias gives this subclass its own element name, so it is read back as a
		// MongosDescription.
		instance.alias("shardedServerDescription", MongosDescription.class);
	}
}
