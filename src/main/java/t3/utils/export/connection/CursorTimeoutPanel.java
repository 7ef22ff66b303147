/*
 * A single checkbox for disabling the cursor idle timeout, checked by default, with a help toolbar
 * beside it.
 */
package t3.utils.export.connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class CursorTimeoutPanel extends Composite {

	public CursorTimeoutPanel(Composite composite, int style) {
		super(composite, style);
		addCursorTimeoutOption();
	}

	private void addCursorTimeoutOption() {

		// Two columns hold the checkbox and its help toolbar side by side.
		setLayout(LayoutBuilder.newBuilder().setColumnCount(2).create());
		setLayoutData(GridDataBuilder.newBuilder().create());

		Button cb = new Button(this, SWT.CHECK);
		cb.setText("Disable cursor timeout");
		cb.setSelection(true);
		SwtUtils.createToolBar(this,
			"Disables MongoDB idle cursor timeout. This ensures a cursor never times out in the middle of an operation.\n" +
				"(Uncheck this if you encounter issues with zombie cursors after exporting)",
			200);
	}

}
