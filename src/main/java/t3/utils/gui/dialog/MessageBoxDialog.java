/*
 * Modal, resizable message box with a system icon, a title line, a read-only wrapping text area
 * and one button per label, plus an optional copy-to-clipboard button. Settings come from a
 * MessageBoxBuilder in the constructor. createDialogArea builds the widgets with empty text and
 * sizes the text area with computeMessageSize, and initContents fills them after BaseDialog has
 * sized the shell. open returns the pressed button's index into the label array, because each
 * label's index is used as its button id.
 */
package t3.utils.gui.dialog;

import com.google.common.base.Strings;

import java.util.stream.Stream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class MessageBoxDialog extends BaseDialog {

	/**
	 * A negative id stays apart from the label indices, which start at 0, so buttonPressed can
	 * tell the copy action from a closing button.
	 */
	private static final int COPY_BUTTON_ID = -1024;

	public static MessageBoxBuilder builder() {
		return new MessageBoxBuilder();
	}

	public static int openMessageBox(Shell shell, String title, String description, MessageBoxBuilder bld) {
		return new MessageBoxDialog(shell, title, description, bld).open();
	}

	private final MessageType kind;

	protected Image image;
	protected Label titleLabel;
	protected Text messageText;

	private String title;
	private String message;
	private String[] buttonLabels;

	private boolean defaultLast = true;
	private boolean showCopyButton = true;

	public MessageBoxDialog(Shell parentShell, String title, String description, MessageBoxBuilder builder) {
		super(parentShell);
		this.setBlockOnOpen(true);
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);

		// The shell caption prefers the builder's custom title, while the title label inside the
		// dialog always shows the title argument.
		this.setTitle(Strings.nullToEmpty(builder.customTitle != null ? builder.customTitle : title));
		this.kind = builder.kind;

		this.title = Strings.nullToEmpty(title);
		this.message = Strings.nullToEmpty(description);
		this.image = kind.getImage(parentShell);
		this.defaultLast = builder.defaultLast;
		this.showCopyButton = builder.showCopy;
		// Cloned so later changes to the builder's array do not alter this dialog's buttons.
		this.buttonLabels = builder.buttons.clone();
	}

	protected Point computeMessageSize() {
		String[] lines = message.split("\\n");
		// Width grows by 5 per character of the longest line and height by 15 per line: 40
		// characters over 3 lines gives 100+200=300 by 60+45=105, while an empty message falls to
		// the 100 by 100 floor.
		int maxWidth = Stream.of(lines).map(String::length).max(Integer::compareTo).get();
		return new Point(
				clamp(100, 100 + maxWidth * 5, 600), // Min, Pref, Max
				clamp(100, 60 + lines.length * 15, 300));
	}

	@Override
	protected void initContents() {
		super.initContents();
		titleLabel.setText(title);
		messageText.setText(message);
		// Lays out again with the new text, since the widgets were laid out while their text was
		// still empty.
		titleLabel.getParent().layout(true, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());
		composite.setLayout(LayoutBuilder.defaults().numColumns(2).margins(10, 10).create());

		Label popupImage = new Label(composite, SWT.NONE);
		popupImage.setImage(image);
		popupImage.setLayoutData(GridDataBuilder.swtDefaults().align(GridData.BEGINNING, GridData.CENTER).indent(10, 0).create());

		titleLabel = new Label(composite, SWT.NONE);
		titleLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(GridData.BEGINNING, GridData.CENTER).create());

		messageText = new Text(composite, SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		messageText.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).hint(computeMessageSize()).span(2, 1).create());

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (showCopyButton) {
			createButton(parent, COPY_BUTTON_ID, "Copy to clipboard", false);
			addSpacer(parent);
		}
		createButtons(parent, buttonLabels);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The copy button leaves the dialog open; every other id becomes the return code and
		// closes it.
		if (buttonId == COPY_BUTTON_ID) {
			copyMessage();
		} else {
			setReturnCode(buttonId);
			close();
		}
	}

	private void copyMessage() {
		Clipboard cb = null;
		try {
			cb = new Clipboard(getShell().getDisplay());
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new String[] {message}, new Transfer[] {textTransfer});
		} catch (Throwable t) {
			Dialogs.showErrorWithException(getShell(), "Error", "Failed to copy message to clipboard.", t);
			Logger.warn(t);
			return;
		} finally {
			if (null != cb) {
				cb.dispose();
			}
		}
		MessageDialog.openInformation(getShell(), "Copy Message", "The message was copied to the clipboard.");
	}

	private int clamp(int min, int value, int max) {
		if (value <= min) {
			return min;
		}
		if (value >= max) {
			return max;
		}
		return value;
	}

	private void createButtons(Composite parent, String[] buttonsLabels) {
		final boolean isMac = OperatingSystem.isMac();

		// Compute default button:
		// other platforms: first is default
		// Mac: the last button, or none
		int defaultButtonIndex = 0;

		final int buttonsCount = buttonsLabels.length;
		if (isMac) {
			if (defaultLast) {
				defaultButtonIndex = buttonsCount - 1;
			} else {
				// -1 matches no button id, so on Mac with defaultLast false no button is the
				// default.
				defaultButtonIndex = -1;
			}
		}

		// Mac: buttons are numbered with rightmost button as ID 0 and increasing left-ward
		if (isMac) {
			// Buttons are created last label first, but each keeps its label index as its id, so
			// the return code indexes buttonLabels on every platform.
			for (int i = 0; i < buttonsCount; i++) {
				final int j = buttonsCount - 1 - i;
				createButton(parent, j, buttonsLabels[j], defaultButtonIndex == j);
			}
		} else {
			for (int i = 0; i < buttonsCount; i++) {
				createButton(parent, i, buttonsLabels[i], defaultButtonIndex == i);
			}
		}

		this.buttonLabels = buttonsLabels;
	}

}
