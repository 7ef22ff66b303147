package t3.utils.gui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 Listener used to handle resize events, to flip the {@link BaseDialog#userResized}
 flag, so that resize methods can adjust behavior if the dialog has been resized
 since being opened.
 */
@SuppressWarnings("ClassCanBeRecord")
class UserResizeListener implements Listener {
	final BaseDialog dialog;

	UserResizeListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleEvent(Event e) {
		// Also set by resizes done in code; resizeToContents restores the flag afterwards.
		this.dialog.userResized = true;
	}
}
