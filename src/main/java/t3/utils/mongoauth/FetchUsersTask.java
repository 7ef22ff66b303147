package t3.utils.mongoauth;

import com.mongodb.MongoClient;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.UserStore;

/**
 * Reads the users of one database into the store.
 */
class FetchUsersTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final String database;
	final UserStore users;

	FetchUsersTask(final MongoUserManager manager, final MongoConnection connection, final String database, final UserStore users) {
		this.manager = manager;
		this.connection = connection;
		this.database = database;
		this.users = users;
	}

	@Override
	public void doWork() {
		// The cast assumes the connection holds a legacy MongoClient; any other client type fails
		// here with a ClassCastException.
		final MongoClient client = (MongoClient) connection.getClient();
		this.manager.fetchUsers(client.getDB(this.database), this.users);
	}
}
