/*
 * A JFace title-area dialog shared by the update dialogs. It keeps the UpdateManager that the
 * button listeners act on and shows the given text in a read-only, wrapping, scrollable box that
 * fills the dialog area. Subclasses add titles and buttons in their own create and
 * createButtonsForButtonBar. The dialog is resizable, and the text box grows with it.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.online.updates.UpdateManager;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public abstract class UpdateTextDialogBase extends TitleAreaDialog {
    /**
     * Read directly by the button listeners as owner.updateManager, which is why it is protected
     * rather than private.
     */
    protected UpdateManager updateManager;
    /**
     * Set once in the constructor and shown as given by createTextArea.
     */
    protected String text;

    public UpdateTextDialogBase(Shell parentShell, UpdateManager updateManager, String text) {
        super(parentShell);
        this.updateManager = updateManager;
        this.text = text;
    }

    @Override
    public void create() {
        super.create();
    }

    // Redeclared here so the button listeners of this package can set the return code
    @Override
    protected void setReturnCode(int code) {
        super.setReturnCode(code);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // A nested panel with a one-column fill layout, so the text box can grab all the space the
        // area gives it.
        final Composite panel = new Composite(area, SWT.NONE);

        panel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        panel.setLayout(LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).create());

        createTextArea(panel);
        return area;
    }

    private void createTextArea(Composite panel) {
        final Text textBox = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        textBox.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        // The user can select and copy the text but cannot edit it.
        textBox.setEditable(false);
        textBox.setText(text);
    }

    @Override
    protected boolean isResizable() {
        // Resizing is allowed for every update dialog built on this class; subclasses set only the
        // starting size.
        return true;
    }
}
