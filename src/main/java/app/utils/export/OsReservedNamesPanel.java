/*
 * Builds a panel where the user picks a replacement for each character that file names may not use
 * and, on Windows only, a prefix for file names the system reserves. Which controls exist depends
 * on OperatingSystem.isWindows(), and each public method checks that same condition or a null
 * field, so it only touches controls that were created. getValidationStatus reports which input is
 * still empty, buildSettings reads the controls into a FileNameOptions, and applySettings writes a
 * saved FileNameOptions back into them. Every text field has a verify listener that rejects any
 * edit containing a character NameValidator marks as invalid.
 */
package app.utils.export;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.NameValidator;
import app.utils.OperatingSystem;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class OsReservedNamesPanel {

	/**
	 * Created only on Windows; stays null elsewhere, and every method here checks for that.
	 */
	private Text prefixText;
	private Text lessThanText;
	private Text greaterThanText;
	private Text colonText;
	/**
	 * The fields for quote, backslash, question mark and asterisk are set only on Windows, and the
	 * ampersand field only on other systems.
	 */
	private Text quoteText;
	private Text slashText;
	private Text backslashText;
	private Text pipeText;
	private Text questionText;
	private Text asteriskText;
	private Text ampersandText;

	private Composite rootContainer;
	private Composite prefixGroup;
	private Composite replacementGroup;

	public OsReservedNamesPanel(Composite parent) {
		createContents(parent);
	}

	private void createContents(Composite parent) {
		rootContainer = new Composite(parent, SWT.NONE);
		rootContainer.setLayout(LayoutBuilder.newBuilder().setMakeColumnsEqualWidth(false).create());
		rootContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

		// The reserved-name prefix is shown only on Windows; on other systems prefixText stays
		// null.
		if (OperatingSystem.isWindows()) {
			createPrefixSection(rootContainer);
		}
		createReplacementSection(rootContainer);
	}

	private void createPrefixSection(Composite parent) {
		prefixGroup = new Composite(parent, SWT.NONE);
		prefixGroup.setLayout(LayoutBuilder.newBuilder().setColumnCount(3).create());
		prefixGroup.setLayoutData(GridDataBuilder.newBuilder().setGrab(true, false).create());

		Label label = new Label(prefixGroup, SWT.NONE);
		label.setText("Choose a prefix for files with OS reserved names:");

		prefixText = new Text(prefixGroup, SWT.BORDER);
		prefixText.setText("s3t");

		// The edit is refused when the typed or pasted text holds an invalid file-name character,
		// so the prefix can never contain one.
		prefixText.addVerifyListener(event -> {
			if (NameValidator.containsInvalidFileNameChar(event.text)) {
				event.doit = false;
			} else {
				event.doit = true;
			}
		});

		SwtUtils.createToolBar(
				prefixGroup,
				"The following file names are reserved on Windows and should not be used:\n\n"
				+ "CON, PRN, AUX, NUL\n\nCOM1, COM2, COM3, COM4,\nCOM5, COM6, COM7, COM8,\nCOM9\n\n"
				+ "LPT1, LPT2, LPT3, LPT4,\nLPT5, LPT6, LPT7, LPT8,\nLPT9\n\nQuillmark appends a prefix to"
				+ " files with these names to circumvent this restriction.",
				200);
	}

	/**
	 * Fills n grid cells with an empty label, which opens a gap between two character entries.
	 */
	private void addSpacer(Composite parent, int n) {
		Label l = new Label(parent, SWT.NONE);
		l.setText("");
		l.setLayoutData(
				GridDataBuilder
				.newFilledBuilder()
				.setSpan(n, 1)
				.create());
	}

	private void createReplacementSection(Composite parent) {
		Composite replacementLabelGroup = new Composite(parent, SWT.NONE);
		replacementLabelGroup.setLayout(
				LayoutBuilder
				.newCompactBuilder()
				.setColumnCount(2)
				.create());

		Label replacementLabel = new Label(replacementLabelGroup, SWT.NONE);
		replacementLabel.setLayoutData(
				GridDataBuilder
				.newFilledBuilder()
				.setAlignment(SWT.BEGINNING, SWT.CENTER)
				.create());
		replacementLabel.setText("Choose a replacement for OS reserved characters in file names:");

		SwtUtils.createToolBar(
				replacementLabelGroup,
				"Using the following characters in file names is restricted or otherwise discouraged:"
				+ "\n\n<, >, :, /, |, " + (OperatingSystem.isWindows() ? "\", \\, ?, *" : "&&") +
				"\n\nQuillmark replaces these characters in file names to circumvent this restriction.",
				200);

		// Each entry takes five columns: a label, a two-column text field and a two-column spacer,
		// and the last entry has no spacer. On Windows, 9 entries use 9×5−2 = 43 of the 84
		// columns, and elsewhere 6 entries use 28 of the 54, so all entries stay on one row.
		int charGroupColumnCount = OperatingSystem.isWindows() ? 84 : 54;

		replacementGroup = new Composite(parent, SWT.NONE);
		replacementGroup.setLayout(
				LayoutBuilder
				.newBuilder()
				.setColumnCount(charGroupColumnCount)
				.setMakeColumnsEqualWidth(true)
				.create());
		replacementGroup.setLayoutData(
				GridDataBuilder
				.newBuilder()
				.setGrab(true, false).setAlignment(SWT.FILL, SWT.BEGINNING)
				.create());


		// One listener shared by every replacement field; a replacement that is itself an invalid
		// file-name character is refused.
		VerifyListener vl = event -> {
			if (NameValidator.containsInvalidFileNameChar(event.text)) {
				event.doit = false;
			} else {
				event.doit = true;
			}
		};

		Label lessThanLabel = new Label(replacementGroup, SWT.NONE);
		lessThanLabel.setText("<");

		lessThanText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
		lessThanText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
		lessThanText.setText("_");
		// Each replacement is at most one character and starts as an underscore.
		lessThanText.setTextLimit(1);
		lessThanText.addVerifyListener(vl);

		addSpacer(replacementGroup, 2);

		Label greaterThanLabel = new Label(replacementGroup, SWT.NONE);
		greaterThanLabel.setText(">");

		greaterThanText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
		greaterThanText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
		greaterThanText.setText("_");
		greaterThanText.setTextLimit(1);
		greaterThanText.addVerifyListener(vl);

		addSpacer(replacementGroup, 2);

		Label colonLabel = new Label(replacementGroup, SWT.NONE);
		colonLabel.setText(":");

		colonText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
		colonText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
		colonText.setText("_");
		colonText.setTextLimit(1);
		colonText.addVerifyListener(vl);

		addSpacer(replacementGroup, 2);

		Label slashLabel = new Label(replacementGroup, SWT.NONE);
		slashLabel.setText("/");

		slashText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
		slashText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
		slashText.setText("_");
		slashText.setTextLimit(1);
		slashText.addVerifyListener(vl);

		addSpacer(replacementGroup, 2);

		Label pipeLabel = new Label(replacementGroup, SWT.NONE);
		pipeLabel.setText("|");

		pipeText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
		pipeText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
		pipeText.setText("_");
		pipeText.setTextLimit(1);
		pipeText.addVerifyListener(vl);

		addSpacer(replacementGroup, 2);

		if (OperatingSystem.isWindows()) {
			Label quoteLabel = new Label(replacementGroup, SWT.NONE);
			quoteLabel.setText("\"");

			quoteText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
			quoteText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
			quoteText.setText("_");
			quoteText.setTextLimit(1);
			quoteText.addVerifyListener(vl);

			addSpacer(replacementGroup, 2);

			Label backslashLabel = new Label(replacementGroup, SWT.NONE);
			backslashLabel.setText("\\");

			backslashText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
			backslashText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
			backslashText.setText("_");
			backslashText.setTextLimit(1);
			backslashText.addVerifyListener(vl);

			addSpacer(replacementGroup, 2);

			Label questionLabel = new Label(replacementGroup, SWT.NONE);
			questionLabel.setText("?");

			questionText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
			questionText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
			questionText.setText("_");
			questionText.setTextLimit(1);
			questionText.addVerifyListener(vl);

			addSpacer(replacementGroup, 2);

			Label asteriskLabel = new Label(replacementGroup, SWT.NONE);
			asteriskLabel.setText("*");

			asteriskText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
			asteriskText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
			asteriskText.setText("_");
			asteriskText.setTextLimit(1);
			asteriskText.addVerifyListener(vl);
		} else {
			Label ampersandLabel = new Label(replacementGroup, SWT.NONE);
			// In an SWT label, a single ampersand marks a mnemonic, so "&&" is needed to show one
			// literal "&".
			ampersandLabel.setText("&&");

			ampersandText = new Text(replacementGroup, SWT.BORDER | SWT.CENTER);
			ampersandText.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).create());
			ampersandText.setText("_");
			ampersandText.setTextLimit(1);
			ampersandText.addVerifyListener(vl);
		}
	}

	/**
	 * Checks the inputs in order: the prefix first (only when it exists), then the five
	 * replacements used on every system, then the replacements for this system. It returns the
	 * first gap it finds, or COMPLETE. Example: on Windows, a filled prefix with an empty asterisk
	 * field gives CHAR_REPLACEMENT_INCOMPLETE, while an empty prefix gives PREFIX_INCOMPLETE
	 * whatever the replacements hold.
	 */
	public ReservedNameStatus getValidationStatus() {
		if ((prefixText == null) || !prefixText.getText().isEmpty()) {
			if (replacementGroup == null) {
				return ReservedNameStatus.COMPLETE;
			}

			if (lessThanText.getText().isEmpty() ||
					greaterThanText.getText().isEmpty() ||
					colonText.getText().isEmpty() ||
					slashText.getText().isEmpty() ||
					pipeText.getText().isEmpty()) {
				return ReservedNameStatus.CHAR_REPLACEMENT_INCOMPLETE;
			}

			if (OperatingSystem.isWindows()) {
				return !quoteText.getText().isEmpty() && !backslashText.getText().isEmpty()
						&& !questionText.getText().isEmpty() && !asteriskText.getText().isEmpty() ?
								ReservedNameStatus.COMPLETE : ReservedNameStatus.CHAR_REPLACEMENT_INCOMPLETE;
			}

			return !ampersandText.getText().isEmpty() ? ReservedNameStatus.COMPLETE : ReservedNameStatus.CHAR_REPLACEMENT_INCOMPLETE;
		}

		return ReservedNameStatus.PREFIX_INCOMPLETE;
	}

	public FileNameOptions buildSettings() {
		// Without a prefix field, the options carry an empty prefix.
		String prefix = prefixText == null? "" : prefixText.getText();

		Map<String, String> replacements = new HashMap<>();

		if (replacementGroup != null) {
			replacements.put("<", lessThanText.getText());
			replacements.put(">", greaterThanText.getText());
			replacements.put(":", colonText.getText());
			replacements.put("/", slashText.getText());
			replacements.put("|", pipeText.getText());

			if (OperatingSystem.isWindows()) {
				replacements.put("\"", quoteText.getText());
				replacements.put("\\", backslashText.getText());
				replacements.put("?", questionText.getText());
				replacements.put("*", asteriskText.getText());
			} else {
				// The key is a single "&", even though the label shows "&&".
				replacements.put("&", ampersandText.getText());
			}
		}

		return new FileNameOptions(prefix, replacements);
	}

	/**
	 * Maps all ten characters to their fields, including the ones this system never created. The
	 * null check skips those missing fields, and it also skips characters the saved options have
	 * no entry for, so those fields keep their current text.
	 */
	public void applySettings(FileNameOptions fileNameOptions) {
		if (prefixText != null) {
			prefixText.setText(fileNameOptions.getPrefix());
		}

		Map<String, Text> charMappings = new HashMap<>();

		charMappings.put("<", lessThanText);
		charMappings.put(">", greaterThanText);
		charMappings.put(":", colonText);
		charMappings.put("/", slashText);
		charMappings.put("|", pipeText);
		charMappings.put("\"", quoteText);
		charMappings.put("\\", backslashText);
		charMappings.put("?", questionText);
		charMappings.put("*", asteriskText);
		charMappings.put("&", ampersandText);

		Set<String> keys = charMappings.keySet();

		for (String currentKey : keys) {
			Text currentText = charMappings.get(currentKey);
			String currentVal = (String) fileNameOptions.getReplacements().get(currentKey);

			if ((currentText != null) && (currentVal != null)) {
				currentText.setText(currentVal);
			}
		}
	}

	public void setVisible(boolean visible) {
		rootContainer.setVisible(visible);
	}

}
