/*
 * Forwards a click on the remove-condition button to the editor, which deletes the selected join
 * conditions from its model.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveConditionListener extends SelectionAdapter {
  final RelationshipEditor owner;

  RemoveConditionListener (RelationshipEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected (SelectionEvent e) {
    owner.removeSelectedConditions ();
  }
}
