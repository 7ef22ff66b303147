package t3.utils.connman.description;

import com.google.common.base.Strings;
import com.mongodb.ServerAddress;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import org.pmw.tinylog.Logger;

/**
 * Host and port of a MongoDB server
 *
 */
public class ConnectionInfo implements Serializable, Comparable
{
	/**
	 * Version of the data format written by ServerDescriptionConverter
	 */
	protected static Integer formatVersion = 1;
	/**
	 *	Remote hostname or IP address
	 */
	private String host = "localhost";
	/**
	 * Remote port
	 */
	protected int port = 27017;
	
	/**
	 * Keeps localhost:27017. The converter relies on this before applying the values it reads.
	 */
	public ConnectionInfo()
	{
	}
	
	/**
	 * Create a server description
	 * @param host	DNS or IP to the remote server
	 * @param port	port to the server
	 */
	public ConnectionInfo(String host, int port) 
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Create a server description
	 *
	 * @param host DNS or IP to the remote server
	 * @param portString map to the server
	 *
	 * The port keeps its default if it is not a number
	 */
	public ConnectionInfo(String host, String portString)
	{
		this.host = host;
		try {
			// Trimming lets " 27018 " parse. A non-number keeps 27017 and is only logged.
			this.port = Integer.parseInt(portString.trim());
		} catch (NumberFormatException e) {
			Logger.warn("Invalid port string: {0}", portString);
		}
	}

	/**
	 * Create a server description from an address:port string.
	 * The port is optional.
	 * 
	 * @param address The address and optional port
	 */
	public ConnectionInfo(final String address)
	{
		// "db1:27018" gives port 27018. "db1" keeps 27017. Without exactly one colon the port
		// keeps its default.
		String[] components = address.split(":");
		this.host = components[0];
		if (components.length == 2) {
			try {
				port = Integer.parseInt(components[1]);
			} catch (NumberFormatException e) {
				Logger.error("Failed to parse the port: {0}", components[1]);
			}
		}
	}
	
	/**
	 * Copy constructor
	 * @param other	import values from
	 */
	public ConnectionInfo(final ConnectionInfo other)
	{
		this(other.host, other.port);
	}

	public ConnectionInfo(ServerAddress other) {
		this(other.getHost(), other.getPort());
	}

	public String getHost()
	{
		return this.host;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public String getAddress()
	{
		return getAddressString();
	}

	public String getAddressString()
	{
		// A zero or negative port is left out, e.g. "db1" rather than "db1:0".
		if (port > 0) {
			return host + ":" + port;
		} else {
			return host;
		}
	}

	@Override
	public String toString()
	{
		return getAddressString();
	}
	
	@Override public boolean equals(final Object other)
	{
		if (!(other instanceof ConnectionInfo))
			return false;
		if (this == other)
			return true;
		ConnectionInfo o = (ConnectionInfo)other;
		return	this.getHost().equals(o.host) &&
				this.getPort() == o.getPort();
	}
	
	@Override public int hashCode()
	{
		// The sum of the host hash and the port. A null host hashes as "". Equal host and port
		// give equal hashes, as equals requires.
		return Strings.nullToEmpty(host).hashCode() + port;
	}

	@Override
	public int compareTo(final Object other)
	{
		// Any other type compares as equal (0) instead of throwing.
		if (!(other instanceof ConnectionInfo))
			return 0;

		ConnectionInfo o = (ConnectionInfo)other;
		// Orders by host text, then by port. Ports within 0..65535 keep the subtraction from
		// overflowing.
		int strCmp = this.host.compareTo(o.host);
		if (strCmp == 0)
			return this.port - o.port;
		else
			return strCmp;
	}
	
	/*
	 * XStream Converters
	 */
	public static void registerConverters(XStream instance)
	{
		instance.registerConverter(new ServerDescriptionConverter());
		// The alias sets the XML element name used for this class.
		instance.alias("serverDescription", ConnectionInfo.class);
	}
}
