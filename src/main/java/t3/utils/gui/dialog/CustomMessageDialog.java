/*
 * Builds a MessageDialog that uses the application's or the parent's window icons and orders its
 * buttons by platform. It can also replace the plain message text with a control made by a
 * caller-supplied factory. Button ids are the label indices, so the return code from
 * MessageDialog's button handling names the label that was pressed.
 */
package t3.utils.gui.dialog;

import java.util.ArrayList;
import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import app.utils.OperatingSystem;

public class CustomMessageDialog extends MessageDialog {

	/**
	 * When this is null, the standard message label is used.
	 */
	private final Function<Composite, Control> messageAreaFactory;

	public CustomMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		this(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex, null);
	}

	public CustomMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, Function<Composite, Control> messageAreaFactory) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);

		this.messageAreaFactory = messageAreaFactory;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// A parentless dialog loads the application icons. Otherwise it copies the parent shell's
		// icons when there are any.
		if (getParentShell() == null) {
			ArrayList<Image> imageList = new ArrayList<>();
			AppSupport.loadWindowIcons(imageList);
			newShell.setImages(imageList.toArray(new Image[0]));
		}
		else {
			Image[] images = getParentShell().getImages();
			if (null != images) {
				newShell.setImages(images);
			}
		}
	}

	/**
	 * Creates the non-default buttons in traversal order and the default one last, then moves the
	 * buttons that belong after the default to the end. With labels A, B, C and default 1, Windows
	 * creates A, C, B, and moving C gives A, B, C. Elsewhere it creates C, A, B, and moving A
	 * gives C, B, A. A negative default creates all buttons plainly.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		String[] labels = getButtonLabels();
		int defaultIndex = getDefaultButtonIndex();

		boolean winOrUnknownOS = OperatingSystem.isWindows();

		Button[] buttons = new Button[labels.length];

		// Non-Windows platforms get the buttons in reverse order
		for (int i = winOrUnknownOS ? 0 : buttons.length - 1; winOrUnknownOS ? i < buttons.length : i >= 0; i += winOrUnknownOS ? 1 : -1) {
			if(i != defaultIndex) {
				buttons[i] = createButton(parent, i, labels[i], false);
			}
		}

		if(defaultIndex >= 0) {
			createButton(parent, defaultIndex, labels[defaultIndex], true);

			if(defaultIndex >= 0) {
				for (int i = winOrUnknownOS ? defaultIndex + 1 : defaultIndex - 1; winOrUnknownOS ? i < buttons.length : i >= 0; i += winOrUnknownOS ? 1 : -1) {
					buttons[i].moveBelow(null);
				}
			}
		}
	}

	@Override
	protected Control createMessageArea(Composite composite) {
		if (messageAreaFactory == null) {
			return super.createMessageArea(composite);
		}

		Image image = getImage();
		if (image != null) {
			imageLabel = new Label(composite, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
		}
		// The factory's control sits in the dialog composite next to the image label and gets a
		// width hint of 300 horizontal dialog units.
		Control messageArea = messageAreaFactory.apply(composite);
		GridDataFactory.fillDefaults()
			.align(SWT.FILL, SWT.BEGINNING)
			.grab(true, false)
			.hint(convertHorizontalDLUsToPixels(300), -1)
			.applyTo(messageArea);
		return composite;
	}
}
