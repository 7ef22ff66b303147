/*
 * Builds a wizard page of CSV export settings whose widgets and listener classes all share one
 * CsvOptions object held in options. createContent lays out a preset combo, delimiter radio
 * buttons with an Other field, an encapsulator field, a record separator combo and three check
 * boxes, then calls applyOptions to show the current settings. Listeners in the same package read
 * and write the dialog's package-private widget fields and options directly as the user edits.
 * canProceed writes options back to the property store.
 */
package app.utils.export;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CsvOptionsDialog extends BasePage {
    /**
     * Field initializers run after the super constructor returns, so this builds the options from
     * whatever store BasePage holds by then, before any widget exists.
     */
    CsvOptions options = new CsvOptions(getPropertyStore());
    /**
     * Maps each listed delimiter character to its radio button; applyOptions and
     * PresetSelectionListener use it to select the button for a character, and a character with no
     * entry is shown through the Other field.
     */
    Map<Character, Button> delimiterButtons;
    Button otherButton;
    Text otherDelimiterText;
    Text encapsulatorText;
    Combo recordSeparatorCombo;
    Combo presetCombo;
    Button escapeControlButton;
    Button nullEmptyButton;
    Button columnHeadersButton;

    public CsvOptionsDialog(PropertyStore store) {
        super("Choose CSV format options", store);
    }

    @Override
    protected LayoutBuilder createLayout() {
        return LayoutBuilder.builder().margins(10, 10);
    }

    @Override
    protected void createContent(Composite parent) {
        Composite presetComp = new Composite(parent, SWT.NONE);
        presetComp.setLayout(LayoutBuilder.builder().margins(0, 0).columns(2).create());
        Label lblPreset = new Label(presetComp, SWT.NONE);
        lblPreset.setText("CSV Settings Preset:");
        presetCombo = new Combo(presetComp, SWT.DROP_DOWN | SWT.READ_ONLY);
        presetCombo.setLayoutData(GridDataBuilder.fillBuilder().create());
        // Items are the names of CSVFormat.Predefined constants, which PresetSelectionListener
        // turns back into formats by name; Custom is inserted before them, so index 0 always means
        // no preset.
        presetCombo.setItems(Arrays.stream(CSVFormat.Predefined.values()).map(String::valueOf).toArray(String[]::new));
        presetCombo.add("Custom", 0);
        presetCombo.select(0);
        presetCombo.addSelectionListener(new PresetSelectionListener(this));


        Group delimiterComp = new Group(parent, SWT.SHADOW_NONE);
        delimiterComp.setText("Choose delimiters");
        delimiterComp.setLayoutData(GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        delimiterComp.setLayout(LayoutBuilder.builder().columns(2).equalWidth(false).spacing(20, 5).create());
        // Only these delimiters get radio buttons and entries in delimiterButtons; any other saved
        // character goes to the Other field.
        Delimiter[] delimitersTop = new Delimiter[]{Delimiter.COMMA, Delimiter.SEMICOLON, Delimiter.TAB, Delimiter.SPACE, Delimiter.DOT, Delimiter.AMPERSAND, Delimiter.DASH, Delimiter.SLASH};

        delimiterButtons = new HashMap<>();
        for (Delimiter delimiter : delimitersTop) {
            Button b = new Button(delimiterComp, SWT.RADIO);
            b.setLayoutData(GridDataBuilder.defaultBuilder().grab(false, true).align(SWT.LEFT, SWT.FILL).create());
            b.setText(delimiter.getDescription());
            char del = delimiter.getDelimiter();
            // The listener keeps this button and its character so a later selection event can set
            // options.delimiter.
            b.addSelectionListener(new DialogDelimiterSelectionListener(this, b, del));
            delimiterButtons.put(del, b);
        }



        otherButton = new Button(delimiterComp, SWT.RADIO);
        otherButton.setText("Other:");
        otherButton.setLayoutData(GridDataBuilder.defaultBuilder().grab(false, true).align(SWT.LEFT, SWT.FILL).create());
        otherDelimiterText = new Text(delimiterComp, SWT.BORDER);
        otherDelimiterText.setLayoutData(GridDataBuilder.fillBuilder().align(SWT.LEFT, SWT.CENTER).grab(false, false).create());
        // Limits input to one character, since a delimiter is a single char.
        otherDelimiterText.setTextLimit(1);
        otherDelimiterText.addModifyListener(new DialogDelimiterTextListener(this));
        otherButton.addSelectionListener(new DialogOtherDelimiterSelectionListener(this));


        Composite encapsComp = new Composite(parent, SWT.NONE);
        encapsComp.setLayout(LayoutBuilder.builder().margins(0, 0).columns(2).create());
        Label encapsLbl = new Label(encapsComp, SWT.NONE);
        encapsLbl.setText("Encapsulate complex values with:");
        encapsulatorText = new Text(encapsComp, SWT.BORDER);
        encapsulatorText.setTextLimit(1);
        encapsulatorText.setLayoutData(GridDataBuilder.fillBuilder().hint(50, -1).create());
        encapsulatorText.addKeyListener(new EncapsulatorKeyListener(this));

        Composite recordSeparatorComp = new Composite(parent, SWT.NONE);
        recordSeparatorComp.setLayout(LayoutBuilder.builder().margins(0, 0).columns(2).create());
        Label lblRecordSeparator = new Label(recordSeparatorComp, SWT.NONE);
        lblRecordSeparator.setText("Record Separator:");
        recordSeparatorCombo = new Combo(recordSeparatorComp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Index 0 is Unix and index 1 is Windows; applyOptions and PresetSelectionListener both
        // rely on this order.
        recordSeparatorCombo.setItems(new String[]{"Unix (\\n)", "Windows (\\r\\n)"});
        recordSeparatorCombo.setLayoutData(GridDataBuilder.fillBuilder().create());
        recordSeparatorCombo.addSelectionListener(new LineFeedSelectionListener(this));

        escapeControlButton = new Button(parent, SWT.CHECK);
        escapeControlButton.setText("Escape control characters in strings (with \\)");
        escapeControlButton.addSelectionListener(new DialogEscapeControlCharsListener(this));

        nullEmptyButton = new Button(parent, SWT.CHECK);
        nullEmptyButton.setText("Leave null fields empty");
        nullEmptyButton.addSelectionListener(new NullAsEmptyListener(this));


        columnHeadersButton = new Button(parent, SWT.CHECK);
        columnHeadersButton.setText("Add column headers");
        columnHeadersButton.addSelectionListener(new ColumnHeadersListener(this));


        // Must run after every widget above exists, because it sets each of them from options.
        applyOptions(options);
        // Marks the page complete at once, without waiting for any input.
        setPageComplete(true);
    }

    /**
     * Sets every widget from the given options and leaves the options field itself untouched;
     * createContent and setOptions call it.
     */
    protected final void applyOptions(CsvOptions csvOptions) {
        // Setting an SWT radio in code does not clear its siblings, so every delimiter radio and
        // Other are cleared before one is set.
        delimiterButtons.values().forEach(v -> v.setSelection(false));
        otherButton.setSelection(false);
        if (delimiterButtons.containsKey(csvOptions.delimiter)) {
                delimiterButtons.get(csvOptions.delimiter).setSelection(true);
        } else {
            // A character without a button selects Other and shows the character in its text
            // field.
            otherButton.setSelection(true);
            otherDelimiterText.setText(String.valueOf(csvOptions.delimiter));
        }

        encapsulatorText.setText(String.valueOf(csvOptions.encapsulator));
        // isUnixLF true selects index 0 (Unix), false selects index 1 (Windows).
        recordSeparatorCombo.select(csvOptions.isUnixLF ? 0 : 1);
        escapeControlButton.setSelection(csvOptions.isEscapeControlChars);
        nullEmptyButton.setSelection(csvOptions.exportNullFieldsAsEmptyStrings);
        columnHeadersButton.setSelection(csvOptions.isAddColHeaders);
        // Finds the item equal to the saved preset name and falls back to Custom at index 0 when
        // the name is null or not listed; a saved Excel selects the Excel entry.
        int idx = presetCombo.indexOf(
            Arrays.stream(presetCombo.getItems())
                .filter(s -> s.equals(csvOptions.csvPreset))
                .findAny()
                .orElse("Custom"));
        presetCombo.select(idx);
    }

    public CsvOptions getOptions() {
        return options;
    }

    /**
     * Replaces the shared options object and refreshes every widget; listeners read dialog.options
     * on each event, so later edits land in the new object.
     */
    final void setOptions(CsvOptions options) {
        this.options = options;
        applyOptions(options);
    }

    @Override
    public boolean canProceed() {
        // Options are saved only when the base page allows proceeding; otherwise nothing is
        // written.
        boolean canProceed = super.canProceed();
        if (!canProceed) {
            return false;
        }
        options.save(this.getPropertyStore());
        return true;
    }
}
