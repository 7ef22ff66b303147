/*
 * Keyboard shortcuts on the source table. Delete removes every selected row from the entries set,
 * and A with the platform's primary modifier (Ctrl or Command) selects all rows.
 */
package t3.utils.export.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SourceKeyListener extends KeyAdapter {
  final SourceSelectionComposite owner;

  SourceKeyListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.keyCode == SWT.DEL) {
      // The loop walks the viewer's selection list rather than the entries set, so removing from
      // the set inside it does not disturb the iteration.
      for (SourceEntry se : (List<SourceEntry>) owner.viewer.getStructuredSelection().toList()) {
        owner.entries.remove(se);
      }
      owner.viewer.refresh();
    } else if (e.keyCode == 'a' && (e.stateMask & SWT.MOD1) > 0) {
      // With no rows, setSelection(0, -1) would be asked for, so the count check comes first.
      if (owner.table.getItemCount() > 0) {
        // Select all rows
        owner.table.setSelection(0, owner.table.getItemCount() - 1);
      }
    }
  }
}
