package app.sync.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.docloc.CopyDirection;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Message dialog where the user can choose to retain the original document _id
 */

public class RetainIdDialog extends MessageDialog {

	private Button retainIdButton;
	/**
	 * If the dialog closes without okPressed, the value stays the one read from the preference at
	 * construction.
	 */
	private boolean retainId = SyncPreferences.retainId;
	private final CopyDirection direction;

	public RetainIdDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String message,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex, CopyDirection direction) {
		// the dialog is always shown without an image type
		super(parentShell, dialogTitle, dialogTitleImage, message, MessageDialog.NONE, dialogButtonLabels, defaultIndex);
		this.direction = direction;
	}
	
	/**
	 * Stores the option chosen
	 */
	@Override
	protected void okPressed() {
		// The button must already exist, which holds once createCustomArea has run while the
		// dialog opens.
		retainId = retainIdButton.getSelection();
		SyncPreferences.retainId = retainId;
		super.okPressed();
	}

	/**
	 * MessageDialog closes on any button without okPressed, so the first button, which confirms,
	 * goes through okPressed.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == OK) {
			okPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected Control createCustomArea(Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create()); 
		base.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());
		retainIdButton = new Button(base, SWT.CHECK);
		// The wording is the reverse of SyncDialog's: here TARGET names the target _id.
		retainIdButton.setText("Retain original " + (direction == CopyDirection.TARGET ? "target" : "source") + " document _id");
		retainIdButton.setLayoutData(GridDataBuilder.fillDefaults().indent(0,15).create());
		retainIdButton.setSelection(SyncPreferences.retainId);
		return base;
	}

	public boolean isRetainId() {
		return retainId;
	}
}
