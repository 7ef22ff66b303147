/*
 * Base class for dialogs that edit one field value through setContent and getContent. It keeps the
 * parent shell and the editing options, and after the dialog closes it activates the parent shell
 * again so that focus goes back to the window it was opened from.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import t3.utils.ui.SwtUtils;

public abstract class FieldEditorDialog extends Dialog {
    protected final ValueAdapter options;
    protected final Shell parentShell;

    protected FieldEditorDialog(Shell parentShell, ValueAdapter options) {
        super(parentShell);
        this.options = options;
        this.parentShell = parentShell;
    }

    @Override
    public int open() {
        int result = super.open();
        // Runs after the base open returns, so the parent window becomes active again whatever the
        // dialog's result.
        SwtUtils.activateShell(parentShell);
        return result;
    }

    public abstract void setContent(Object text);

    public abstract Object getContent();
}
