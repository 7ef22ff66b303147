package app.solrinia.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Progress of a running analysis: a message, a bar from 0 to 100 and a button that stops the run,
 * which then shows the partial result.
 */
class RuleNodeV extends Composite {

	private final Label messageLabel;
	final ProgressBar progressBar;
	final Button runButton;

	RuleNodeV(AnalysisTab tab) {
		super(tab.resultContainer, SWT.NONE);
		setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
		// This empty label and the one at the end take up the spare height, which keeps the
		// message, bar and button centred vertically.
		new Label(this, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		messageLabel = new Label(this, SWT.CENTER);
		messageLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		progressBar = new ProgressBar(this, SWT.SMOOTH | SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		runButton = new Button(this, SWT.PUSH);
		runButton.setText("Stop");
		runButton.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).create());
		runButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			// Disabled first, so a second click cannot ask to cancel the same run again.
			runButton.setEnabled(false);
			tab.analysisController.cancelTask(tab);
		}));
		new Label(this, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		addFocusListener(tab.focusListener);
	}

	void setMessage(String message) {
		messageLabel.setText(message);
		// The new text may be longer than the old one, so the label is laid out again to avoid
		// clipping.
		layout(true);
	}

	/**
	 * Percent runs from 0 to 100, the range set on the bar above.
	 */
	void setProgress(int percent) {
		progressBar.setSelection(percent);
	}
}
