/*
 * On Ctrl+A, or Command+A on macOS, selects every table row, either letter case, and sets doit
 * false so the key is not processed further.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
   final ConnectionTableView table;
   
   SelectAllKeyListener(ConnectionTableView table) { 
      super();
      this.table = table;
   }
   
   @Override
   public void keyPressed(KeyEvent event) {
      if ((event.stateMask & SWT.MOD1) > 0 && (event.keyCode == 'a' || event.keyCode == 'A')) {
         this.table.tableControl.selectAll();
         event.doit = false;
      }
   }
}
