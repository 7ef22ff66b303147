/*
 * Asks the user which synchronization steps to run in one copy direction, and shows a checkbox
 * only for each category whose count is positive. createDialogArea builds those checkboxes, all
 * preselected, plus a retain-_id checkbox when any copy option is shown. okPressed copies their
 * states into boolean fields, which callers read after the dialog closes with OK. The retain-_id
 * choice is also written back to the shared SyncPreferences.retainId, so it becomes the starting
 * state next time. An option whose checkbox was never created keeps its false default.
 */
package app.sync.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.TextUtils;
import t3.utils.docloc.CopyDirection;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class SyncDialog extends BaseDialog {
	
	private final CopyDirection direction;
	/**
	 * Counts come from the caller; zero or a negative count hides the matching option.
	 */
	private final int  differingCount, noMatchCount, removeCount;
	
	private boolean copyDiffering = false, copyNoMatch = false, removeNoMatch = false;
	/**
	 * Each button stays null when its option is not shown, which okPressed checks before reading
	 * it.
	 */
	private Button differingButton = null, noMatchButton = null, removeButton = null, retainIdButton = null;
	private boolean retainId = SyncPreferences.retainId;

	public SyncDialog(Shell parentShell, CopyDirection direction, int differingCount, 
			int noMatchCount, int removeCount) {
		super(parentShell);
		this.direction = direction;
		this.differingCount = differingCount;
		this.noMatchCount = noMatchCount;
		this.removeCount = removeCount;
	}

	@Override
	protected void createButtonsForButtonBar ( Composite composite )  {
		createButton(composite, IDialogConstants.OK_ID, "&Synchronize", true); 
		createButton(composite, IDialogConstants.CANCEL_ID, "Cancel", false); 
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite base = (Composite) super.createDialogArea(parent);
		base.setLayout(LayoutBuilder.swtDefaults().numColumns(1).margins(5, 10).create());
		base.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(450, -1).create());
		Label text = new Label(base, SWT.NONE);
		text.setLayoutData(GridDataBuilder.fillDefaults().span(2,1).create());
		text.setText("Synchronize from " + (direction == CopyDirection.SOURCE ? "source to target:" : "target to source:"));
		
		// Set only by the two copy options, so a removal on its own does not show the retain-_id
		// checkbox.
		boolean needIdOption = false;
	
		if (differingCount > 0){
			differingButton = new Button(base, SWT.CHECK);
			differingButton.setSelection(true);
			differingButton.setText("Copy " + differingCount + TextUtils.pluralize(" differing document", differingCount));
			needIdOption = true;
		}
		if (noMatchCount > 0){
			noMatchButton = new Button(base, SWT.CHECK);
			noMatchButton.setSelection(true);
			noMatchButton.setText("Copy " + noMatchCount + TextUtils.pluralize(" document", noMatchCount) + 
					(direction == CopyDirection.SOURCE ? " with no target match" : " with no source match"));
			needIdOption = true;
		}
		if (removeCount > 0){
			removeButton = new Button(base, SWT.CHECK);
			removeButton.setSelection(true);
			removeButton.setText("Remove " + removeCount + TextUtils.pluralize(" document", removeCount) +
					" with no " + (direction == CopyDirection.SOURCE ? "source" : "target") + " match");
		}
		
		if (needIdOption) {
			retainIdButton = new Button(base, SWT.CHECK);
			// Names the side opposite to direction, the receiving side: copying from source offers
			// to keep the target _id.
			retainIdButton.setText("Retain original " + (direction == CopyDirection.SOURCE ? "target" : "source") + " document _id");
			retainIdButton.setLayoutData(GridDataBuilder.fillDefaults().indent(0,15).create());
			retainIdButton.setSelection(SyncPreferences.retainId);
		}

		base.getShell().setText("Synchronize Documents");
		base.pack();
		return base;
	}

	/**
	 * Stores which options have been checked
	 */
	@Override
	protected void okPressed() {
		if (differingButton != null) {
			copyDiffering = differingButton.getSelection();
		}
		if (noMatchButton != null) {
			copyNoMatch = noMatchButton.getSelection();
		}
		if (removeButton != null) {
			removeNoMatch = removeButton.getSelection();
		}
		// The shared preference is updated only when the checkbox existed; otherwise retainId
		// keeps the preference value read when the dialog was constructed.
		if (retainIdButton != null){
			retainId = retainIdButton.getSelection();
			SyncPreferences.retainId = retainId;
		}
		
		super.okPressed();
	}

	public boolean isCopyDiffering() {
		return copyDiffering;
	}

	public boolean isCopyNoMatch() {
		return copyNoMatch;
	}

	public boolean isRemoveNoMatch() {
		return removeNoMatch;
	}

	public boolean isRetainId() {
		return retainId;
	}
}
