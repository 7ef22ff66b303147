/*
 * Grants one list of roles to each user in turn, as background work, by sending a grantRolesToUser
 * command to the user's own database on the primary. Before each command it records the user in
 * slot 0 of the one-element array. After each success it appends the user to the granted list. A
 * failed reply ends the loop, so the granted list then holds only the users handled before the
 * failure, and slot 0 names the one that failed.
 */
package t3.utils.mongoauth;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.ArrayList;
import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

class GrantRolesTask extends Job  {
	
	final MongoUserManager manager;
	final MongoConnection connection;
	final List users;
	final User[] currentUser;
	final List roles;
	final ArrayList grantedUsers;
	
	GrantRolesTask( final MongoUserManager manager, final MongoConnection connection, final List users, final User[] currentUser, final List roles, final ArrayList grantedUsers ) {
		this.manager = manager;
		this.connection = connection;
		this.users = users;
		this.currentUser = currentUser;
		this.roles = roles;
		this.grantedUsers = grantedUsers;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		
		for( final Object o : this.users ) {
			final User user = (User) o;
			final DB db = client.getDB( user.getDatabase() );

			// remembered so that the callback can report which user failed
			this.currentUser[0] = user;			
			final BasicDBObject command = new BasicDBObject();
			command.put( "grantRolesToUser", user.getName() );
			
			// Each role is sent as a role/db pair, so roles from other databases can be granted
			// too.
			final BasicDBList roleList = new BasicDBList();
			for( final Object o2 : this.roles ) {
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
			
			this.grantedUsers.add( user );
		}
	}
}
