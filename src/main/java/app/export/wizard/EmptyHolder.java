/*
 * Declares an empty package-private class with no members at all.
 */
package app.export.wizard;

class EmptyHolder {
}
