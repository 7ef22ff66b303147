/*
 * Lets the user assign up to six colors to document field types for the tree and table views.
 * createTab copies the stored colors and type assignments into the colors and values arrays. It
 * then shows one row per slot with a color swatch label, a read-only type combo and an edit
 * button, each with listeners attached. values holds combo indexes into typeNames, where index 0
 * means no type. validate turns those indexes back into FieldType values and stores both lists in
 * the settings, never reporting an error.
 */
package t3.utils.gui.prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.utils.ColorUtils;
import app.utils.document.FieldType;
import t3.utils.settings.AppSettings;
import t3.utils.ui.ColorMenus;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class TypeColorsTab implements SettingsTab {
    /**
     * Number of rows; every per-slot array and both saved lists have exactly this length.
     */
    private static final int SLOT_COUNT = 6;
    /**
     * Combo entries in order; a slot's value is an index into this list, so 'None' must stay at
     * index 0 to mean FieldType.UNKNOWN. Entries are cast to String when read because the list is
     * raw.
     */
    private List typeNames = Arrays.asList(
            "None",
            FieldType.NULL.toString(),
            FieldType.OBJECT_ID.toString(),
            FieldType.DBREF.toString(),
            FieldType.OBJECT.toString(),
            FieldType.ARRAY.toString(),
            FieldType.STRING.toString(),
            FieldType.NUMBER.toString(),
            FieldType.NUMBER_INT.toString(),
            FieldType.NUMBER_LONG.toString(),
            FieldType.NUMBER_DECIMAL.toString(),
            FieldType.BOOLEAN.toString(),
            FieldType.DATE.toString(),
            FieldType.TIMESTAMP.toString(),
            FieldType.CODE.toString(),
            FieldType.CODE_WITH_SCOPE.toString(),
            FieldType.REGEX.toString(),
            FieldType.BINARY.toString(),
            FieldType.SYMBOL.toString(),
            FieldType.MIN_KEY.toString(),
            FieldType.MAX_KEY.toString()
    );

    /**
     * Color per slot in the int form kept in settings; slots beyond the stored list stay 0.
     */
    int[] colors = new int[SLOT_COUNT];
    /**
     * Selected typeNames index per slot; the default 0 is 'None'.
     */
    int[] values = new int[SLOT_COUNT];
    Label[] colorLabels = new Label[SLOT_COUNT];
    Combo[] typeCombos = new Combo[SLOT_COUNT];
    private Button[] editButtons = new Button[SLOT_COUNT];

    @Override
    public TabItem createTab(TabFolder parent) {
        TabItem tabItem = new TabItem(parent, SWT.NONE);
        tabItem.setText("Type Colors");

        var settings = AppSettings.getInstance();
        var colorSlots = settings.getTypeColorSlots();
        var assignments = settings.getTypeColorAssignments();

        // Shorter stored lists leave trailing slots at their defaults, e.g. four stored colors
        // leave slots 4 and 5 at 0; entries past six are ignored.
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (i < colorSlots.size()) {
                colors[i] = colorSlots.get(i);
            }

            if (i < assignments.size()) {
                var t = assignments.get(i);
                // Turns the stored type into its combo position; UNKNOWN becomes 0, 'None'.
                var index = indexOfType(t);
                values[i] = index;
            }
        }

        Composite composite = new Composite(parent, SWT.NONE);
        tabItem.setControl(composite);

        composite.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(true)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        Label label = new Label(composite, SWT.NONE);
        label.setText("Configure colors to be used in the tree or table view:");

        Composite buttonGrid = new Composite(composite, SWT.NONE);
        buttonGrid.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, true)
                .create());
        buttonGrid.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(3)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        for (int i = 0; i < SLOT_COUNT; i++) {
            // Copied into an effectively final local so each row's listeners keep their own slot
            // number.
            int slotIndex = i;

            Label imgLabel = new Label(buttonGrid, SWT.NONE);
            imgLabel.setText("    ");
            imgLabel.setBackground(ColorUtils.toColor(parent.getDisplay(), colors[i]));

            colorLabels[i] = imgLabel;

            Combo typeCombo = new Combo(buttonGrid, SWT.READ_ONLY);
            typeCombo.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.FILL, SWT.CENTER)
                    .setGrab(true, false)
                    .create());

            // Every combo gets the same entries in typeNames order, so a combo index equals a list
            // index.
            typeNames.forEach(t -> typeCombo.add(((String) t)));

            // Preselects the loaded assignment, so the combo starts in step with values[i].
            typeCombo.select(values[i]);

            typeCombo.addSelectionListener(new ExclusiveComboListener(this, slotIndex));

            typeCombos[i] = typeCombo;

            Button editButton = new Button(buttonGrid, SWT.NONE);
            editButton.setImage(ColorMenus.swatchImage);
            editButton.setToolTipText("Edit the type color for this slot");
            editButton.addSelectionListener(new ColorPickListener(this, buttonGrid, slotIndex));

            editButtons[i] = editButton;
        }

        Button saveButton = new Button(buttonGrid, SWT.NONE);
        saveButton.setText("    Apply    ");
        saveButton.setLayoutData(GridDataBuilder.newBuilder()
                .setSpan(3, 1)
                .setAlignment(SWT.RIGHT, SWT.CENTER)
                .setGrab(true, false)
                .create());
        saveButton.addSelectionListener(new SaveSelectionListener(this));

        return tabItem;
    }

    /**
     * Finds the combo position by the type's toString text; UNKNOWN always maps to 0, and a name
     * missing from typeNames gives List.indexOf's -1.
     */
    private int indexOfType(FieldType type) {
        int index = 0;
        if (type != FieldType.UNKNOWN) {
            String typeName = type.toString();
            index = typeNames.indexOf(typeName);
        }
        return index;
    }

    /**
     * Inverse of indexOfType: 0 yields UNKNOWN, and any other index is looked up by name through
     * FieldType.fromString, e.g. index 2 uses the OBJECT_ID entry's name.
     */
    private FieldType typeAt(int selectionIndex) {
        if (selectionIndex == 0) {
            return FieldType.UNKNOWN;
        }

        var str = ((String) typeNames.get(selectionIndex));

        return FieldType.fromString(str);
    }

    /**
     * Copies the combo's selection index into values so that validate later saves it.
     */
    final void updateSlotFromCombo(int slotIndex) {
        var selectedText = typeCombos[slotIndex].getSelectionIndex();
        values[slotIndex] = selectedText;
    }

    @Override
    public ApplyResult validate() {
        // Writes all six colors and six type assignments into settings on every apply; it never
        // returns an error, so this tab cannot block OK.
        if (values != null) {
            var colourList = Arrays.stream(colors)
                    .boxed()
                    .collect(Collectors.toList());
            AppSettings.getInstance().setTypeColorSlots(colourList);

            var typeList = collectTypes();
            AppSettings.getInstance().setTypeColorAssignments(typeList);
        }

        return null;
    }

    /**
     * Builds the six-entry FieldType list in slot order, e.g. values {0, 2, 0, 0, 0, 0} gives
     * UNKNOWN, the type named at index 2, then four UNKNOWN.
     */
    private List collectTypes() {
        List list = new ArrayList();

        for (int i = 0; i < SLOT_COUNT; i++) {
            if (values[i] == 0) {
                list.add(FieldType.UNKNOWN);
            } else {
                list.add(typeAt(values[i]));
            }
        }

        return list;
    }

    @Override
    public void updateHints() {
    }
}
