/*
 * Holds the JSON text in a CodeEditor inside a dialog whose size is stored under its bounds key.
 * Content passed to setContent before the widgets exist is kept and written by refreshText once
 * createDialogArea builds the editor; after that, setContent writes straight to it. A
 * JsonParseException from the validator is reported with its line and column and moves the caret
 * to the failing offset.
 */
package t3.utils.shelljson;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Resizable JSON editor. The Validate button checks the text with the supplied JsonValidator
 * without closing the dialog; OK closes it only when the text passes.
 */
public class JsonDocEditorDialog extends BaseDialog {

    private CodeEditor jsonTextArea = null;
    private String content = null;
    private JsonValidator jsonValidator;
    /**
     * The initial selection is applied when the editor is built; the one-position constructor
     * passes the same value twice, giving a plain caret.
     */
    private int selectionStart = 0, selectionEnd = 0;
    private String title = "";
	protected String okLabel = IDialogConstants.OK_LABEL;

    public JsonDocEditorDialog(Shell shell, JsonValidator jsonValidator, int position) {
        this(shell, jsonValidator, position, position);
    }

    public JsonDocEditorDialog(Shell shell, JsonValidator jsonValidator, int selectionStart, int selectionEnd) {
        super(shell);
        this.jsonValidator = jsonValidator;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        setBoundsKey("JsonDocEditorDialog_");
    }

    protected boolean isResizable() {
        return true;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

	public void setOkLabel(String okLabel) {
		this.okLabel = okLabel;
	}
    
    protected Control createDialogArea(Composite parent) {
        Composite parentComp = (Composite) super.createDialogArea(parent);
        parentComp.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1).setMakeColumnsEqualWidth(false)
                .setMargins(5, 5).setSpacing(5, 5).create());

        jsonTextArea = new CodeEditor(parentComp, SWT.NONE, 25);

        GridData areaData = GridDataBuilder.newBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setHint(640, SwtUtils.unscaleY(jsonTextArea.getLineHeight() * 20))
                .create();

        jsonTextArea.setLayoutData(areaData);
        refreshText();

        // Set position
        jsonTextArea.setSelection(selectionStart, selectionEnd);
        // The history is cleared after the initial text is set, so that text is not an undoable
        // edit.
        jsonTextArea.resetUndoHistory();

        return parentComp;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control btnBar = super.createButtonBar(parent);
        btnBar.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        return btnBar;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The Validate button uses DETAILS_ID, which buttonPressed handles like OK except that it
        // never closes the dialog.
        createButton(parent, IDialogConstants.DETAILS_ID, "Validate", false);
        addSpacer(parent);
        createButton(parent, IDialogConstants.OK_ID, okLabel, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // OK is checked as Validate is, and refused with the same report, so the dialog stays open.
        if (buttonId == IDialogConstants.DETAILS_ID || buttonId == IDialogConstants.OK_ID) {
            try {
                jsonValidator.validateJson(jsonTextArea.getText());
                // This is reached only when validation passed: OK then closes normally, while
                // Validate falls through to the success message.
                if (buttonId == IDialogConstants.OK_ID) {
                    super.buttonPressed(buttonId);
                    return;
                }
                Dialogs.openInformation(getShell(), "JSON Validation", "The text contains valid JSON.");
            } catch (JsonParseException e) {
                String message = e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn();
                Dialogs.openInformation(getShell(), "JSON Validation", message);
                // Collapses the selection at the error offset and focuses the text widget, so the
                // user lands on the problem.
                jsonTextArea.setSelection(e.getOffset(), e.getOffset());
                jsonTextArea.getViewer().getTextWidget().setFocus();
            }
        } else {
            super.buttonPressed(buttonId);
        }
    }

    protected void initializeBounds() {
    	super.initializeBounds();
        // Set minimum size to current one
        getShell().setMinimumSize(getShell().getSize());
    }

    public void setContent(String content) {
    	// A null content is ignored, leaving any earlier text in place.
    	if(null == content) {
    		return;
    	}

        this.content = content;
        refreshText();
    }

    private void refreshText() {
        if (null == jsonTextArea) return;
        if (null == content) return;

        jsonTextArea.setText(content);
    }

    public String getContent() {
        // Reads the live widget, so createDialogArea must have run first; before that jsonTextArea
        // is null.
        return jsonTextArea.getText();
    }
}
