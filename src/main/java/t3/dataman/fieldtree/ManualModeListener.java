/*
 * Switches the editor's join model between manual and foreign-key mode when the manual radio
 * button changes, then clears its conditions, redraws the controls and notifies the change
 * listener.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManualModeListener extends SelectionAdapter {
  final RelationshipEditor owner;

  ManualModeListener (RelationshipEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected (SelectionEvent e) {
    owner.model.useForeignKey = !owner.manualModeButton.getSelection ();
    owner.model.resetConditions ();
    owner.updateControls (owner.model);
    owner.changeListener.accept (owner.model);
  }
}
