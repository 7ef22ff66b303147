/*
 * On selection, activates the owning CollectionView and then collapses all of its items.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDocumentItemListener extends SelectionAdapter {
  final CollectionView owner;
  AddDocumentItemListener(CollectionView owner) {
      this.owner = owner;
  }
  @Override
  public void widgetSelected(SelectionEvent e) {
      owner.onActivate();
      owner.collapseAll();
  }
}
