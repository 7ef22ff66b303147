package app.solrinia.view;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.stats.histogram.DocItem;

/**
 * Global probability column: the share of the analysed documents that hold the node, in percent.
 */
class ValueLabelProvider extends ColumnLabelProvider {
  final ResultPage page;

  ValueLabelProvider(ResultPage page) {
	this.page = page;
  }

  @Override
  public String getText(Object element) {
	if (element instanceof DocItem) {
	  return String.format("%.1f %%", ((DocItem) element).getGlobalProbability() * 100);
	}
	return "";
  }
}
