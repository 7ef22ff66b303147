package app.solrinia.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import com.mongodb.BasicDBObject;

import t3.model.DbNode;
import t3.model.SampleMode;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * The settings of an analysis run: the query and sort that select the documents, how many of them
 * are sampled, and whether array elements are summarised.
 */
class QueryPanel extends Composite {

	/**
	 * MODE_NAMES and MODES are parallel: the combo index picks from MODES. Keep their order and
	 * length the same.
	 */
	private static final String[] MODE_NAMES = {"All documents", "First documents", "Last documents", "Random documents"};
	private static final SampleMode[] MODES = {SampleMode.ALL_DOCS, SampleMode.FIRST_DOCS, SampleMode.LAST_DOCS, SampleMode.RANDOM_DOCS};

	private final Text queryText;
	private final Text sortText;
	private final Combo modeCombo;
	private final Spinner sizeSpinner;
	private final Button omitArraysCheck;

	QueryPanel(AnalysisTab tab, DbNode source) {
		super(tab.resultContainer, SWT.NONE);
		setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).create());

		new Label(this, SWT.NONE).setText("Query:");
		queryText = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		queryText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(-1, 60).create());
		queryText.setText("{}");

		new Label(this, SWT.NONE).setText("Sort:");
		sortText = new Text(this, SWT.BORDER);
		sortText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		sortText.setText("{}");

		new Label(this, SWT.NONE).setText("Analyze:");
		Composite sampling = new Composite(this, SWT.NONE);
		sampling.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).create());
		modeCombo = new Combo(sampling, SWT.READ_ONLY);
		modeCombo.setItems(MODE_NAMES);
		// Index 3 is random sampling, so the spinner correctly starts enabled even though its
		// listener only reacts to changes.
		modeCombo.select(3);
		sizeSpinner = new Spinner(sampling, SWT.BORDER);
		// The minimum of 1 keeps a sample from being empty.
		sizeSpinner.setMinimum(1);
		sizeSpinner.setMaximum(Integer.MAX_VALUE);
		sizeSpinner.setSelection(1000);
		// The size means nothing for ALL_DOCS, so the spinner is disabled then.
		modeCombo.addListener(SWT.Selection, e -> sizeSpinner.setEnabled(getSamplingMethod() != SampleMode.ALL_DOCS));

		new Label(this, SWT.NONE);
		omitArraysCheck = new Button(this, SWT.CHECK);
		omitArraysCheck.setText("Omit array elements");
		addFocusListener(tab.focusListener);
	}

	SampleMode getSamplingMethod() {
		int index = modeCombo.getSelectionIndex();
		// No selection, index -1, is treated as all documents.
		return index < 0 ? SampleMode.ALL_DOCS : MODES[index];
	}

	/** The number of documents sampled; all documents are read in ALL_DOCS mode. */
	int getSampleSize() {
		return sizeSpinner.getSelection();
	}

	/** Whether array elements are left out of the analysis. */
	boolean getSampleLimit() {
		return omitArraysCheck.getSelection();
	}

	String getQuery() {
		return orEmptyDocument(queryText.getText());
	}

	/**
	 * Despite its name, this returns the sort text.
	 */
	String getFilter() {
		return orEmptyDocument(sortText.getText());
	}

	private static String orEmptyDocument(String text) {
		// Blank text becomes "{}"; anything else is returned trimmed.
		return text.trim().isEmpty() ? "{}" : text.trim();
	}

	/** The query and the sort must be JSON documents; an invalid one is reported. */
	boolean isValid() {
		// The query is checked first. The short-circuit means at most one error dialog appears.
		return isDocument(getQuery(), "query") && isDocument(getFilter(), "sort");
	}

	private boolean isDocument(String text, String what) {
		try {
			// The text is parsed only to check it; the parsed document is discarded and the
			// parser's message is shown on failure.
			BasicDBObject.parse(text);
			return true;
		} catch (RuntimeException e) {
			Dialogs.showError(getShell(), "Invalid " + what, "The " + what + " is not a valid JSON document: " + e.getMessage());
			return false;
		}
	}
}
