/*
 * Base class for cell editors that edit their value in a separate dialog; subclasses supply the
 * dialog through openDialog. On macOS the cell shows a read-only Text with traverse, key and
 * focus-lost listeners; other platforms keep the default contents and put a traverse listener on
 * the button. The focus-lost listener is taken off while the dialog is open and put back
 * afterwards, and deactivate removes it as well.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import app.utils.OperatingSystem;

public abstract class DialogCellEditorBase extends DialogCellEditor {
    /**
     * Created only on macOS by createContents; on other platforms it stays null, so every use
     * checks for null or for the platform.
     */
    protected Text macText;
    protected Button macButton;
    /**
     * Created lazily and then reused, so the same instance that was added can later be removed.
     */
    private FocusListener focusListener;

    public DialogCellEditorBase(Composite parent) {
        super(parent);
    }

    /**
     * The focus listener is taken off while the dialog is open. Otherwise the text's focus moving
     * to the dialog would end the edit before the dialog returns.
     */
    protected final Object openDialogBox(Control cellEditorWindow) {
        if (null != macText) {
            macText.removeFocusListener(getFocusListener());
        }
        Object dialogValue = openDialog(cellEditorWindow);
        if (null != macText) {
            macText.addFocusListener(getFocusListener());
        }
        return dialogValue;
    }

    protected abstract Object openDialog(Control cellEditorWindow);

    @Override
    protected Button createButton(Composite parent) {
        macButton = super.createButton(parent);
        // On macOS the button is returned without the extra traverse listener.
        if (OperatingSystem.isMac())
            return macButton;
        macButton.addTraverseListener(new ModifierTraverseListener(this));
        return macButton;
    }

    @Override
    protected Control createContents(Composite cell) {
        if (!OperatingSystem.isMac())
            return super.createContents(cell);
        macText = new Text(cell, SWT.NONE);
        macText.setFont(cell.getFont());
        macText.setBackground(cell.getBackground());
        macText.setEditable(false);
        macText.setDoubleClickEnabled(false);
        macText.addTraverseListener(new ReturnTraverseListener(this));
        macText.addKeyListener(new EditorKeyAdapter(this));
        return macText;
    }

    @Override
    protected void updateContents(Object value) {
        if (!OperatingSystem.isMac())
            super.updateContents(value);
        else {
            // A null value is shown as empty text on macOS.
            if (null == value) {
                macText.setText("");
            } else {
                macText.setText(value.toString());
            }
        }
    }

    @Override
    protected void doSetFocus() {
        if (OperatingSystem.isMac()) {
            // The focus listener is added only after the text has focus, so that losing focus
            // later ends the edit.
            macText.setFocus();
            macText.addFocusListener(getFocusListener());
        } else
            super.doSetFocus();
    }

    private FocusListener getFocusListener() {
        if (focusListener == null) {
            focusListener = new FocusLostListener(this);
        }
        return focusListener;
    }

    @Override
    public void deactivate() {
        // The listener is removed before the base deactivation only while the text still exists,
        // because a disposed widget cannot take the call.
        if (macText != null && !macText.isDisposed()) {
            macText.removeFocusListener(getFocusListener());
        }
        super.deactivate();
    }

    /**
     * Declared here so that the focus and key listeners of this package can end the edit.
     */
    @Override
    protected void focusLost() {
        super.focusLost();
    }

    @Override
    protected void fireCancelEditor() {
        super.fireCancelEditor();
    }
}
