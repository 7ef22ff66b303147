package app.utils.connman;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialog.BaseDialog;

/**
 * Shows the connection string of one connection, with or without its password, and copies it to
 * the clipboard.
 */
public class ExportDialog extends BaseDialog {

    /**
     * Custom button ids start above IDialogConstants.CLIENT_ID, so they cannot clash with the
     * standard JFace ids such as CLOSE_ID.
     */
    private static final int COPY_ID = IDialogConstants.CLIENT_ID + 1;

    private MongoConnectionInfo connection;
    private UriConnectionManager manager;
    private Text uriText;
    private Button passwordCheck;

    public ExportDialog(Shell shell) {
        super(shell);
        // SWT.RESIZE is added to the inherited style. The text area grabs both directions, so it
        // takes up any extra space.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public void setConnection(MongoConnectionInfo connection) {
        this.connection = connection;
    }

    public void setManager(UriConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));
        uriText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 500;
        data.heightHint = 80;
        uriText.setLayoutData(data);
        passwordCheck = new Button(area, SWT.CHECK);
        passwordCheck.setText("Include password");
        passwordCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateText();
            }
        });
        // Fills the text once when the area is built. setConnection and setManager must be called
        // before the dialog opens, because updateText uses both.
        updateText();
        return area;
    }

    private void updateText() {
        // Only the password flag follows the checkbox. The last argument is false in both states.
        uriText.setText(manager.toUriString(connection, passwordCheck.getSelection(), false));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Close is the default button, so Enter closes the dialog rather than copying.
        createButton(parent, COPY_ID, "Copy to Clipboard", false);
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == COPY_ID) {
            // A Clipboard holds native resources, so it is disposed in finally even if setContents
            // throws.
            Clipboard clipboard = new Clipboard(getShell().getDisplay());
            try {
                clipboard.setContents(new Object[] { uriText.getText() }, new Transfer[] { TextTransfer.getInstance() });
            } finally {
                clipboard.dispose();
            }
        } else {
            // Any other button, which here can only be Close, closes the dialog.
            close();
        }
    }
}
