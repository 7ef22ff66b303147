package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler for the owner view's last page control.
 */
class LastPageListener extends SelectionAdapter {
  final CollectionView owner;
  LastPageListener(CollectionView owner) {
      this.owner = owner;
  }
  @Override
  public void widgetSelected(SelectionEvent e) {
      // The view is activated before it moves to the last page.
      owner.onActivate();
      owner.showLastPage();
  }
}
