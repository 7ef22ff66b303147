/*
 * A dialog-based cell editor for regular expressions. When the button is used, it opens a
 * RegexEditorDialog filled with the current Pattern, or with an empty pattern if the value is
 * null. It returns the newly compiled Pattern when OK is pressed, or null otherwise. The cell
 * shows the pattern's source text.
 */
package t3.utils.docsview.editing;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

public class RegexCellEditor extends DialogCellEditorBase {
    public RegexCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected Object openDialog(Control cellEditorWindow) {
        // The dialog gets null options; RegexEditorDialog does not use them.
        RegexEditorDialog dialog = new RegexEditorDialog(getControl().getShell(), null);
        Object value = getValue();
        if (null == value) {
            value = Pattern.compile("");
        }
        if (!(value instanceof Pattern)) {
            // Any value that is not a Pattern is logged and gives null, so the dialog is never
            // opened with it.
            Logger.error("Unexpected class returned as value. Expected Pattern got {0}", value.getClass());
            return null;
        }
        dialog.setContent((Pattern) value);
        if (Dialog.OK == dialog.open()) {
            return dialog.getPattern();
        }
        return null;
    }

    @Override
    protected void updateContents(Object value) {
        String patternText = null;
        if (value != null && value instanceof Pattern) {
            // Pattern.toString gives the source text, so the cell shows the expression without its
            // flags.
            patternText = value.toString();
        }
        super.updateContents(patternText);
    }
}
