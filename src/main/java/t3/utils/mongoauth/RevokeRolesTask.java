/*
 * Revokes roles user by user, as background work; each user in the map keys its own list of roles.
 * For each entry it notes the user in slot 0 of the one-element array. It then sends a
 * revokeRolesFromUser command, listing every role as a role/db pair, to the user's database on the
 * primary, and on success appends the user to the revoked list. A failed reply ends the loop,
 * leaving the revoked list with only the earlier users.
 */
package t3.utils.mongoauth;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.List;
import java.util.Map;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

class RevokeRolesTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final Map rolesByUser;
	final User[] currentUser;
	final List revokedUsers;
	
	RevokeRolesTask( final MongoUserManager manager, final MongoConnection connection, final Map rolesByUser, final User[] currentUser, final List revokedUsers ) {
		this.manager = manager;
		this.connection = connection;
		this.rolesByUser = rolesByUser;
		this.currentUser = currentUser;
		this.revokedUsers = revokedUsers;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		
		// Users are visited in the map's key order, which decides which users are done before a
		// failure.
		for( final Object o : this.rolesByUser.keySet() ) {
			final User user = (User) o;
			final DB db = client.getDB( user.getDatabase() );
	
			this.currentUser[0] = user;
			final BasicDBObject command = new BasicDBObject();
			command.put( "revokeRolesFromUser", user.getName() );
			
			final List roles = (List) this.rolesByUser.get( user );
			
			final BasicDBList roleList = new BasicDBList();
			for( final Object o2 : roles ) {
				final Role role2 = (Role) o2;
				final BasicDBObject roleDoc = new BasicDBObject();
				roleDoc.put( "role", role2.getName() );
				roleDoc.put( "db", role2.getDatabase() );
				roleList.add( roleDoc );
			}
			command.put( "roles", roleList );
						
			final CommandResult info = db.command( command, ReadPreference.primary() );
			if( !info.ok() )
				throw new IllegalArgumentException( info.getErrorMessage() );
			
			this.revokedUsers.add( user );
		}
	}
}
