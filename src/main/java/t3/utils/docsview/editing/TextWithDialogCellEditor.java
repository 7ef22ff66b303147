/*
 * A text cell editor with a "..." button beside the text, which opens a type-specific dialog
 * obtained from EditorFactory. The dialog starts from the current editor value. OK writes the
 * dialog's content back and applies the edit; any other result cancels it. Focus loss is checked
 * in a deferred runnable, so moving focus to the button or into the dialog does not end the edit.
 * On Mac the dialogOpened flag decides this; elsewhere it depends on whether focus landed on the
 * button.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import app.utils.OperatingSystem;
import app.utils.document.FieldType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TextWithDialogCellEditor extends ValueTextCellEditor {
    protected Button browseButton;
    protected final EditorFactory editorFactory;
    protected final FieldType fieldType;
    /**
     * True only from the button's selection until its dialog has closed or turned out to be
     * unavailable.
     */
    protected boolean dialogOpened=false;
    public TextWithDialogCellEditor(Composite parent, FieldType fieldType, EditorFactory editorFactory) {
        super(parent);
        this.editorFactory=editorFactory;
        this.fieldType=fieldType;
    }
    @Override
    protected Control createControl(Composite tree) {
        Composite controlComposite = new Composite(tree, SWT.NONE);
        // Two columns, with the text taking the spare width and the button to its right; vertical
        // spacing between them is 5.
        controlComposite.setLayout(LayoutBuilder.builder()
            .numColumns(2)
            .equalWidth(false)
            .marginSize(0, 0)
            .margin(0, 0, 0, 0)
            .spacing(0, 5)
            .create());
        controlComposite.setFont(tree.getFont());
        controlComposite.setBackground(tree.getBackground());
        // The inherited text widget is built inside this composite, and the composite is returned
        // as the editor's control.
        super.createControl(controlComposite);
        // The row height comes from the text's line height, passed back through SwtUtils.unscaleY.
        text.setLayoutData(GridDataBuilder.builder().grab(true, false).offset(4, 4).size(-1, SwtUtils.unscaleY(text.getLineHeight())).create());
        // Text focus loss is routed to the deferred check in focusLost below.
        text.addFocusListener(new DialogFocusAdapter(this));
        browseButton = new Button(controlComposite, 1024);
        browseButton.setText("...");
        browseButton.setLayoutData(GridDataBuilder.builder().offset(4, 4).grab(false, true).create());
        // Escape while the button has focus cancels the edit, matching the text field.
        browseButton.addListener(SWT.KeyDown, event->{
            if (event.character==27) { // Escape
                fireCancelEditor();
            }
        });
        browseButton.addListener(SWT.Selection, e->{
            // Set before the dialog opens, so the deferred focus check on Mac does not end the
            // edit while the dialog has focus. It is reset once the dialog closes.
            dialogOpened=true;
            FieldEditorDialog dlg = editorFactory.createDialogEditor(fieldType, tree.getShell());
            // When the factory has no dialog for this type, the flag is cleared and editing simply
            // continues.
            if (dlg==null) {
                dialogOpened=false;
                return;
            }
            dlg.setContent(getValue());
            int result = dlg.open();
            // Cleared before applying or cancelling, so any focus check that runs afterwards
            // behaves normally again.
            dialogOpened=false;
            if (Window.OK == result) {
                setValue(dlg.getContent());
                fireApplyEditorValue();
            } else {
                fireCancelEditor();
            }
        });
        return controlComposite;
    }

    @Override
    protected void focusLost() {
        // The display is captured now because the runnable runs later, once focus has moved to its
        // new owner.
        Display current = Display.getCurrent();
        current.asyncExec(()->{
            // By the time the runnable runs, the display or the editor's control may already be
            // gone; nothing is done then.
            if (current.isDisposed()||SwtUtils.isNullOrDisposed(getControl())) return;
            if (OperatingSystem.isMac()) {
                if (!dialogOpened) {
                    super.focusLost();
                }
            } else if (current.getFocusControl()!=browseButton) {
                super.focusLost();
            }
        });
    }
}
