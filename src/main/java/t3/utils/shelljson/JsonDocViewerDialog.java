/*
 * Shows JSON in a CodeEditor inside a non-modal, resizable window with a single Close button. The
 * three-argument constructor also adds a read-only format combo to the button bar.
 * ViewerFormatListener reads the combo's index, updates format and calls the formatter to replace
 * the text. Text is kept in content until the editor exists.
 */
package t3.utils.shelljson;

import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.export.OutputFormat;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;

public class JsonDocViewerDialog extends BaseDialog {

    private CodeEditor jsonTextArea = null;
    private String content = null;
    private String title = "";

    /**
     * Decides which combo entry is selected at start; the listener overwrites it on each change.
     */
    OutputFormat format = OutputFormat.JSON_MONGO_SHELL;
    private boolean hasFormatCombo = false;
    /**
     * Raw Function from OutputFormat to text, set only by the three-argument constructor; the
     * combo appears only when it is non-null.
     */
    Function formatter;

    public JsonDocViewerDialog(Shell shell, OutputFormat format, Function<OutputFormat, String> formatter) {
        this(shell);
        this.hasFormatCombo = true;
        this.format = format;
        this.formatter = formatter;
    }

    public JsonDocViewerDialog(Shell shell) {
        super(shell);
        this.setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.TITLE);
        // Blocking is off, so open returns while the window stays up, and callers cannot wait on
        // the result.
        this.setBlockOnOpen(false);
        setBoundsKey("JsonDocViewerDialog_");
    }

    public int open() {
        int open = super.open();
        // With blocking off, JFace returns its initial OK code at once, so the newly opened shell
        // is activated and brought to the front.
        if (open == Window.OK) {
            getShell().setActive();
        }
        return open;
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

    protected Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);

        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        layout.horizontalSpacing = 5;
        layout.verticalSpacing = 5;

        comp.setLayout(layout);

        jsonTextArea = new CodeEditor(comp, SWT.NONE, 41);

        GridData areaData = new GridData(GridData.FILL_BOTH);
        // Here the 20-line height is used directly as a pixel hint, with no unscaling.
        areaData.heightHint = jsonTextArea.getLineHeight() * 20;
        areaData.widthHint = 640;
        jsonTextArea.setLayoutData(areaData);
        refreshText();

        // Set position
        jsonTextArea.setSelection(0, 0);

        return comp;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control btnBar = super.createButtonBar(parent);
        btnBar.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        return btnBar;
    }

    protected void createButtonsForButtonBar(Composite parent) {
    	if (hasFormatCombo  && formatter != null) {
            GridLayout layout = (GridLayout)parent.getLayout();
            // JFace adds a grid column for each button it creates; the combo is not a button, so
            // its column is added by hand.
            layout.numColumns += 1;
    		//Add combo format
			Combo combo = new Combo(parent, SWT.READ_ONLY);
			combo.setLayoutData(GridDataBuilder.newBuilder()
					.setGrab(false, false)
					.setAlignment(SWT.FILL, SWT.CENTER).create());
			
			// The item order must match the index mapping in ViewerFormatListener: 0 is shell
			// format, 1 simple, 2 mongoexport.
			combo.add("JSON: Mongo Shell Format");
			combo.add("JSON: Simple Format");
			combo.add("JSON: Mongoexport Format");
			if (format == OutputFormat.JSON_MONGO_SHELL) {
				combo.select(0);
			} else if (format == OutputFormat.JSON_SIMPLE_MULTILINE){            
				combo.select(1);
			} else {
				// Any format other than the first two selects the mongoexport entry.
				combo.select(2);
			}
			
			combo.addSelectionListener(new ViewerFormatListener(this, combo));
			
			addSpacer(parent);
		}
        // Close uses OK_ID, so closing through this button reports OK.
        this.createButton(parent, IDialogConstants.OK_ID, "Close", true);
    }

    protected void initializeBounds() {
        super.initializeBounds();
        // Set minimum size to current one
        getShell().setMinimumSize(getShell().getSize());
    }

    public void setContent(String content) {
        // A null is ignored, which also covers a formatter that returns null.
        if (null == content) return;
        this.content = content;
        refreshText();
    }

    private void refreshText() {
        if (null == jsonTextArea) return;
        if (null == content) return;

        jsonTextArea.setText(content);
    }

    public String getContent() {
        return jsonTextArea.getText();
    }
}
