/*
 * A package-private class with no members.
 */
package t3.utils.gui.dialog;

class EmptyHolder {}
