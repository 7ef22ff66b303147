/*
 * Content provider for the source table. The viewer input is the composite's entries set, and its
 * elements are returned as an array in the set's iteration order.
 */
package t3.utils.export.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class SourceContentProvider implements IStructuredContentProvider {
  final SourceSelectionComposite owner;

  SourceContentProvider(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public Object[] getElements(Object inputElement) {
    // inputElement is a Set<SourceEntry>
    return ((Collection) inputElement).toArray();
  }
}
