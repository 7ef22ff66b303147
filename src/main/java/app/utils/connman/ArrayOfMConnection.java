package app.utils.connman;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.utils.Tag2;

/**
 * MongoVUE array of connections class.
 * 
 * 	<?xml version="1.0"?>
 * 	<ArrayOfMConnection xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
 *  	<MConnection Name="..." Server="..." Port="..." Username="..." Password="..." DBType="Mongo"
                     IsPooled="..." MoReadPreference="Primary" SshUseTunnel="false"
                     SshHost="" SshUsername="" SshPass="..." SshPort="22" SshSecurity="Password" SshKeyFile="" />
          ...      
		</ArrayOfMConnection>
 */
class ArrayOfMConnection implements Serializable, Tag2 {

	public List<MConnection> connections;

	private ArrayOfMConnection() {
	}
	
	/**
	 * Returns an empty list when no MConnection elements were present, because the implicit
	 * collection then stays null.
	 */
	List getConnections() {
		return (connections != null)
				? (List) connections.stream().map(MConnection::toConnectionInfo).collect(Collectors.toList())
				: Collections.emptyList();
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException when there are no connections.
		return connections.toString();
	}

}
