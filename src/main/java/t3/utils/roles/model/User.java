/*
 * Models a database user: name, password, database, held roles, extra privilege roles and custom
 * data. Roles are compared by name and database, so adding skips duplicates and removing drops the
 * first match. addRole keeps the given object and addRoles stores copies, and both set this user
 * as the holder.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.List;

import app.utils.document.RootDocument;

public class User {
	
	public static final String USER_ICON = "/t3/utils/fc/users/16x16/user_green.png";

	protected String name;
	
	protected String password;

	protected String database;
	
	protected List roles = new ArrayList();
	
	protected List privileges = new ArrayList();

	protected RootDocument customData = new RootDocument();
	
	public User() {
		this( "", "" );
	}
	
	public User( final String name ) {
		this( name, "" );
	}
	
	public User( final String name, final String database ) {
		this.name = name;
		this.database = database;
	}
	
	public String getName() {
		// A null name reads as an empty string.
		return this.name == null ? "" : this.name;
	}
	
	public void setName( final String name ) {
		this.name = name;
	}
	
	public List getRoles() {
		return this.roles;
	}
	

	public void addRole( final Role role ) {
		if( !hasRole( role ) ) {
			this.roles.add( role );
			role.setUser( this );
		}
	}
	

	public void addRoles( final List roles ) {
		for( final Object o : roles ) {
			final Role role = (Role) o;
			if( !hasRole( role ) ) {
				// A copy is stored so the caller's role, and its holder, stay unchanged.
				final Role copy = role.copy();
				this.roles.add( copy );
				copy.setUser( this );
			}
		}
	}
	
	
	public boolean hasRole( final Role role ) {
		for( final Object o : this.roles ) {
			final Role r = (Role) o;
			if( r.matches( role ) )
				return true;
		}
		return false;
	}
	

	public void removeRole( final Role role ) {
		// The size is read once, which holds because the loop stops right after removing an entry.
		final int n = this.roles.size();
		
		for( int i = 0; i < n; ++i ) {
			if( ((Role) this.roles.get( i )).matches( role ) ) {
				this.roles.remove( i );
				break;
			}
		}
	}

	
	public void removeRoles( final List roles ) {
		for( final Object o : roles ) {
			final Role role = (Role) o;
			removeRole( role );
		}
	}
	
	
	public String describeRoles() {
		// Example: read in admin and dbOwner in sales give "read@admin,dbOwner@sales".
		final StringBuilder s = new StringBuilder();
		
		boolean first = true;
		for( final Object o : this.roles ) {
			final Role role = (Role) o;
			
			if( first )
				first = false;
			else
				s.append( ',' );
			
			s.append( role.getName() );
			s.append( '@' );
			s.append( role.getDatabase() );
		}
		
		return s.toString();
	}
	
	
	public Role findRole( final String role, final String db ) {
		for( final Object o : this.roles ) {
			final Role r = (Role) o;
			
			boolean equal = r.getName().equals( role );
			
			// An empty db matches the role name in any database. The first match in list order is
			// returned, or null if there is none.
			if( !db.isEmpty() )
				equal &= r.getDatabase().equals( db ); 
			
			if( equal )
				return r;
		}
		
		return null;
	}
	
	
	public List getUserPrivileges() {
		return this.privileges;
	}

	
	/**
	 * Extra privileges are held as Role objects, and each one gets this user as its holder.
	 */
	public void addPrivilege( final Role privilege ) {
		privilege.setUser( this );
		this.privileges.add( privilege );
	}

	
	public String getPassword() {
		return this.password;
	}

	
	public void setPassword( final String password ) {
		this.password = password;
	}

	
	public RootDocument getCustomData() {
		return this.customData;
	}
	
	
	public void setCustomData( final RootDocument customData ) {
		this.customData = customData;
	}

	
	public void copyFrom( final User user ) {
		this.name = user.name;
		this.password = user.password;
		
		this.roles.clear();
		// Roles and privileges are copied deeply, but each copy keeps the holder of the role it
		// came from.
		for( final Object role : user.getRoles() )
			this.roles.add( ((Role) role).copy() );
		
		this.privileges.clear();
		for( final Object priv : user.getUserPrivileges() )
			this.privileges.add( ((Role) priv).copy() );
		
		// Custom data is shared by reference with the source user.
		this.customData = user.customData;
	}

	
	public User copy() {
		User copy = new User();
		copy.copyFrom( this );
		
		return copy;
	}
	

	public String getDatabase() {
		return this.database;
	}

	
	public void setDatabase( final String database ) {
		this.database = database;
	}

	
	public boolean matches( final User user ) {
		// Name and database must both match; the raw fields are compared, not getName.
		return this.name.equals( user.name ) &&  this.database.equals( user.database );
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
