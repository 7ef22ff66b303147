/*
 * Selection handler for the import dialog that unchecks all entries through setAllChecked(false),
 * whichever widget it is attached to.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseSelectionListener extends SelectionAdapter {
   
   final ImportConnectionsDialog dialog;
   
   CollapseSelectionListener(ImportConnectionsDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      dialog.setAllChecked(false);
   }
}
