package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.FieldType;

/**
 * Dialog allowing the user to specify an element's type and value.
 */
public class AddElementDialog extends AbstractFieldDialog {

	protected FieldType defaultType;

	/**
	 * Stores the parent's field type in fieldType; defaultType is never set here.
	 */
	public AddElementDialog(Shell parentShell, ValueAdapter adapter, EditorFactory editorFactory, FieldType parentType) {
		super(parentShell, adapter, editorFactory);

		this.fieldType = parentType;
	}

	/**
	 * Opens the dialog and returns an integer
	 * @return an integer that specifies how the dialog was
	 * dismissed (OK or CANCEL)
	 */
	public int openWithValue(String path) {
		this.parentName = path;
		return super.open();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Element");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		createTypeCombo(area);
		createValueArea(area);
		
		Shell shell = this.getShell();
		// Refocuses the initial control every time the dialog becomes active, including when it
		// first opens.
		if (shell != null)
			shell.addShellListener(new FocusOnActivateListener(this));
		
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Add Element", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
}
