package t3.utils.connman.description;

import com.mongodb.ServerAddress;
import com.thoughtworks.xstream.XStream;

/**
 * Extends ConnectionInfo with the status of a replica set member
 *
 */
public class ConnectionDetailsConverters extends ConnectionInfo 
{
	private ReplicaSetMemberStatus status = null;

	/**
	 * Create a server description
	 *
	 * @param host	DNS or IP to the remote server
	 * @param port	port to the server
	 */
	public ConnectionDetailsConverters(String host, int port) 
	{
		super(host, port);
	}

	/**
	 * Create a server description from an address:port string.
	 * The port is optional.
	 * 
	 * @param address The address and optional port
	 */
	public ConnectionDetailsConverters(String address)
	{
		super(address);
	}

	/**
	 * Copy constructor
	 * @param other	import host and port from
	 */
	public ConnectionDetailsConverters(final ConnectionInfo other)
	{
		super(other.getHost(), other.getPort());
	}

	public ConnectionDetailsConverters(ServerAddress other) {
		super(other);
	}

	/**
	 * Created lazily on first access, so every instance has a status, including one built by the
	 * converter. A fresh status has an empty name and tags and is not primary.
	 */
	public ReplicaSetMemberStatus getStatus()
	{
		if (this.status == null) 
			this.status = new ReplicaSetMemberStatus(this);
		return this.status;
	}
	
	@Override public boolean equals(final Object other)
	{
		// The base check requires a ConnectionInfo with the same host and port, and only then is
		// the status compared. A plain ConnectionInfo never equals an instance of this class.
		if (!super.equals(other))
			return false;
		if (this == other)
			return true;
		if (!(other instanceof ConnectionDetailsConverters))
			return false;
		ConnectionDetailsConverters o = (ConnectionDetailsConverters)other;
		return getStatus().equals(o.getStatus());
	}

	public String toString()
	{
		String status = getStatus().toString().trim();
		// An empty status name leaves only the address, e.g. "db1:27017". Otherwise the name is
		// appended, e.g. "db1:27017 - node1".
		return super.toString() + (status.isEmpty() ? "" : (" - " + status));
	}
	
	@Override
	public int compareTo(final Object other)
	{
		// Against a plain ConnectionInfo, only host and port decide the order.
		if (!(other instanceof ConnectionDetailsConverters))
			return super.compareTo(other);

		ConnectionDetailsConverters o = (ConnectionDetailsConverters)other;
		
		// Primaries sort before secondaries. Within the same role, entries are ordered by host,
		// then port.
		if (getStatus().isPrimary() == o.getStatus().isPrimary())
			return super.compareTo(o);
		else
			return getStatus().isPrimary() ? -1 : 1;
	}

	/*
	 * XStream converter
	 */
	
	public static void registerReplicaSetMember(XStream instance)
	{
		instance.registerConverter(new ReplicaSetMemberDescriptionConverter());
		instance.alias("replicaSetMemberDescription", ConnectionDetailsConverters.class);
	}
}
