/*
 * Supplies the text for a table column that shows each FieldMatch's match type through its
 * toString value.
 */
package app.compare.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.FieldMatch;

class FieldTypeLabelProvider extends ColumnLabelProvider {
  final ComparisonPanel owner;

  FieldTypeLabelProvider(ComparisonPanel owner) { this.owner = owner; }
  @Override
  public String getText(Object element) {
    String keyMatchType = "";

    // Any element that is not a FieldMatch, including null, shows as an empty string.
    if (element instanceof FieldMatch) {
      FieldMatch fieldMatch = (FieldMatch) element;
      keyMatchType = fieldMatch.matchType.toString();
    }

    return keyMatchType;
  }

}
