/*
 * Supplies the field-name column text for FieldMatch rows, passing each name through
 * EscapeTable.BASIC_ESCAPER before it is displayed.
 */
package app.compare.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.FieldMatch;
import t3.utils.shelljson.EscapeTable;

class IgnoredFieldNameLabelProvider extends ColumnLabelProvider {
  final ComparisonPanel owner;

  IgnoredFieldNameLabelProvider(ComparisonPanel owner) { this.owner = owner; }
  @Override
  public String getText(Object element) {
    String fieldName = "";

    // Elements that are not FieldMatch skip the escaper and show as an empty string.
    if (element instanceof FieldMatch) {
      FieldMatch fieldMatch = (FieldMatch) element;
      fieldName = fieldMatch.fieldName;

      return EscapeTable.BASIC_ESCAPER.escape(fieldName);
    }

    return fieldName;
  }
}
