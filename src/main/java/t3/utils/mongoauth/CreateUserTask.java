package t3.utils.mongoauth;

import com.mongodb.MongoClient;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.User;

/**
 * Creates the user in the database.
 */
class CreateUserTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final String database;
	final User user;

	CreateUserTask(final MongoUserManager manager, final MongoConnection connection, final String database, final User user) {
		this.manager = manager;
		this.connection = connection;
		this.database = database;
		this.user = user;
	}

	@Override
	public void doWork() {
		// The cast assumes the connection's client is a MongoClient. Any other client throws
		// ClassCastException.
		final MongoClient client = (MongoClient) connection.getClient();
		// A failure in insertUser propagates out of doWork.
		this.manager.insertUser(client.getDB(this.database), this.user);
	}
}
