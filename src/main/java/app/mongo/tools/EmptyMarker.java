/*
 * Declares an empty package-private class with no members.
 */
package app.mongo.tools;

class EmptyMarker
{}
