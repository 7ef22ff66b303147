/*
 * A text cell editor with a "..." button beside its text field that opens a save-file dialog.
 * Choosing a file applies it as the new value, and cancelling the dialog cancels the edit. Losing
 * focus would normally end the edit, so focusLost is deferred. It is then ignored when focus moved
 * to the browse button, or on Mac while the dialog is open, which keeps the editor alive during
 * browsing.
 */
package t3.utils.export.connection;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

import app.utils.OperatingSystem;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class FileBrowseCellEditor extends TextCellEditor {

	protected Button browseButton;
	protected boolean browsing = false;

	public FileBrowseCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(2)
				.equalWidth(false)
				.margins(0, 0)
				.extendedMargins(0, 0, 0, 0)
				.spacing(0, 5)
				.create());
		composite.setFont(parent.getFont());
		composite.setBackground(parent.getBackground());

		// Creates the text widget inside the two-column composite so that the button sits to its
		// right; the text field exists only after this call.
		super.createControl(composite);
		// The height hint is one text line height passed through SwtUtils.unscaleY.
		text.setLayoutData(GridDataBuilder.fillDefaults()
				.grab(true, false)
				.align(4, 4)
				.hint(SWT.DEFAULT, SwtUtils.unscaleY(text.getLineHeight()))
				.create());
		text.addFocusListener(new EditorFocusListener(this));

		browseButton = new Button(composite, SWT.DOWN);
		browseButton.setText("...");
		browseButton.setLayoutData(GridDataBuilder.fillDefaults()
				.align(4, 4)
				.grab(false, true)
				.create());

		browseButton.addListener(SWT.KeyDown, event -> {
			if (event.character == SWT.ESC) {
				// Restore the old value and close the editor.
				fireCancelEditor();
			}
		});

		// Add a browse listener
		browseButton.addListener(SWT.Selection, event -> {
			// Set before the dialog opens so the deferred focusLost on Mac knows not to close the
			// editor. It is reset once the dialog closes.
			this.browsing = true;
			FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
			if (dialog == null) {
				return;
			}
			// The current value becomes the dialog title, so getValue must not return null here.
			dialog.setText(getValue().toString());
			String selectedFileName = dialog.open();
			this.browsing = false;
			if (selectedFileName != null) {
				setValue(selectedFileName);
				fireApplyEditorValue();
			} else {
				fireCancelEditor();
			}
		});

		return composite;
	}

	@Override
	protected void focusLost() {
		// Captured now so the deferred runnable uses the same display; Display.getCurrent is
		// non-null only on the UI thread.
		Display current = Display.getCurrent();
		current.asyncExec(() -> {
			// By the time this runs the editor may already be closed and its control disposed.
			if (current.isDisposed() || SwtUtils.isNullOrDisposed(this.getControl())) return;
			if (OperatingSystem.isMac()) {
				if (!browsing) super.focusLost();
			} else {
				// When focus has landed on the browse button the edit stays open so the button's
				// click can run.
				if (current.getFocusControl() != browseButton) super.focusLost();	
			}
		});
	}
}
