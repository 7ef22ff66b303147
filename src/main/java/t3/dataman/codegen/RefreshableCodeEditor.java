/*
 * Code editor whose context menu adds, after the base items, a separator and a Refresh View item
 * that runs the listener supplied at construction. The panel passes its own SelectionAdapter here,
 * so refreshing is decided by the panel's creator, not by the editor. The item shows the MOD1+R
 * accelerator, uses a blank 16x16 image and is always enabled.
 */
package t3.dataman.codegen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.editor.CodeEditor;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;

class RefreshableCodeEditor extends CodeEditor
{
  final SelectionAdapter refreshListener;
  final CodeGenerationPanel owner;
  
  RefreshableCodeEditor(CodeGenerationPanel owner, Composite parent, int aStyle, int linesToShow,
      SelectionAdapter aListener)
  {
    super(parent, aStyle, linesToShow);
    this.owner = owner;
    refreshListener = aListener;
  }

  @Override
  public org.eclipse.swt.widgets.Menu populateContextMenu(org.eclipse.swt.widgets.Menu theMenu)
  {
    // The base items are built first, so the refresh entry always comes last, below its separator.
    org.eclipse.swt.widgets.Menu contextMenu = super.populateContextMenu(theMenu);
    new MenuItem(contextMenu, SWT.SEPARATOR);
    Image blankImage16x16 = ImageCache.getImage("/t3/utils/blank-16x16.png");
    ActionMenuItem refreshItem = new ActionMenuItem(contextMenu, SWT.PUSH);
    refreshItem.setText("Refresh View");

    // MOD1 is SWT's primary modifier: Ctrl on most platforms, Command on macOS.
    refreshItem.setAccelerator(SWT.MOD1 + 'R');
    refreshItem.setImage(blankImage16x16);
    refreshItem.setEnabled(true);
    refreshItem.addSelectionListener(refreshListener);
    return contextMenu;
  }
  
}
