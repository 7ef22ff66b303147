/*
 * Holds a list of users and answers queries over it: lookup by name, filtering by held role, and a
 * map from each role name to the databases it occurs in. copyFrom shares the other store's list
 * instead of copying it, and a role filter with no role returns the store's own list.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class UserStore {
	
	protected List users = new ArrayList();
	
	public UserStore() {
	}
	

	public void copyFrom( final UserStore model ) {
		this.users = model.users;
	}

	
	public void addUser( final User user ) {
		this.users.add( user );
	}
	
	
	public List getUsers() {
		return this.users;
	}
	
	
	public List findUsersWithRole( final Role role ) {
		// A null or unnamed role means no filter. Otherwise, a role with an empty database matches
		// that name in any database.
		if( role == null || role.getName().isEmpty() )
			return this.users;
		
		final ArrayList list = new ArrayList();
		
		for( final Object o : this.users ) {
			final User user = (User) o;
			if( user.findRole( role.getName(), role.getDatabase() ) != null )
				list.add( user );
		}
		
		return list;
	}
	
	
	public User findUserByName( final String userName ) {
		for( final Object o : this.users ) {
			final User user = (User) o;
			if( Objects.equals( user.getName(), userName ) )
				return user;
		}
		return null;
	}
	
	
	// matches users holding a role of the given name in any database
	public List findUsersByName( final String userName ) {
		return findUsersWithRole( new Role( userName, "" ) );
	}

	
	public boolean removeUser( final User user ) {
		return this.users.remove( user );
	}


	public SortedMap getRoleDatabases() {
		// Example: users holding read@a, read@b and dbOwner@a give {dbOwner=[a], read=[a, b]},
		// with keys and databases sorted.
		final SortedMap map = new TreeMap();
				
		for( final Object userObj : this.users ) {
			final User user = (User) userObj;
			
			for( final Object roleObj : user.getRoles() ) {
				final Role role = (Role) roleObj;
				
				SortedSet databases = (SortedSet) map.get( role.getName() ); 
				if( databases == null ) {
					databases = new TreeSet();
					map.put( role.getName(), databases );
				}
				
				databases.add( role.getDatabase() );
			}
		}
		
		return map;
	}
}
