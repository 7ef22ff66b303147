/*
 * Adds a "Don't show this message again" checkbox to the left of the custom message dialog's
 * buttons. The checkbox listener copies each change into a plain boolean. That lets callers read
 * the choice through isDontShowAgain after the dialog has closed and the checkbox is disposed.
 */
package t3.utils.gui.dialog;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.GridDataBuilder;

class CheckboxMessageDialog extends CustomMessageDialog {
	
	protected Button dontShowAgainButton;
	/**
	 * Stays false unless the user ticks the box. Only the checkbox listener writes it.
	 */
	protected boolean dontShowAgain = false;

	CheckboxMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, Function<Composite, Control> messageAreaFactory) {
		super(
			parentShell,
			dialogTitle,
			dialogTitleImage,
			dialogMessage,
			dialogImageType,
			dialogButtonLabels,
			defaultIndex,
			messageAreaFactory
		);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Filling the bar horizontally keeps the checkbox at the left edge, while the grabbing
		// spacer pushes the buttons to the right.
		parent.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(2, 1).grab(true, false).create());
		
		dontShowAgainButton = new Button(parent, SWT.CHECK);
		dontShowAgainButton.setText("Don't show this message again");
		dontShowAgainButton.setLayoutData(GridDataBuilder.swtDefaults().create());
		dontShowAgainButton.addSelectionListener(new DontShowAgainListener(this));
		
		Label spacer = new Label(parent, SWT.NONE);
		spacer.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		// JFace's createButton adds one column per button, so the checkbox and spacer need two
		// extra columns. Equal column widths would stretch the checkbox and spacer to button
		// width.
		GridLayout layout = (GridLayout)parent.getLayout();
		layout.numColumns += 2;
		layout.makeColumnsEqualWidth = false;

		super.createButtonsForButtonBar(parent);
	}

	public boolean isDontShowAgain() {
		return dontShowAgain;
	}
}
