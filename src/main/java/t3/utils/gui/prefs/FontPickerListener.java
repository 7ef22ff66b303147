/*
 * Lets the user pick an editor font and records the pick on the owning preferences page, which
 * saves it only when that page validates.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Shell;

class FontPickerListener extends SelectionAdapter {

    final Shell shell;
    final FontData originalFont;
    final Button fontButton;
    final GeneralPreferencesPage page;

    FontPickerListener(GeneralPreferencesPage page, Shell shell, FontData originalFont, Button fontButton) {
        this.page = page;
        this.shell = shell;
        this.originalFont = originalFont;
        this.fontButton = fontButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FontDialog dialog = new FontDialog(shell);
        // Preselects a font already picked in this session, or else the font that was in use when
        // the page was built.
        dialog.setFontList(
                new FontData[]{page.editorFont == null ? originalFont : page.editorFont});
        FontData fd = dialog.open();
        // A cancelled dialog gives null, which leaves the earlier choice unchanged.
        if (fd != null) {
            page.editorFont = fd;
            page.updateFontButton(fd, fontButton);
        }
    }
}
