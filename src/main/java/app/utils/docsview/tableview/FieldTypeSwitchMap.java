/*
 * Declares an empty package-private class with no members or behavior.
 */
package app.utils.docsview.tableview;

class FieldTypeSwitchMap {
}
