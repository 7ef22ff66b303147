/*
 * Button listener behind ConnectionPicker. It holds the callbacks and the label it needs to update
 * the picker after the user makes a choice.
 */
package t3.utils.export.connection;

import java.util.function.Consumer;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;

/**
 * Show the connection selection window when the button to select a connection is clicked.
 */
class PickerButtonListener extends SelectionAdapter {
	final Runnable beforeChoose;
	final CLabel nameLabel;
	final Consumer onChosen;
	final ConnectionPicker picker;

	PickerButtonListener(ConnectionPicker connectionPicker, Runnable beforeChoose, CLabel label,
		Consumer onChosen) {
		this.picker = connectionPicker;
		this.beforeChoose = beforeChoose;
		this.nameLabel = label;
		this.onChosen = onChosen;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		// The before callback runs on every click, even when the user then cancels the selection.
		beforeChoose.run();
		MongoConnectionInfo c = ConnectionManager.getInstance().selectConnection(picker.getShell());
		// A null result means no connection was chosen, and the label and onChosen are then left
		// untouched.
		if (c != null) {
			nameLabel.setText(c.getFullDescription());
			onChosen.accept(c);
		}
	}
}
