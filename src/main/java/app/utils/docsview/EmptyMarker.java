/*
 * Declares no fields or methods, so it is usable only as a distinct type.
 */
package app.utils.docsview;

class EmptyMarker {
}
