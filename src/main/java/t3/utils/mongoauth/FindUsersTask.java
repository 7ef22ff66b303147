/*
 * Searches the server, as background work, for users that hold a given role. It reads the users of
 * either every database the connection reports or only the role's own database. Each match is
 * appended to the caller-supplied list, which is the only result the work produces.
 */
package t3.utils.mongoauth;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

import app.utils.connman.MongoConnection;
import t3.utils.async.Job;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.roles.model.UserStore;

class FindUsersTask extends Job {

	final MongoUserManager manager;
	final MongoConnection connection;
	final boolean allDatabases;
	final Role role;
	final List foundUsers;
	
	FindUsersTask( final MongoUserManager manager, final MongoConnection connection, final boolean allDatabases, final Role role, final List foundUsers ) {
		this.manager = manager;
		this.connection = connection;
		this.allDatabases = allDatabases;
		this.role = role;
		this.foundUsers = foundUsers;
	}

	@Override
	public void doWork() {
		final MongoClient client = (MongoClient) connection.getClient();
		
		final List dbNames;
		// Without the all-databases flag, only the role's database is searched, held in a
		// one-entry list.
		if( this.allDatabases )
			dbNames = connection.getDatabaseNames();
		else {
			dbNames = new ArrayList();
			dbNames.add( this.role.getDatabase() );
		}
		
		for( final Object o : dbNames ) {
			final DB db = client.getDB( (String) o );
			
			final UserStore userStore = new UserStore();
			// A fresh store for each database keeps that database's users apart from the previous
			// database's users.
			this.manager.fetchUsers( db, userStore );
			
			for( final Object o2 : userStore.getUsers() ) {
				final User user2 = (User) o2;
				
				// hasRole compares both name and database, so a user holding a same-named role in
				// another database is not added.
				if( user2.hasRole( this.role ) )
					this.foundUsers.add( user2 );
			}
		}
	}
	
}
