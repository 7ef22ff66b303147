/*
 * Selection handler for the import dialog that checks all entries through setAllChecked(true),
 * whichever widget it is attached to.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandSelectionListener extends SelectionAdapter {
   
   final ImportConnectionsDialog dialog;
   
   ExpandSelectionListener(ImportConnectionsDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      dialog.setAllChecked(true);
   }
}
