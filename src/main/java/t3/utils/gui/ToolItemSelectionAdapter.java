/*
 * Opens an info popup when the toolbar's item is selected, anchored to the toolbar with the stored
 * text and width and a fixed height of 200. It then shows and focuses the popup, which closes on
 * focus loss.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

final class ToolItemSelectionAdapter extends SelectionAdapter {
    final Composite composite;
    final String text;
    final int width;
    final ToolBar toolBar;

    ToolItemSelectionAdapter(Composite composite, String text, int width,
            ToolBar toolBar) {
        this.composite = composite;
        this.text = text;
        this.width = width;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        Shell shell = PopupUtils.showPopupForControl(
                composite.getShell(), text, width, 200, toolBar);
        shell.setVisible(true);
        shell.setFocus();
    }
}
