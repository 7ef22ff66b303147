package t3.utils.mongoauth;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.User;

/**
 * Drops the users one after the other. The user being dropped is kept in currentUser, and each
 * dropped user is added to droppedUsers, so that a failure can report both.
 */
class DropUsersTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final String database;
	final List users;
	final User[] currentUser;
	final List droppedUsers;

	DropUsersTask(final MongoUserManager manager, final MongoConnection connection, final String database, final List users, final User[] currentUser, final List droppedUsers) {
		this.manager = manager;
		this.connection = connection;
		this.database = database;
		this.users = users;
		this.currentUser = currentUser;
		this.droppedUsers = droppedUsers;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		// All users are dropped from this one database.
		final DB db = client.getDB(this.database);
		for (final Object o : this.users) {
			final User user = (User) o;
			// Set before the drop, so on a failure it names the user that failed.
			this.currentUser[0] = user;
			this.manager.dropUserFromDb(db, user.getName());
			// Added only after dropUserFromDb returns. An exception ends the loop and leaves later
			// users in place.
			this.droppedUsers.add(user);
		}
	}
}
