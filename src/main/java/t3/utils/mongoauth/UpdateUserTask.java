package t3.utils.mongoauth;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.User;

/**
 * Updates the user in the database. A renamed user is dropped under its old name and created
 * again under the new one, since the server can't rename users.
 */
class UpdateUserTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final String database;
	final User user;
	final String oldUserName;

	UpdateUserTask(final MongoUserManager manager, final MongoConnection connection, final String database, final User user, final String oldUserName) {
		this.manager = manager;
		this.connection = connection;
		this.database = database;
		this.user = user;
		this.oldUserName = oldUserName;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		final DB db = client.getDB(this.database);
		// A null oldUserName counts as no rename, and so does an unchanged one.
		if (this.oldUserName != null && !this.oldUserName.equals(this.user.getName())) {
			// The old name is dropped before the new one is created; an exception from insertUser
			// ends the job after the drop.
			this.manager.dropUserFromDb(db, this.oldUserName);
			this.manager.insertUser(db, this.user);
		} else {
			this.manager.applyUserUpdate(db, this.user);
		}
	}
}
