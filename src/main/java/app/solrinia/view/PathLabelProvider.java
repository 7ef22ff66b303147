package app.solrinia.view;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Type column, as worked out by the page.
 */
class PathLabelProvider extends ColumnLabelProvider {
  final ResultPage page;

  PathLabelProvider(ResultPage page) {
	this.page = page;
  }

  @Override
  public String getText(Object element) {
	// All text for this column comes from ResultPage.labelFor.
	return page.labelFor(element);
  }
}
