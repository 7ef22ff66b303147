/*
 * Declares an empty package-private class with no declared members.
 */
package t3.utils.typescript;

class EmptyPlaceholder {
}
