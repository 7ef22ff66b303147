/*
 * Empty package-private class with no members or behavior.
 */
package t3.utils.export.transfer;

class Placeholder {
}
