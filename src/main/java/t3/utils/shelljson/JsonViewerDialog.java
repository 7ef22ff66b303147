package t3.utils.shelljson;

import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import app.utils.export.ExportFormat2;

/**
 * Shows a document as JSON, read-only, in the JSON format chosen in the dialog.
 */
public class JsonViewerDialog extends JsonDocViewerDialog {

    public JsonViewerDialog(Shell shell, ExportFormat2 format, Function<ExportFormat2, String> formatter) {
        super(shell, format, formatter);
    }
}
