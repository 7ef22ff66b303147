/*
 * Keyboard shortcuts for the connection tree pane: Delete, Ctrl+Delete, MOD1 with R, C or V, and
 * Ctrl+Alt+D each lead to ConnectionTreePane calls, and any other key is left alone.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EditorKeyListener extends KeyAdapter {

  final ConnectionTreePane editor;

  EditorKeyListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void keyPressed(KeyEvent keyEvent) {
    // Delete matches only with no modifiers or with exactly Ctrl, so Delete with Shift or Alt
    // reaches no branch.
    if (keyEvent.keyCode == SWT.DEL && keyEvent.stateMask == SWT.NONE) {
      editor.openDefaultTab();
    } else if (keyEvent.keyCode == SWT.DEL && keyEvent.stateMask == SWT.CTRL) {
      editor.openCollectionView();
    } else if (keyEvent.keyCode == 'r' && (keyEvent.stateMask & SWT.MOD1) > 0) {
      // Clearing doit stops SWT from handling the consumed key any further.
      keyEvent.doit = false;

      if ((keyEvent.stateMask & SWT.SHIFT) > 0) {
        editor.openServerInfo();
      } else {
        // Without Shift, MOD1+R follows the menu state: server info is checked first, then open,
        // then expand, and nothing happens if none is set.
        MenuState menuState = editor.getMenuState();

        if (menuState.serverInfo) {
          editor.openServerInfo();
        } else if (menuState.open) {
          editor.openSelection();
        } else if (menuState.expand) {
          editor.expandSelected();
        }
      }
    } else if (keyEvent.keyCode == 'c' && (keyEvent.stateMask & SWT.MOD1) > 0) {
      keyEvent.doit = false;
      if ((keyEvent.stateMask & SWT.ALT) > 0) {
        editor.copyNames();
      } else {
        editor.copy();
      }
    } else if (keyEvent.keyCode == 'v' && (keyEvent.stateMask & SWT.MOD1) > 0) {
      keyEvent.doit = false;
      editor.paste();
    } else if (keyEvent.keyCode == 'd'
        && (keyEvent.stateMask & SWT.CTRL) > 0
        && (keyEvent.stateMask & SWT.ALT) > 0) {
      keyEvent.doit = false;
      editor.disconnect();
    }
  }
}
