package t3.utils.mongoauth;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.Role;

/**
 * Drops the roles one after the other, each in its own database. The role being dropped is kept
 * in currentRole, and each dropped role is added to droppedRoles.
 */
class DropRolesTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final List roles;
	/**
	 * A one-element array, used as a slot whose content the caller can read after a failure.
	 */
	final Role[] currentRole;
	final List droppedRoles;

	DropRolesTask(final MongoUserManager manager, final MongoConnection connection, final List roles, final Role[] currentRole, final List droppedRoles) {
		this.manager = manager;
		this.connection = connection;
		this.roles = roles;
		this.currentRole = currentRole;
		this.droppedRoles = droppedRoles;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		for (final Object o : this.roles) {
			// Every element must be a Role, or ClassCastException is thrown.
			final Role role = (Role) o;
			// Set before the command, so on a failure it names the role that failed.
			this.currentRole[0] = role;
			final DB db = client.getDB(role.getDatabase());
			// Each role is dropped in its own database, on the primary.
			final CommandResult info = db.command(new BasicDBObject("dropRole", role.getName()), ReadPreference.primary());
			// A result that is not ok throws and ends the loop. Later roles are not tried.
			if (!info.ok())
				throw new IllegalArgumentException(info.getErrorMessage());
			// Added only after the command succeeded.
			this.droppedRoles.add(role);
		}
	}
}
