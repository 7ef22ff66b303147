/*
 * Shows a caller-given label next to a row holding a server icon, the current connection text and
 * a Choose button. The button's listener first runs the before callback and then opens the
 * connection selector. If the user picks a connection, it replaces the text with that connection's
 * description and passes the choice to onChoice.
 */
package t3.utils.export.connection;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.connman.MongoConnectionInfo;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ConnectionPicker extends Composite {

	/**
	 * defaultPath is shown as the connection text until the user picks a connection.
	 */
	public ConnectionPicker(Composite composite, int style, String label, String defaultPath,
		Runnable before, Consumer<MongoConnectionInfo> onChoice) {
		super(composite, style);
		buildPicker(label, defaultPath, before, onChoice);
	}

	private void buildPicker(String label, String defaultPath, Runnable before, Consumer<MongoConnectionInfo> onChoice) {
		// Two columns: the caller's label first, then the inner icon, text and button row.
		setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());
		setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		Label lab = new Label(this, 0);
		lab.setText(label);
		Composite composite = new Composite(this, 0);
		composite.setLayout(LayoutBuilder.newCompactBuilder().setMargins(5, 5).setColumnCount(3).create());
		composite.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		Label serverIcon = new Label(composite, 0);
		serverIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		CLabel connectionText = new CLabel(composite, 0);
		connectionText.setLayoutData(GridDataBuilder.newBuilder().setIndents(0, 2).setGrab(true, false).create());
		connectionText.setText(defaultPath);
		Button b = new Button(composite, SWT.PUSH);
		b.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, false).create());
		b.setText("Choose");
		// The listener gets this picker so it can use its shell, and the CLabel so it can replace
		// the displayed text.
		b.addSelectionListener(new PickerButtonListener(this, before, connectionText, onChoice));
	}

}
