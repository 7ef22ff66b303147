/*
 * Appends the shell editor's context-menu entries each time the menu is shown: comment, format,
 * open, save, save-as and three execute actions, split into groups by separators. Each entry gets
 * its own small selection listener, which keeps this object and reaches the ShellEditorTab through
 * the editor field. The enabled state of the execute entries is read from the tab when the menu
 * opens, so it shows the tab's state at that moment and is not updated while the menu stays open.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabKind;

class EditorMenuListener extends MenuAdapter {
    /**
     * The menu that receives the items; it is passed in from outside rather than created here.
     */
    final Menu menu;
    final ShellEditorTab editor;
    EditorMenuListener(ShellEditorTab outerInstance, Menu menu) {
        this.editor = outerInstance;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Marks the top-level tab as the focus area as soon as the menu opens, before any entry is
        // chosen.
        editor.focusArea = TabKind.TOP_LEVEL_TAB;
        // A leading separator is added only when the menu already has items, so an empty menu does
        // not begin with a separator.
        if (menu.getItems().length > 0) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        // Comment With Line Comment
        ActionMenuItem commentItem = new ActionMenuItem(menu, SWT.PUSH);
        commentItem.setText("Co&mment With Line Comment");
        commentItem.applyBlankImage();
        // MOD1 is the platform's primary modifier key, so this shortcut is Ctrl+/ where the
        // primary modifier is Ctrl.
        commentItem.setShortcut(SWT.MOD1 + '/', true);
        commentItem.addSelectionListener(new CommentLineListener(this));

        // Format Code
        ActionMenuItem formatItem = new ActionMenuItem(menu, SWT.PUSH);
        formatItem.setText("&Format Code");
        formatItem.applyBlankImage();
        // MOD3 adds Alt to the primary modifier, which gives Ctrl+Alt+L where MOD1 is Ctrl.
        formatItem.setShortcut(SWT.MOD1 + SWT.MOD3 + 'L', true);
        formatItem.addSelectionListener(new FormatCodeListener(this));

        new MenuItem(menu, SWT.SEPARATOR);

        // Open Script
        ActionMenuItem openItem = new ActionMenuItem(menu, SWT.PUSH);
        openItem.setText("&Open Script");
        openItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
        openItem.setShortcut(SWT.MOD1 + 'O', true);
        openItem.addSelectionListener(new OpenScriptListener(this));

        // Save Script
        ActionMenuItem saveItem = new ActionMenuItem(menu, SWT.PUSH);
        saveItem.setText("&Save Script");
        saveItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        saveItem.setShortcut(SWT.MOD1 + 'S', true);
        saveItem.addSelectionListener(new SaveScriptListener(this));

        // Save Script As...
        ActionMenuItem saveAsItem = new ActionMenuItem(menu, SWT.PUSH);
        saveAsItem.setText("Save Script &As...");
        saveAsItem.applyBlankImage();
        saveAsItem.setShortcut(SWT.MOD1 + SWT.SHIFT + 'S', true);
        saveAsItem.addSelectionListener(new SaveScriptAsListener(this));

        new MenuItem(menu, SWT.SEPARATOR);

        // Execute Entire Script
        MenuItem executeAllItem = new ActionMenuItem(menu, SWT.PUSH);
        executeAllItem.setText("E&xecute Entire Script");
        executeAllItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
        // The execute entries use function-key accelerators through setAccelerator, unlike the
        // setShortcut calls on the entries above.
        executeAllItem.setAccelerator(SWT.F5);
        executeAllItem.addSelectionListener(new ExecuteAllListener(this));
        // Disabled while the tab's executing flag is set, which blocks a second run from this
        // menu.
        executeAllItem.setEnabled(!editor.executing);

        // Execute Statement At Cursor
        MenuItem executeStatementItem = new ActionMenuItem(menu, SWT.PUSH);
        executeStatementItem.setText("&Execute Statement At Cursor");
        executeStatementItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
        executeStatementItem.setAccelerator(SWT.F6);
        executeStatementItem.addSelectionListener(new ExecuteStatementListener(this));
        executeStatementItem.setEnabled(!editor.executing);

        // Execute Selection
        MenuItem executeSelectionItem = new ActionMenuItem(menu, SWT.PUSH);
        executeSelectionItem.setText("Exec&ute Selection");
        executeSelectionItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute_selection_gt.png"));
        executeSelectionItem.setAccelerator(SWT.F9);
        executeSelectionItem.addSelectionListener(new ExecuteSelectionListener(this));
        // Needs both selected text and no run in progress. For example, selected text during a run
        // still leaves this entry disabled.
        executeSelectionItem.setEnabled(editor.isTextSelected() && !editor.executing);
    }
}
