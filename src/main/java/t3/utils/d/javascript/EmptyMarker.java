/*
 * Declares a package-private class with no fields or methods of its own.
 */
package t3.utils.d.javascript;

class EmptyMarker {

}
