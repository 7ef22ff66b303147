/*
 * On selection, refills the dialog's collection combo with the collection names the connection
 * manager returns for the database name in the database combo. The combo is emptied first, so no
 * earlier entries remain.
 */
package app.utils.docsview;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueFilterSelectionListener extends SelectionAdapter {
   final FollowReferenceDialog panel;
   
   ValueFilterSelectionListener(FollowReferenceDialog panel) {
      this.panel = panel;
   }
   
   @Override
   public void widgetSelected(SelectionEvent e) {
      panel.collectionCombo.removeAll();
      List<String> matchingCollections = (List<String>) panel.connectionManager.getCollectionNames(
            panel.databaseCombo.getText(), false, null);
      
      matchingCollections.forEach(col -> panel.collectionCombo.add(col));
   }
}
