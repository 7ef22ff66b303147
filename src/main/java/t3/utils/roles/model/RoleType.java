/*
 * Kinds of role, used to pick a role's icon.
 */
package t3.utils.roles.model;

public enum RoleType {
	BUILTIN, USER, UNKNOWN;
}
