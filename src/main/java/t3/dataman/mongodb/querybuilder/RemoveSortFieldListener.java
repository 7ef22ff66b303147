/*
 * Handles a sort row's remove button: it removes the row from its panel, rebuilds the query text,
 * lays out the panel and then the host content, and finally notifies the host of the change.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//==============================================================================================================
//event handlers
class RemoveSortFieldListener extends SelectionAdapter
   {
   final SortFieldRow row;   //reference to the GUI row


   RemoveSortFieldListener(SortFieldRow row)
      {
      this.row = row;
      }


   @Override
   public void widgetSelected(SelectionEvent event)
      {
      row.panel.removeRow(row);
      row.panel.updateQuery();
      row.panel.layout(true);
      row.panel.host.layoutContent();
      row.panel.host.fireChanged();
      }

   }
