/*
 * Switches the source input between a multi-line editor page and a single-line text page held in a
 * StackLayout. The current text is copied across on each switch, so the text carries over when the
 * view changes.
 */
package app.compare.table;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class SourceToggleListener extends SelectionAdapter {

	final ComparisonPanel panel;
	final StackLayout layout;
	final Composite container;
	final Composite multiLinePage, singleLinePage;


	SourceToggleListener(ComparisonPanel panel, StackLayout layout, Composite multiLinePage, Composite singleLinePage, Composite container) {
		this.panel = panel;
		this.layout = layout;
		this.multiLinePage = multiLinePage;
		this.singleLinePage = singleLinePage;
		this.container = container;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		if (panel.sourceToggle.getSelection()) {
			panel.editorText.setText(panel.sourceText.getText());
			layout.topControl = multiLinePage;

		} else {
			panel.sourceText.setText(panel.editorText.getText());
			layout.topControl = singleLinePage;

		}

		// The container must be laid out again for the new top control to appear; both flags force
		// the children to recompute too.
		container.layout(true, true);
	}

}
