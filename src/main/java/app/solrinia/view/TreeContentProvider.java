package app.solrinia.view;

import org.eclipse.jface.viewers.ITreeContentProvider;

import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;

/**
 * The field tree of an analysis result: the root node, then the fields and types below each node.
 */
class TreeContentProvider implements ITreeContentProvider {

  @Override
  public Object[] getElements(Object input) {
	if (input instanceof AnalysisResult) {
	  // The tree has exactly one top row, the root node of the result.
	  return new Object[] {((AnalysisResult) input).root};
	}
	// Any other input, including null, gives an empty tree.
	return new Object[0];
  }

  @Override
  public Object[] getChildren(Object parent) {
	if (parent instanceof DocItem) {
	  // A field's children are its type summaries, and a type's children are its fields.
	  return ((DocItem) parent).getElements().toArray();
	}
	return new Object[0];
  }

  @Override
  public Object getParent(Object element) {
	// The root has a null parent, which ends the upward walk.
	return element instanceof DocItem ? ((DocItem) element).getParent() : null;
  }

  @Override
  public boolean hasChildren(Object element) {
	return element instanceof DocItem && ((DocItem) element).hasChildren();
  }
}
