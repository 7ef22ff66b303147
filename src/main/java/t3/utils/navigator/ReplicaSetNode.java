/*
 * Groups the members of a connection's replica set under one tree entry. The member list is built
 * lazily and brought in line with the connection's current servers on each getMembers call.
 * Existing member nodes are kept, so their identity survives across calls, and the list object
 * itself is returned to callers.
 */
package t3.utils.navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.MongoConnection;
import t3.utils.connman.description.ConnectionDetailsConverters;

public class ReplicaSetNode extends TreeNode {
	/**
	 * Shared color-store key: used alone for this group entry and combined with host and port for
	 * each member.
	 */
	public static final String REPLICA_SET_COLORS = "$'replica set colors";

	private ConnectionNode connection;

	private List members = null;


	public ReplicaSetNode(ConnectionNode connection) {
		this.connection = connection;
	}

	/** Syncs the member nodes with the connection's current servers and returns them sorted. */
	public List getMembers() {
		List latestMembers = getConnectionManager().getServers();

		if (members == null) {
			members = new ArrayList<>();
		}
		// Drops nodes whose server no longer appears; with members [A, B] and servers [B, C], A is
		// removed here and C is added below, giving [B, C].
		members.removeIf(child -> !latestMembers.contains(((ReplicaSetMemberNode) child).getServer()));

		List existingMembers = (List) members.stream().map(child -> ((ReplicaSetMemberNode) child).getServer()).collect(Collectors.toList());

		latestMembers.stream()
				.filter(latestMember -> !existingMembers.contains(latestMember))
				.forEach(latestMember -> members.add(new ReplicaSetMemberNode((ConnectionDetailsConverters) latestMember, this)));
		// Sorting relies on ReplicaSetMemberNode.compareTo, which delegates to the server
		// descriptions.
		Collections.sort(members);

		return members;
	}

	@Override
	public TreeNode getParent() {
		return connection;
	}

	@Override
	public MongoConnection getConnectionManager() {
		return connection.getConnectionManager();
	}

	@Override
	public String getName() {
		return "Replica Set Members";
	}

	@Override
	public Color getColor() {
		return getConnectionManager().getColorStore().getColor(REPLICA_SET_COLORS);
	}

	@Override
	public void setColor(Color color) {
		getConnectionManager().getColorStore().setColor(color, REPLICA_SET_COLORS);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void fetchDetails(Consumer consumer, boolean forceRefresh) {
		// The list is synced only if it was never built, so the count reflects the last getMembers
		// call rather than the current servers.
		if (members == null) {
			getMembers();
		}
		consumer.accept(members.size() + " replica set members");
	}
}
