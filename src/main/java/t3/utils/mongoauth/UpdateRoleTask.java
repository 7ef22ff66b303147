/*
 * Updates a role's definition on the server as background work. The manager builds the update-role
 * command document, which runs in the role's own database on the primary. A failed reply ends the
 * work with the server's error message as an IllegalArgumentException.
 */
package t3.utils.mongoauth;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.Role;

class UpdateRoleTask extends Job {
	
	final MongoUserManager manager;
	final MongoConnection connection;
	final Role role;
	
	UpdateRoleTask( final MongoUserManager manager, final MongoConnection connection, final Role role ) {
		this.manager = manager;
		this.connection = connection;
		this.role = role;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		final DB db = client.getDB( this.role.getDatabase() );
		
		final BasicDBObject command = (BasicDBObject) this.manager.buildUpdateRoleCommand( this.role );
		final CommandResult info = db.command( command, ReadPreference.primary() );
		if( !info.ok() )
			throw new IllegalArgumentException( info.getErrorMessage() );
	}
}
