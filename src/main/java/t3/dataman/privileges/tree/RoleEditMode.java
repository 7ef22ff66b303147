/*
 * Enumerates four constant modes for adding, editing or viewing a role.
 */
package t3.dataman.privileges.tree;

public enum RoleEditMode {
	ADD_NEW_2_6,
	EDIT_2_6,
	VIEW_2_6,
	VIEW_2_4
}
