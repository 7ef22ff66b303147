/*
 * Models a named role in one database, with its kind, privileges, extra privileges, member roles,
 * a snapshot list and a back-reference to the user holding it. Two roles count as the same role
 * when their names and databases match. The member-role methods use that test to avoid duplicates
 * and to find entries to remove. copy builds deep copies of the lists, recursing into member
 * roles, while the user reference is shared.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.List;

public class Role implements Cloneable {

	public static final String ICON_ROLE = "/t3/utils/fc/roles/16x16/script_key.png";

	public static final String ICON_ROLE_GREEN  = "/t3/utils/fc/roles/16x16/script_key_green_3t.png";

	public static final String ICON_ROLE_YELLOW = "/t3/utils/fc/roles/16x16/script_key_yellow_3t.png";

	protected User user = null;
	
	protected String name;
	
	protected String database;

	protected RoleType type = RoleType.UNKNOWN;
	
	protected List privileges = new ArrayList();

	protected List extraPrivileges = new ArrayList();

	protected List memberRoles = new ArrayList(0);

	protected List roleSnapshot = new ArrayList(0);

	public Role( final String name, final String database ) {
		this.name = name;
		this.database = database;
	}

	public Role() {
		// Names default to empty strings, so matches can compare them.
		this( "", "" );
	}

	public String getName() {
		return this.name;
	}

	public void setName( final String name ) {
		this.name = name;
	}

	public String getDatabase() {
		return this.database;
	}

	public void setDatabase( final String database ) {
		this.database = database;
	}

	public RoleType getType() {
		return this.type;
	}

	public void setType( final RoleType type ) {
		this.type = type;
	}

	public void setUser( final User user ) {
		this.user = user;
	}

	public User getUser() {
		return this.user;
	}

	public Role copy() {
		Role copy = new Role();
		copyTo( copy );
		return copy;
	}

	public void copyTo( final Role copy ) {
		try {
			copy.name = this.name;
			copy.database = this.database;
			// The holder is shared, not copied, so the copy still points at the same User.
			copy.user = this.user;
			copy.type = this.type;

			copy.privileges = new ArrayList( this.privileges.size() );

			// Each privilege is cloned, so edits to the copy's privileges leave this role's
			// privileges untouched.
			for( final Object o : this.privileges ) {
				final Privilege privilege = (Privilege) o;
				copy.privileges.add( (Privilege) privilege.clone() );
			}

			// the copy's snapshot is taken from the current member roles
			copy.roleSnapshot = new ArrayList( this.roleSnapshot.size() );
			for( final Object o : this.memberRoles ) {
				final Role role = (Role) o;
				copy.roleSnapshot.add( role.copy() );
			}

			copy.extraPrivileges = new ArrayList( this.extraPrivileges.size() );
			for( final Object o : this.extraPrivileges ) {
				final Privilege privilege = (Privilege) o;
				copy.extraPrivileges.add( (Privilege) privilege.clone() );
			}

			copy.memberRoles = new ArrayList( this.memberRoles.size() );
			for( final Object o : this.memberRoles ) {
				final Role role = (Role) o;
				copy.memberRoles.add( role.copy() );
			}
		} catch( final CloneNotSupportedException e ) {
		}
	}

	public List getPrivileges() {
		return this.privileges;
	}

	public List getMemberRoles() {
		return this.memberRoles;
	}

	public void addMemberRoles( final List roles ) {
		for( final Object o : roles ) {
			final Role role = (Role) o;
			if( !hasMemberRole( role ) )
				this.memberRoles.add( role );
		}
	}

	public void removeMemberRoles( final List roles ) {
		for( final Object o : roles ) {
			final Role role = (Role) o;

			// Only the first matching entry is removed for each role given; roles with no match
			// are ignored.
			for( int i = 0; i < this.memberRoles.size(); ++i ) {
				if( ((Role) this.memberRoles.get( i )).matches( role ) ) {
					this.memberRoles.remove( i );
					break;
				}
			}
		}
	}

	public boolean hasMemberRole( final Role role ) {
		for( final Object o : this.memberRoles ) {
			final Role r = (Role) o;
			if( r.matches( role ) )
				return true;
		}
		return false;
	}

	public List getRoleSnapshot() {
		return this.roleSnapshot;
	}

	public List getExtraPrivileges() {
		return this.extraPrivileges;
	}

	public boolean matches( final Role role ) {
		if( role == null )
			return false;

		// Compares with equals on this role's own fields, so this role's name and database must
		// not be null.
		return this.name.equals( role.name ) && this.database.equals( role.database );
	}

	public String getIconPath() {
		// BUILTIN maps to the yellow icon, USER to the green one and UNKNOWN to the plain one.
		switch( this.type ) {
			case BUILTIN:
				return ICON_ROLE_YELLOW;
			case USER:
				return ICON_ROLE_GREEN;
			case UNKNOWN:
				return ICON_ROLE;
		}
		return ICON_ROLE;
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns the deep copy built by copy.
		return copy();
	}
}
