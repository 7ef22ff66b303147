/*
 * Flips whether the key passphrase field shows its text and swaps the tool item's eye icon to
 * match. Echo character 0 means the text is shown in clear, and masking restores the dialog's
 * shared echoChar.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.ImageCache;

class PassphraseEchoToggle extends SelectionAdapter {

	ConnectionDialog owner;
	ToolItem toolItem;

    PassphraseEchoToggle(ConnectionDialog connectionDialog, ToolItem tool) {
		super();

		owner = connectionDialog;
		toolItem = tool;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		// The current state is read from the field itself each time, so this handler keeps no flag
		// of its own.
		if (owner.keyPasswordText.getEchoChar() == 0) {
			// shown in clear - mask it
			owner.keyPasswordText.setEchoChar(owner.echoChar);
			toolItem.setImage(ImageCache.getImage("/t3/utils/fc/connman/16x16/eye.png"));
		}
		else {
			// masked - show it in clear
			owner.keyPasswordText.setEchoChar((char) 0);
			toolItem.setImage(ImageCache.getImage("/t3/utils/fc/connman/16x16/eye-blocked_tn.png"));
		}
	}

}
