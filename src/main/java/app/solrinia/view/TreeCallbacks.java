package app.solrinia.view;

import java.util.Optional;

import org.eclipse.jface.viewers.StructuredSelection;

import app.stats.histogram.DocItem;
import app.stats.histogram.FieldSummary;
import sellafen.NodeVisitor;

/**
 * Links the chart tabs back to the page: a node picked in the charts is selected in the tree, a
 * picked type shows its documents, and an edited comment refreshes the tree row.
 */
class TreeCallbacks implements NodeVisitor {
  final ResultPage page;

  TreeCallbacks(ResultPage page) {
	this.page = page;
  }

  @Override
  public void visitDocument(DocItem item) {
	// A null item means nothing was picked, so the current selection stays.
	if (item != null) {
	  // True reveals the item, expanding the tree down to it.
	  page.treeViewer.setSelection(new StructuredSelection(item), true);
	}
  }

  @Override
  public void visitFieldType(FieldSummary summary, FilterProvider provider) {
	// A page without a result has nothing to show details for, so the pick is ignored.
	if (page.result != null) {
	  // The provider may be null; it is passed on as an empty Optional.
	  page.explorerView.analysisController.showFieldDetails(page.result, summary, Optional.ofNullable(provider));
	}
  }

  @Override
  public void visitElement(DocItem item) {
	// Null properties refresh every label of the row.
	page.treeViewer.update(item, null);
  }
}
