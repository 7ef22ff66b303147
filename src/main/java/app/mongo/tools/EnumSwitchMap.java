/*
 * Declares an empty package-private class; it holds no fields or methods.
 */
package app.mongo.tools;

class EnumSwitchMap
{}
