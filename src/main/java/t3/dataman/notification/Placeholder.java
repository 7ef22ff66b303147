/*
 * Declares an empty package-private class with no fields or methods.
 */
package t3.dataman.notification;

class Placeholder {
}
