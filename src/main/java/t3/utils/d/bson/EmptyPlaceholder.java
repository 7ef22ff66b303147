/*
 * An empty package-private class that declares no fields, constructors or methods.
 */
package t3.utils.d.bson;

class EmptyPlaceholder {
}
