package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener2 extends SelectionAdapter {
  final CollectionView owner;
  ExecuteSelectionListener2(CollectionView owner) {
      this.owner = owner;
  }
  @Override
  public void widgetSelected(SelectionEvent e) {
      // The view is activated before its tree is collapsed.
      owner.onActivate();
      owner.collapseAll();
  }
}
