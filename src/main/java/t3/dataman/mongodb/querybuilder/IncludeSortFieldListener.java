/*
 * Handles the include checkbox of a sort row: it updates the row's enabled state, rebuilds the
 * panel's query, and then tells the host that something changed.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeSortFieldListener extends SelectionAdapter
   {
   final SortFieldRow row;   //reference to the GUI row


   IncludeSortFieldListener(SortFieldRow row)
      {
      this.row = row;
      }


   @Override
   public void widgetSelected(SelectionEvent event)
      {
      row.updateEnabled();
      row.panel.updateQuery();
      row.panel.host.fireChanged();
      }

   }
