/*
 * Asks the user to pick a server version from a fixed read-only list and, when Add is pressed,
 * stores the choice with ".0" appended for getVersion. After cancelling, getVersion still returns
 * an empty string.
 */
package t3.utils.gui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.PopupUtils;
import t3.utils.ui.GridDataBuilder;

public class MongoVersionDialog extends BaseDialog {

	private Label messageLabel;
	private static final String[] VERSIONS = new String[] {"2.4", "2.6", "3.0", "3.2", "3.4", "3.6", "4.0"};
	private Combo versionCombo;
	private String selectedVersion = "";

	public MongoVersionDialog(Shell parentShell, String title) {
		super(parentShell);
		setTitle(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).sizeHint(500, 150).grab(true, true).create());


		messageLabel = new Label(composite, SWT.WRAP);
		messageLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());

		Composite c = new Composite(composite, SWT.NONE);
		c.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		c.setLayout(PopupUtils.createGridLayout(2));

		Label l = new Label(c, SWT.NONE);
		l.setText("MongoDB Version:");

		versionCombo = new Combo(c, SWT.DROP_DOWN | SWT.READ_ONLY);
		versionCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		for (String v : VERSIONS) {
			versionCombo.add(v);
		}
		// Index 2 preselects "3.0", so accepting without a change yields "3.0.0".
		versionCombo.select(2);

		return composite;
	}

	@Override
	protected void initContents() {
		// The message is set here, and BaseDialog.create calls this only after it has sized and
		// positioned the shell.
		messageLabel.setText("We could not determine the version of the MongoDB " +
				"server you are connected to.\nPlease select your server version.");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Add uses OK_ID so that it reaches okPressed, and it is the default button.
		createButton(parent, IDialogConstants.OK_ID, "Add", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		// With nothing selected the dialog stays open and selectedVersion keeps its previous
		// value.
		if (versionCombo.getSelectionIndex() < 0) {
			return;
		}
		// For example, "3.6" becomes "3.6.0"; because the combo is read-only, its text equals the
		// chosen item.
		selectedVersion = versionCombo.getText() + ".0";
		super.okPressed();
	}

	public String getVersion() {
		return selectedVersion;
	}
}
