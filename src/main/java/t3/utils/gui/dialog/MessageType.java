package t3.utils.gui.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * An enum wrapping the message dialog kind and system icon of a message: Error,
 * Warning, and Information.
 */
public enum MessageType {

	ERROR(MessageDialog.ERROR, SWT.ICON_ERROR),
	WARNING(MessageDialog.WARNING, SWT.ICON_WARNING),
	INFORMATION(MessageDialog.INFORMATION, SWT.ICON_INFORMATION);

	/**
	 * id is a MessageDialog kind constant and imageID an SWT system icon constant.
	 */
	public final int id;
	public final int imageID;

	MessageType(int style, int icon) {
		this.id = style;
		this.imageID = icon;
	}

	/**
	 * The system image is owned by the display and must not be disposed by callers.
	 */
	Image getImage(Shell shell) {
		return shell.getDisplay().getSystemImage(imageID);
	}
}
