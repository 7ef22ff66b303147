package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.DumpOption;
import app.utils.document.RootDocument;
import app.utils.export.OutputFormat;
import t3.utils.r.DocumentConverter;
import t3.utils.ui.GridDataBuilder;

/**
 * Shows one document as read-only JSON. It may open empty and be given its document later, for
 * example once a background job has produced it.
 */
public class DocumentDialog extends BaseDialog {

    private RootDocument document;
    private Text text;

    public DocumentDialog(Shell parent, RootDocument document) {
        super(parent);
        this.document = document;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // READ_ONLY lets the user select and copy the JSON but not edit it.
        text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(500, 400).create());
        if (document != null) {
            showDocument(document);
        }
        return area;
    }

    /**
     * This may run before the dialog opens. The document is stored, and createDialogArea shows it
     * once the text widget exists.
     */
    public void showDocument(RootDocument document) {
        this.document = document;
        if (text != null && !text.isDisposed()) {
            // This touches the widget, so it must run on the SWT UI thread. The JSON is encoded
            // there too.
            text.setText(new DocumentConverter().getCodecFor(OutputFormat.JSON_MONGO_SHELL)
                    .encode(document, DumpOption.NONE).text);
        }
    }
}
