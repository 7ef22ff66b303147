/*
 * One server in a replica set's member list, wrapping a server description and its live status.
 * Its connection manager comes from the parent replica-set node. Its color is stored under the
 * shared replica-set key plus host and port. Its ordering, used when the parent sorts the members,
 * is delegated to the wrapped server.
 */
package t3.utils.navigator;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;

import app.utils.ExceptionMessages;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.description.ConnectionDetailsConverters;
import t3.utils.connman.description.ReplicaSetMemberStatus;

public class ReplicaSetMemberNode extends TreeNode implements Comparable {
	ReplicaSetNode replicaSet;
	ConnectionDetailsConverters server;

	public ReplicaSetMemberNode(ConnectionDetailsConverters server, ReplicaSetNode replicaSet) {
		this.server = server;
		this.replicaSet = replicaSet;
	}

	public boolean isPrimary() {
		return getServer().getStatus().isPrimary();
	}

	@Override
	public MongoConnection getConnectionManager() {
		return replicaSet.getConnectionManager();
	}

	public ReplicaSetNode getReplicaSet() {
		return replicaSet;
	}

	@Override
	public String getName() {
		return server.toString();
	}

	public ConnectionDetailsConverters getServer() {
		return server;
	}

	public MongoConnectionInfo getSettings() {
		return this.getConnectionManager().getConnectionInfo();
	}

	@Override
	public Color getColor() {
		// Host and port are joined without a separator, so host "db1" with port 27017 gives the
		// key "db127017".
		return getConnectionManager().getColorStore().getColor(ReplicaSetNode.REPLICA_SET_COLORS, server.getHost() + server.getPort());
	}

	@Override
	public void setColor(Color color) {
		getConnectionManager().getColorStore().setColor(color, ReplicaSetNode.REPLICA_SET_COLORS, server.getHost() + server.getPort());
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void fetchDetails(Consumer consumer, boolean forceRefresh) {
		ReplicaSetMemberStatus info = getServer().getStatus();
		// Produces the status name and the error's cause chain on two lines; trim removes the
		// surrounding whitespace when either part is empty.
		consumer.accept(String.format("%s\n%s", info.name, ExceptionMessages.getCauseChain(info.error)).trim());
	}

	@Override
	public int compareTo(Object other) {
		// Any non-member compares as equal, which keeps sorting from failing on mixed lists.
		if (!(other instanceof ReplicaSetMemberNode)) return 0;

		ReplicaSetMemberNode otherNode = (ReplicaSetMemberNode) other;
		return server.compareTo(otherNode.getServer());
	}

	@Override
	public TreeNode getParent() {
		return getReplicaSet();
	}
}
