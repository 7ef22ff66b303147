/*
 * Container for one result view. It fills its parent with no spacing and creates a notification
 * bar as its first child. It also holds a separate control slot that callers fill through
 * setControl; the panel itself never creates that control.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.dataman.notification.NotificationBar;
import t3.dataman.notification.Notifier;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class ResultPanel extends Composite {
	private Control control;
	private Notifier resultView;

	public ResultPanel(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder
				.fillDefaults()
				.spacing(0, 0)
				.create());
		setLayoutData(GridDataBuilder.fillDefaults()
				.grab(true, true)
				.create());
		resultView = new NotificationBar(this, SWT.NONE);
	}

	public Control getControl() {
		return control;
	}
	public void setControl(Control control) {
		this.control = control;
	}

	public Notifier getResultView() {
		return resultView;
	}
}
