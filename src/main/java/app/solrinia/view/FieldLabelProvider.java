package app.solrinia.view;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;

/**
 * Fields column: a field's name, or its position inside an array; a type row shows the type.
 */
class FieldLabelProvider extends ColumnLabelProvider {
  final ResultPage page;

  FieldLabelProvider(ResultPage page) {
	this.page = page;
  }

  @Override
  public String getText(Object element) {
	if (element instanceof FieldNode) {
	  return ((FieldNode) element).getElementName();
	}
	if (element instanceof FieldSummary) {
	  return ((FieldSummary) element).getTypeName();
	}
	// Any other element gets an empty label rather than its string form.
	return "";
  }
}
