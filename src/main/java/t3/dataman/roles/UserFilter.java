package t3.dataman.roles;

/**
 * Filter applied to the listed roles.
 */
enum UserFilter {
    /**
     * Every role is shown.
     */
    ALL,
    USER,
    BUILTIN
}
