package t3.dataman.filter.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.shelljson.JsonDocEditorDialog;
import t3.utils.shelljson.JsonValidator;

public class FilterDialog
	extends JsonDocEditorDialog
{
	/**
	 * A JSON document editor dialog with extra Validate and Clear buttons.
	 */
	public FilterDialog(Shell shell, JsonValidator validator, int xSize, int ySize) {

		super(shell, validator, xSize, ySize);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Create Validate button
		createButton(parent, 13, "Validate", false);

		// Add a spacer
		addSpacer(parent);

		// Create Clear button, with a listener that closes the dialog
		createButton(parent, IDialogConstants.NO_ID, "Clear", false).addSelectionListener(new CancelClearListener(this));

		// Create other buttons
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Only OK is created as the default button.
		createButton(parent, IDialogConstants.OK_ID, this.okLabel, true);
	}

	/**
	 * Opened up so that the Clear button's listener can close the dialog with its own code.
	 */
	@Override
	public void setReturnCode(int code) {
		super.setReturnCode(code);
	}
}
