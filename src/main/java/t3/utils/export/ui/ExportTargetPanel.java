package t3.utils.export.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import t3.utils.gui.wizard.PathValidator;

/**
 * Target picker for the JSON export: the clipboard or a file. onChange runs whenever a new target
 * file has been chosen.
 */
class ExportTargetPanel extends PathOptionComposite {

	private final Runnable onChange;

	ExportTargetPanel(Composite parent, int style, Runnable onChange) {
		super(parent, style);
		this.onChange = onChange;
	}

	@Override
	protected String getFirstOptionLabel() {
		return "To Clipboard";
	}

	@Override
	protected String getSecondOptionLabel() {
		return "Select the export target file";
	}

	@Override
	protected String validatePath(String selectedFile) {
		return PathValidator.checkPath(selectedFile, true, false);
	}

	@Override
	protected String openFileDialog() {
		// A save dialog, so the user can type the name of a file that does not exist yet.
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText("Select JSON target file");
		// Choosing an existing file asks the user to confirm the overwrite.
		dialog.setOverwrite(true);
		dialog.setFilterExtensions(new String[] {"*.json", "*"});
		dialog.setFilterNames(new String[] {"JSON File (*.json)", "All Files (*.*)"});
		String file = dialog.open();
		// On cancel, open returns null. onChange does not run and null goes back to the caller.
		if (file != null) {
			onChange.run();
		}
		return file;
	}
}
