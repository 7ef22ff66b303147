/*
 * Filters like its parent, then writes the visible and total counts to the composite's status
 * label and lays the composite out again.
 */
package t3.utils.gui;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class StatusFilteredContentProvider extends FilteredContentProvider {

  final TableFilterComposite composite;
  StatusFilteredContentProvider(TableFilterComposite composite, LegacyControl filterText, IStructuredContentProvider delegate) {
    super(filterText, delegate);
    this.composite = composite;
  }

  @Override
  protected Object[] filter(Object[] elements) {
    int previous = elements != null ? elements.length : 0;
    var result = super.filter(elements);

    // E.g. 10 elements with 3 matches show "Showing 3 of 10"; null input shows 0 of 0.
    composite.statusLabel.setText("Showing "+result.length+" of "+previous);
    composite.layout(true, true);

    return result;
  }
}
