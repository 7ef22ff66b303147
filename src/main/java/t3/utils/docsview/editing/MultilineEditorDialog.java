/*
 * A resizable dialog for editing multi-line text. It holds the text in a field so that setContent
 * can be called before or after the editing area exists. On OK the text is escaped and parsed as a
 * JSON string by a parser that all instances share. Parse errors leave the dialog open, report the
 * line and column, and put the caret at the error's offset. Pressing Enter with the primary
 * modifier also confirms.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.EscapeTable;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.ShellJsonParser;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class MultilineEditorDialog extends FieldEditorDialog {
    /**
     * One parser is shared by all instances, since it is static.
     */
    static private ShellJsonParser parser = new ShellJsonParser();
    /**
     * Starts empty, so getContent returns "" if no content was set and OK was never pressed.
     */
    protected String input = "";
    protected CodeEditor textArea;

    public MultilineEditorDialog(Shell parentShell, ValueAdapter options) {
        super(parentShell, options);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Multiline Editor: Text");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        area.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(1)
                .equalWidth(false)
                .margins(10, 10)
                .spacing(10, 10)
                .create()
                );
        textArea = new CodeEditor(area, 86, 10);
        textArea.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .hint(450, SwtUtils.unscaleY(textArea.getLineHeight()) * 10)
                .create()
                );
        // Text set through setContent before the area was built is copied into the editor here.
        textArea.setText(input);
        textArea.addKeyListener(new EnterKeyListener(this));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void setContent(Object text) {
        // A null value is ignored, so the earlier text is kept.
        if (null == text) return;
        input = text.toString();
        if (null != textArea) {
            // Once the dialog area exists, the visible editor is updated as well.
            textArea.setText(input);
        }
    }

    @Override
    public String getContent() {
        return input;
    }

    @Override
    protected void okPressed() {
        try {
            // The text is escaped first and then parsed as a JSON string; input is replaced only
            // when parsing succeeds.
            input = parser.parseString(EscapeTable.BASIC_ESCAPER.escape(textArea.getText()));
        } catch (JsonParseException e) {
            Dialogs.openInformation(getShell(), "Input Parse Error",
                    "Invalid input: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
            // An empty selection at the error offset puts the caret where parsing failed, and the
            // early return keeps the dialog open.
            textArea.setSelection(e.getOffset(), e.getOffset());
            textArea.setFocus();
            return;
        }
        super.okPressed();
    }

    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // The first computed size becomes the minimum, so the dialog can grow but never shrink
        // below its opening layout.
        getShell().setMinimumSize(getShell().getSize());
    }
}
