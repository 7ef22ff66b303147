/*
 * Error dialog for an aggregation script. It lays out the base dialog's icon, title and message
 * widgets itself and, when a script is given, adds a code editor showing that script between the
 * title row and the message. createDialogArea builds the widgets, and initContents fills the
 * editor after the base class has initialized its own contents.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialog.MessageBoxDialog;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class AggregationErrorDialog extends MessageBoxDialog {
    private CodeEditor scriptEditor;
    private String script;

    public AggregationErrorDialog(Shell parentShell, String caption, String script) {
        super(parentShell, "Aggregation Query Script Error", caption, builder());
        this.script = script;
    }

    @Override
    protected void initContents() {
        super.initContents();
        // Both checks are needed: with a null script, createDialogArea creates no editor and
        // scriptEditor stays null.
        if (script != null && scriptEditor != null) {
            scriptEditor.setText(script);
        }
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
    	// The area is a two-column grid: icon and title share the first row, while the editor and
    	// the message each span both columns.
    	Composite area = new Composite(parent, SWT.NONE);
    	area.setLayoutData(GridDataBuilder.swtDefaults()
    			.align(4, 4)
    			.grab(true, true)
    			.hint(600, 0)
    			.create());
        area.setLayout(LayoutBuilder.fillDefaults()
        		.numColumns(2)
        		.margins(10, 10)
        		.create());

        Label iconL = new Label(area, SWT.NONE);
        iconL.setImage(this.image);
        iconL.setLayoutData(GridDataBuilder.fillDefaults()
        		.align(1, SWT.CENTER)
        		.indent(10, 0)
        		.create());

        titleLabel = new Label(area, SWT.NONE);
        titleLabel.setLayoutData(GridDataBuilder.fillDefaults()
        		.grab(true, false)
        		.align(1, SWT.CENTER)
        		.create());

        if (script != null) {
            scriptEditor = new CodeEditor(area, 774, 34);
            scriptEditor.setLayoutData(GridDataBuilder.fillDefaults()
            		.grab(true, true)
            		.span(2, 1)
            		.hint(0, 150)
            		.create());
        }

        // The message box is read-only, wraps and scrolls vertically; its preferred size comes
        // from computeMessageSize.
        messageText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        messageText.setLayoutData(GridDataBuilder.fillDefaults()
        		.grab(true, true)
        		.sizeHint(computeMessageSize())
        		.span(2, 1)
        		.create());
        return area;
    }
}
