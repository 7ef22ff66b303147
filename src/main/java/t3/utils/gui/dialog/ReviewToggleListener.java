/*
 * Toggles the crash dialog's details area. It creates the area when absent; otherwise it disposes
 * it and clears the reference so the next click rebuilds it. The label flips by comparing the
 * current text with "Review Details", then the dialog resizes to fit.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ReviewToggleListener extends SelectionAdapter {
	final CrashReportDialog owner;
	final Button reviewButton;

	ReviewToggleListener(CrashReportDialog owner, Button reviewButton) {
		this.owner = owner;
		this.reviewButton = reviewButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.detailsComposite == null) {
			owner.createDetailsArea();
		}
		else {
			owner.detailsComposite.dispose();
			owner.detailsComposite = null;
		}

		reviewButton.setText(reviewButton.getText().equals("Review Details") ? "Hide Details" : "Review Details");
		owner.resizeToContents();
	}
}
