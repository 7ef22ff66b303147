/*
 * On selection, asks the owning CollectionView to refresh, with no activation step first.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
  final CollectionView owner;
  RefreshSelectionListener(CollectionView owner) {
      this.owner = owner;
  }
  @Override
  public void widgetSelected(SelectionEvent e) {
      owner.refresh();
  }
}
