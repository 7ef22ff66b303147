package t3.utils.shelljson;

import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import app.utils.export.OutputFormat;

/**
 * Shows a document as JSON, read-only, in the JSON format chosen in the dialog.
 */
public class JsonViewerDialog extends JsonDocViewerDialog {

    /**
     * formatter is given an OutputFormat and returns the text to show for it.
     */
    public JsonViewerDialog(Shell shell, OutputFormat format, Function<OutputFormat, String> formatter) {
        super(shell, format, formatter);
    }
}
