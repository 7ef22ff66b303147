/*
 * Package-private class with no members; its unused warnings are suppressed.
 */
package app.utils;

@SuppressWarnings("unused")
class Marker {
}
