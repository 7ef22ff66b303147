package t3.utils.shelljson;

import org.eclipse.swt.widgets.Shell;

/**
 * Edits a document as JSON; the text is checked with the validator before the dialog closes.
 */
public class JsonEditorDialog extends JsonDocEditorDialog {

    public JsonEditorDialog(Shell shell, JsonValidator jsonValidator, int selectionStart, int selectionEnd) {
        super(shell, jsonValidator, selectionStart, selectionEnd);
    }

    /** Label of the button that accepts the edit. */
    public void setOkButtonText(String text) {
        // Same effect as setOkButtonLabel in QueryEditorDialog; both go to setOkLabel.
        setOkLabel(text);
    }
}
