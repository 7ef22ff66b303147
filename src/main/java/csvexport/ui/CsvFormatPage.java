/*
 * Builds the CSV format page and keeps a working CsvExportOptions that the widget listeners in
 * this package update as the user edits. The constructor builds the controls from default options.
 * loadSettings swaps in another options object and reselects the controls from it, while
 * storeSettings copies the five format values back into a caller's object. Each listener reads
 * page.settings when its event fires, so after a load it writes into the new object without being
 * registered again.
 */
package csvexport.ui;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.export.wizard.CsvExportOptions;
import app.export.wizard.SortedFieldList;
import app.utils.export.formatoptions.Delimiter;
import t3.dataman.wizard.ObservableSubject;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CsvFormatPage implements PageContent {
	
	private final String title = "Choose CSV format options";
	
	private final SortedFieldList exportConfig;
	private final WizardCallbacks pageHost;
	private final ObservableSubject state = new ObservableSubject();
	
	/**
	 * Preset radio buttons mapped to their delimiter characters, kept in creation order;
	 * refreshControls uses it to decide whether a loaded delimiter matches a preset.
	 */
	private final Map<Button, Character> presetButtons = new LinkedHashMap<>();
	private Button otherButton;
	private Text delimiterText;
	private Text quoteText;
	private Combo separatorCombo;
	private Button escapeButton;
	private Button nullFieldsButton;
	
	@Override public String getTitle() {
		return title;
	}
	
	/**
	 * Working copy of the format options that every listener writes into. The controls are built
	 * from it in the constructor and reselected from it on each later load.
	 */
	CsvExportOptions settings = new CsvExportOptions();

	public void loadSettings(CsvExportOptions options) {
		// A null argument falls back to fresh default options instead of failing later in
		// refreshControls.
		this.settings = Optional.ofNullable(options).orElse(new CsvExportOptions());
		refreshControls();
		state.notifyObservers();;
	}
	
	private void refreshControls() {
		// Stays true only while no preset matches, so the Other button ends up selected exactly
		// when the delimiter equals none of the preset characters.
		boolean useCustom = true;
		for(Map.Entry<Button, Character> preset : presetButtons.entrySet()) {
			// The char is compared with the boxed preset value after unboxing, and every preset is
			// set to true or false explicitly, so no earlier selection lingers.
			boolean match = settings.delimiter == preset.getValue();
			preset.getKey().setSelection(match);
			useCustom &= !match;
		}
		otherButton.setSelection(useCustom);
		if(useCustom) {
			// When a preset matches, the Other text keeps whatever it held before. Setting the
			// text here fires OtherDelimiterTextListener, which selects Other and writes the same
			// delimiter back.
			delimiterText.setText(String.valueOf(settings.delimiter));
		}
		// This setText also fires QuoteCharListener, which writes the same character back into
		// settings.
		quoteText.setText(String.valueOf(settings.encapsulator));
		// Combo index 0 is the Unix item and index 1 is the Windows item, matching the order set
		// in createControl and read by RecordSeparatorListener.
		separatorCombo.select(settings.isUnixLF? 0 : 1);
		escapeButton.setSelection(settings.isEscapeControlChars);
		nullFieldsButton.setSelection(settings.exportNullFieldsAsEmptyStrings);
	}
	
	/**
	 * Copies delimiter, quote, null handling, escaping and line ending from the working copy into
	 * options, which must not be null; the page keeps its own object.
	 */
	public void storeSettings(CsvExportOptions options) {
		options.delimiter = settings.delimiter;
		options.encapsulator = settings.encapsulator;
		options.exportNullFieldsAsEmptyStrings = settings.exportNullFieldsAsEmptyStrings;
		options.isEscapeControlChars = settings.isEscapeControlChars;
		options.isUnixLF = settings.isUnixLF;
		
	}

	/**
	 * The settings field initializer runs before this body, so createControl builds every control
	 * from default options.
	 */
	public CsvFormatPage(SortedFieldList exportConfig, Composite parent, WizardCallbacks pageHost) {
		this.exportConfig = exportConfig;
		this.pageHost = pageHost;
		createControl(parent);
	}

	private void createControl(Composite parent) {
		
		Group row = new Group(parent, SWT.SHADOW_NONE);
		row.setText("Choose delimiters");
		row.setLayoutData(
			GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
		row.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).spacing(20, 5).create());
		
		// Same rule as in refreshControls: cleared as soon as a preset matches the starting
		// delimiter.
		boolean useCustom = true;
		
		Delimiter [] defaults = {
			Delimiter.COMMA,
			Delimiter.SEMICOLON,
			Delimiter.TAB,
			Delimiter.SPACE,
			Delimiter.DOT,
			Delimiter.AMPERSAND,
			Delimiter.DASH,
			Delimiter.SLASH,
		};
		
		for(Delimiter delimiter : defaults) {
			Button button = new Button(row, SWT.RADIO);
			button.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.FILL).create());
			button.setText(delimiter.getDescription());
			char c = delimiter.getDelimiter();
			// Each preset gets its own listener carrying its character, so selecting the button
			// writes that character into settings.
			button.addSelectionListener(new DelimiterSelectionListener(this, button, c));
			presetButtons.put(button, c);
			if(settings.delimiter == c) {
				button.setSelection(true);
				useCustom = false;
			}
		}
		
		Button other = new Button(row, SWT.RADIO);
		otherButton = other;
		other.setText("Other:");
		other.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.LEFT, SWT.FILL).create());
		
		Text delimText = new Text(row, SWT.BORDER);
		delimText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).create());
		// The limit keeps the custom delimiter to one character, which the listeners read with
		// charAt(0).
		delimText.setTextLimit(1);
		delimiterText = delimText;
		
		if(useCustom) {
			other.setSelection(true);
			// This text is set before the modify listener below is added, so it does not fire
			// OtherDelimiterTextListener during construction.
			delimText.setText(String.valueOf(settings.delimiter));
		}
		
		delimText.addModifyListener(new OtherDelimiterTextListener(this, other, delimText));
		
		other.addSelectionListener(new OtherDelimiterButtonListener(this, delimText, other));
		
		Composite row2 = new Composite(parent, SWT.NONE);
		row2.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).create());
		Label label2 = new Label(row2, SWT.NONE);
		label2.setText("Encapsulate complex values with:");
		Text quoteChar = new Text(row2, SWT.BORDER);
		quoteChar.setTextLimit(1);
		quoteText = quoteChar;
		// This is set before QuoteCharListener is attached, so the initial value is not echoed
		// back into settings.
		quoteChar.setText(String.valueOf(settings.encapsulator));
		quoteChar.setLayoutData(GridDataBuilder.fillDefaults().hint(50, -1).create());
		quoteChar.addModifyListener(new QuoteCharListener(this, quoteChar));
		
		Composite row3 = new Composite(parent, SWT.NONE);
		row3.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).create());
		Label label3 = new Label(row3, SWT.NONE);
		label3.setText("Record Separator:");
		Combo recordSeparatorCombo = new Combo(row3, SWT.DROP_DOWN | SWT.READ_ONLY);
		recordSeparatorCombo.setItems("Unix (\\n)", "Windows (\\r\\n)");
		separatorCombo = recordSeparatorCombo;
		recordSeparatorCombo.select(settings.isUnixLF? 0 : 1);
		recordSeparatorCombo.setLayoutData(GridDataBuilder.fillDefaults().create());
		recordSeparatorCombo.addSelectionListener(new RecordSeparatorListener(this, recordSeparatorCombo));
		
		Button row4 = new Button(parent, SWT.CHECK);
        row4.setText("Escape control characters in strings (with \\)");
        row4.setSelection(settings.isEscapeControlChars);
        escapeButton = row4;
        row4.addSelectionListener(new EscapeControlListener(this, row4));
        
        Button row5 = new Button(parent, SWT.CHECK);
        row5.setText("Leave null fields empty");
        row5.setSelection(settings.exportNullFieldsAsEmptyStrings);
        nullFieldsButton = row5;
        row5.addSelectionListener(new NullFieldsListener(this, row5));
	}
	
	/**
	 * Casts model to CsvExportOptions, throwing ClassCastException for any other type, and copies
	 * this page's settings into it.
	 */
	@Override public void loadModel(Serializable model) {
		storeSettings((CsvExportOptions)model);
	}
	
	/**
	 * Casts model the same way and makes it the page's working copy, reselecting every control.
	 */
	@Override public void updateModel(Serializable model) {
		loadSettings((CsvExportOptions)model);
	}
}
