/*
 * Builds the General preferences tab, loads current values from the AppSettings singleton into its
 * widgets, and writes the edited values back when the tab is validated. createTab must run first
 * because it creates every widget the other methods use. updateHints then fills the text fields,
 * the child-node combo and the tab-width spinner, which createTab leaves unset. The helper
 * listeners in this package read and write editorFont and richContentButton directly. validate
 * sets restartRequired so the caller can ask isRestartRequired afterwards.
 */
package t3.utils.gui.prefs;

import com.google.common.base.Strings;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.FontType;
import t3.utils.gui.FontManager;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DateFormatStyle;
import t3.utils.settings.IdFormat;
import t3.utils.settings.ViewMode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

class GeneralPreferencesPage implements SettingsTab {

    /**
     * Choices for the time zone combo. The entry text itself is what gets stored, so the first
     * entry stores its literal label, and '+05:30' at index 24 stores '+05:30'.
     */
    private static final String[] LOCAL_TIME_ZONES = {
            "Local Time Zone",
            "-12:00",
            "-11:00",
            "-10:00",
            "-09:30",
            "-09:00",
            "-08:00",
            "-07:00",
            "-06:00",
            "-05:00",
            "-04:30",
            "-04:00",
            "-03:30",
            "-03:00",
            "-02:00",
            "-01:00",
            "UTC",
            "+01:00",
            "+02:00",
            "+03:00",
            "+03:30",
            "+04:00",
            "+04:30",
            "+05:00",
            "+05:30",
            "+05:45",
            "+06:00",
            "+06:30",
            "+07:00",
            "+08:00",
            "+08:45",
            "+09:00",
            "+09:30",
            "+10:00",
            "+10:30",
            "+11:00",
            "+11:30",
            "+12:00",
            "+12:45",
            "+13:00",
            "+14:00"};

    private Button darkThemeButton = null;
    private Button autoExpandButton = null;
    private Button embeddedFieldsButton = null;
    private Button multipleTabsButton = null;
    private Button showDatabaseButton;
    private Combo idTypeCombo;
    private Combo dateFormatCombo;
    private Combo timeZoneCombo;
    private Combo defaultViewCombo;
    /**
     * Null until the user picks a font through FontPickerListener; validate overrides the editor
     * font only when this is set.
     */
    FontData editorFont;
    private Spinner tabWidthSpinner;
    /**
     * Set by validate when the time zone or the date format differs from what was stored; read
     * through isRestartRequired.
     */
    private boolean restartRequired = false;
    private Text initialPageSizeText;
    private Text maxColumnsText;
    private Combo childNodesCombo;
    /**
     * Shown in the child-node combo for the stored value -1 and turned back into -1 by
     * validateChildNodes.
     */
    private static final String ALWAYS_LOAD_ALL_LABEL = "Always load all child nodes";
    /**
     * Package-private so that RichContentListener can read its selection while a click is being
     * handled.
     */
    Button richContentButton;

    @Override
    public TabItem createTab(TabFolder folder) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText("General");

        Composite contents = new Composite(folder, SWT.NONE);
        // Passed to the listeners so that their dialogs open over the preferences window.
        Shell shell = contents.getShell();
        contents.setLayout(
                LayoutBuilder.newBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false).setSpacing(10, 10).setMargins(10, 10)
                        .create());
        item.setControl(contents);

        Label l;
        l = new Label(contents, SWT.NONE);
        l.setText("Initial page size when showing\nresult documents:");
        initialPageSizeText = new Text(contents, SWT.BORDER);
        initialPageSizeText.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        l = new Label(contents, SWT.NONE);
        l.setText("Maximum number of columns displayed at once:");
        maxColumnsText = new Text(contents, SWT.BORDER);
        maxColumnsText.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        l = new Label(contents, SWT.NONE);
        l.setText("Initial number of child nodes to load\nwhen expanding a node in tree view:");
        // Unlike the other combos this one is not read-only, so the user may type any text;
        // validateChildNodes checks what was entered.
        childNodesCombo = new Combo(contents, SWT.BORDER);
        childNodesCombo.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        childNodesCombo.add("50");
        childNodesCombo.add("100");
        childNodesCombo.add("500");
        childNodesCombo.add("1000");
        childNodesCombo.add(ALWAYS_LOAD_ALL_LABEL);

        l = new Label(contents, SWT.NONE);
        l.setText("Default view when opening a collection:");
        defaultViewCombo = new Combo(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        defaultViewCombo.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        // in stays -1 if no ViewMode equals the stored default. Otherwise it holds that mode's
        // position, which is also its combo index because items are added in values() order.
        int index = 0;
        int in = -1;
        for (ViewMode mode : ViewMode.values()) {
            defaultViewCombo.add(mode.toString());
            if (mode == AppSettings.getInstance().getDefaultCollectionView()) {
                in = index;
            }
            ++index;
        }
        defaultViewCombo.select(in);

        l = new Label(contents, SWT.NONE);
        l.setText("Local time zone to display date values in:");
        timeZoneCombo = new Combo(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        timeZoneCombo.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).create());
        for (String s : LOCAL_TIME_ZONES) {
            timeZoneCombo.add(s);
        }
        // Index 0 is the fallback when the stored zone string matches no entry; the loop stops at
        // the first exact match.
        timeZoneCombo.select(0);
        for (int i = 0; i < LOCAL_TIME_ZONES.length; i++) {
            if (AppSettings.getInstance().getDateDisplayTimeZone().equals(LOCAL_TIME_ZONES[i])) {
                timeZoneCombo.select(i);
                break;
            }
        }

        l = new Label(contents, SWT.NONE);
        l.setText("Format to display date values in:");
        dateFormatCombo = new Combo(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        dateFormatCombo.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).create());
        dateFormatCombo.add("ISO Date Format");
        dateFormatCombo.add("Default Locale");
        // Any stored style other than CURRENT_LOCALE shows as the ISO entry, and validate maps
        // index 0 back to ISO.
        if (AppSettings.getInstance().getDateDisplayFormat() == DateFormatStyle.CURRENT_LOCALE) {
            dateFormatCombo.select(1);
        }
        else {
            dateFormatCombo.select(0);
        }

        l = new Label(contents, SWT.NONE);
        l.setText("Default type for auto-generated document _id:");
        idTypeCombo = new Combo(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        idTypeCombo.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).create());
        idTypeCombo.add("None/Empty Document (I will enter the _id myself)");
        idTypeCombo.add("ObjectID");
        idTypeCombo.add("UUID");
        idTypeCombo.add("String of ObjectID");
        idTypeCombo.add("String of UUID");
        // Combo indices follow the order in which the five items were added, and validate applies
        // the same mapping in reverse. An unrecognised stored type shows as the first entry.
        switch (AppSettings.getInstance().getDefaultIdType()) {
            case NONE:
                idTypeCombo.select(0);
                break;
            case OBJECT_ID:
                idTypeCombo.select(1);
                break;
            case UUID:
                idTypeCombo.select(2);
                break;
            case STRING_OBJECT_ID:
                idTypeCombo.select(3);
                break;
            case STRING_UUID:
                idTypeCombo.select(4);
                break;
            default:
                idTypeCombo.select(0);
                break;
        }

        l = new Label(contents, SWT.NONE);
        l.setText("Editor font:");
        Button fontButton = new Button(contents, SWT.PUSH);
        fontButton
                .setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        // The first FontData entry of the font now in use for the editor labels the button and is
        // the dialog's fallback until the user picks another font.
        FontData originalFont = FontManager.getFont(FontType.EDITOR_FONT, shell.getDisplay())
                .getFontData()[0];
        updateFontButton(originalFont, fontButton);

        FontPickerListener fontListener = new FontPickerListener(this, shell, originalFont, fontButton);
        fontButton.addSelectionListener(fontListener);

        l = new Label(contents, SWT.NONE);
        l.setText("Editor tab width:");
        tabWidthSpinner = new Spinner(contents, SWT.BORDER);
        tabWidthSpinner.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).create());
        // The range is 1 to 100. The selection of 1 is replaced by the stored tab width when
        // updateHints runs.
        tabWidthSpinner.setMinimum(1);
        tabWidthSpinner.setMaximum(100);
        tabWidthSpinner.setSelection(1);
        tabWidthSpinner.setIncrement(1);

        // Two equal-width columns that span both grid columns of the page hold the checkbox
        // groups.
        Composite checkboxes = new Composite(contents, SWT.NONE);
        checkboxes.setLayoutData(
                GridDataBuilder
                        .newFilledBuilder()
                        .setGrab(true, false)
                        .setSpan(2, 1)
                        .create());
        checkboxes.setLayout(
                LayoutBuilder.newCompactBuilder().setMakeColumnsEqualWidth(true).setMargins(0, 0).setExtendedMargins(0, 0, 10, 0)
                        .setColumnCount(2).create());

        // left side
        Supplier<Composite> compositeFactory = () -> {
            Composite left = new Composite(checkboxes, SWT.NONE);
            left.setLayoutData(
                    GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
            left.setLayout(
                    LayoutBuilder.newCompactBuilder().setMargins(0, 0).setExtendedMargins(0, 0, 0, 0).create());
            return left;
        };
        // Each factory call adds a new one-column composite to checkboxes, so the first call makes
        // the left column and the second makes the right column.
        Composite left = compositeFactory.get();
        Composite middle = compositeFactory.get();

        showDatabaseButton = new Button(left, SWT.CHECK);
        showDatabaseButton.setText("Show database in collection tabs");
        showDatabaseButton.setLayoutData(
                GridDataBuilder.newFilledBuilder().create());
        showDatabaseButton.setSelection(AppSettings.getInstance().isShowDbInCollectionsTab());

        darkThemeButton = new Button(left, SWT.CHECK);
        darkThemeButton.setText("Enable dark editor theme");
        darkThemeButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        // The dark theme counts as on whenever a theme color is stored; to match this, validate
        // stores either a fixed gray or null.
        darkThemeButton.setSelection(AppSettings.getInstance().getThemeColor().isPresent());
        // Toggling only shows a restart notice; the setting itself is saved in validate.
        darkThemeButton.addSelectionListener(new RestartNoticeListener(this, shell));

        autoExpandButton = new Button(left, SWT.CHECK);
        autoExpandButton.setText("Auto-expand first document in tree view");
        autoExpandButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        autoExpandButton.setSelection(AppSettings.getInstance().isAutoExpandFirstDoc());

        // right side
        embeddedFieldsButton = new Button(middle, SWT.CHECK);
        embeddedFieldsButton.setText("Show all embedded fields in table view");
        embeddedFieldsButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        embeddedFieldsButton.setSelection(AppSettings.getInstance().isExpandEmbeddedFieldsTableView());
        embeddedFieldsButton.addSelectionListener(new ExpandEmbeddedFieldsListener(this, shell));

        multipleTabsButton = new Button(middle, SWT.CHECK);
        multipleTabsButton.setText("Allow multiple tabs per collection");
        multipleTabsButton.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        multipleTabsButton.setSelection(AppSettings.getInstance().isAllowMultipleCollectionTabs());

        richContentButton = new Button(middle, SWT.CHECK);
        richContentButton.setText("Enable rich content");
        richContentButton.setToolTipText("When checked, you can use advanced features like schema explorer, server status charts, etc. This is not supported on all machines.");
        richContentButton.setSelection(AppSettings.getInstance().isJavaFxEnabled());
        // Unlike the other checkboxes this one neither fills nor grabs, so it keeps its natural
        // size at the top left of its cell.
        richContentButton
                .setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.LEFT, SWT.TOP).setSpan(1, 1).setGrab(false, false).create());
        richContentButton.addSelectionListener(new RichContentListener(this, shell));

        // filler for empty space
        new Label(contents, SWT.NONE).setLayoutData(
                GridDataBuilder.newFilledBuilder().setSpan(2, 1).create());

        // reset button
        Composite resetComposite = new Composite(contents, SWT.NONE);
        resetComposite.setLayoutData(
                GridDataBuilder.newFilledBuilder().setSpan(2, 1).setGrab(true, false).create());
        resetComposite.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(1).create());
        Button resetBtn = new Button(resetComposite, SWT.PUSH);
        resetBtn.setText("Reset \"Don't show this message again\" dialogs && warnings");
        // The reset happens at once on click, not when the page is validated.
        resetBtn.addSelectionListener(new ResetDialogsListener(this));

        return item;
    }

    /**
     * Requires createTab to have run. A stored child-node count of -1 is shown as the
     * always-load-all label, and any other count as its number.
     */
    @Override
    public void updateHints() {
        initialPageSizeText.setText(
                String.valueOf(AppSettings.getInstance().getInitNumDocsInDocsView()));
        maxColumnsText.setText(
                String.valueOf(AppSettings.getInstance().getNumColsDocsView()));

        // -1 is the stored value for loading all child nodes.
        if (AppSettings.getInstance().getNumChildrenTreeView() == -1) {
            childNodesCombo.setText(ALWAYS_LOAD_ALL_LABEL);
        }
        else {
            childNodesCombo.setText(
                    String.valueOf(AppSettings.getInstance().getNumChildrenTreeView()));
        }

        tabWidthSpinner.setSelection(AppSettings.getInstance().getEditorTabWidth());
    }

    /**
     * Runs the three numeric checks in order and returns the first failure, and none of the
     * remaining settings are then written. Each check saves its own value as soon as it passes, so
     * a later failure can leave an earlier value already stored. Returning null means every value
     * was stored.
     */
    @Override
    public ApplyResult validate() {
        ApplyResult result = validateInitialPageSize();
        if (result != null) {
            return result;
        }

        result = validateMaxColumns();
        if (result != null) {
            return result;
        }

        result = validateChildNodes();
        if (result != null) {
            return result;
        }

        if (embeddedFieldsButton != null) {
            AppSettings.getInstance().setExpandEmbeddedFieldsTableView(embeddedFieldsButton.getSelection());
        }
        if (autoExpandButton != null) {
            AppSettings.getInstance().setAutoExpandFirstDoc(autoExpandButton.getSelection());
        }
        if (multipleTabsButton != null) {
            AppSettings.getInstance().setAllowMultipleCollectionTabs(multipleTabsButton.getSelection());
        }
        if (showDatabaseButton != null) {
            AppSettings.getInstance().setShowDbInCollectionsTab(showDatabaseButton.getSelection());
        }
        if (richContentButton != null) {
            AppSettings.getInstance().setJavaFxEnabled(richContentButton.getSelection());
        }
        // The flag comes from a fresh comparison of the stored zone with the chosen entry text, so
        // a flag raised by an earlier validate call is cleared if the zone did not change now.
        restartRequired = !AppSettings.getInstance().getDateDisplayTimeZone().equals(timeZoneCombo.getText());
        AppSettings.getInstance().setDateDisplayTimeZone(timeZoneCombo.getText());
        // The format is kept as it was before saving so that the restart flag can be raised below
        // if it changed.
        DateFormatStyle old = AppSettings.getInstance().getDateDisplayFormat();
        if (dateFormatCombo.getSelectionIndex() == 0) {
            AppSettings.getInstance().setDateDisplayFormat(DateFormatStyle.ISO);
        }
        else {
            AppSettings.getInstance().setDateDisplayFormat(DateFormatStyle.CURRENT_LOCALE);
        }

        // getSelectionIndex gives -1 when nothing is selected, and that index, like any other
        // outside 0 to 4, stores NONE.
        switch (idTypeCombo.getSelectionIndex()) {
            case 0:
                AppSettings.getInstance().setDefaultIdType(IdFormat.NONE);
                break;
            case 1:
                AppSettings.getInstance().setDefaultIdType(IdFormat.OBJECT_ID);
                break;
            case 2:
                AppSettings.getInstance().setDefaultIdType(IdFormat.UUID);
                break;
            case 3:
                AppSettings.getInstance().setDefaultIdType(IdFormat.STRING_OBJECT_ID);
                break;
            case 4:
                AppSettings.getInstance().setDefaultIdType(IdFormat.STRING_UUID);
                break;
            default:
                AppSettings.getInstance().setDefaultIdType(IdFormat.NONE);
                break;
        }

        // Raises the flag for a date format change and keeps a flag already set by a time zone
        // change.
        if (AppSettings.getInstance().getDateDisplayFormat() != old) {
            restartRequired = true;
        }

        // The pick is applied to FontManager at once and saved as its name, style and height.
        if (editorFont != null) {
            FontManager.setFontOverride(FontType.EDITOR_FONT, editorFont);
            AppSettings.getInstance().setEditorFontName(editorFont.getName());
            AppSettings.getInstance().setEditorFontStyle(editorFont.getStyle());
            AppSettings.getInstance().setEditorFontHeight(editorFont.getHeight());
        }

        if (tabWidthSpinner != null) {
            AppSettings.getInstance().setEditorTabWidth(tabWidthSpinner.getSelection());
        }

        // The dark theme is stored as the gray RGB(64, 64, 64). Unchecking stores null, which
        // createTab reads as theme off.
        AppSettings.getInstance().setThemeColor(darkThemeButton.getSelection() ? new RGB(64, 64, 64) : null);
        // The combo text is a ViewMode's toString value, which ViewMode.fromString turns back into
        // the mode.
        ViewMode mode = ViewMode.fromString(defaultViewCombo.getText());
        AppSettings.getInstance().setDefaultCollectionView(mode);

        return null;
    }

    private ApplyResult validateChildNodes() {
        // -100 remains when parsing fails, so non-numeric text is rejected by the range check
        // below.
        int val = -100;
        String txt = childNodesCombo.getText().trim();
        if (txt.equals(ALWAYS_LOAD_ALL_LABEL)) {
            val = -1;
        }
        else {
            try {
                val = Integer.parseInt(txt);
            }
            catch (NumberFormatException ignored) {
            }
        }

        // Accepts -1 or any value of 2 or more. 'abc' leaves -100 and '1' gives 1, and both are
        // rejected. Typing '-1' by hand is accepted just like the always-load-all label. ' 500 '
        // is trimmed to 500 and saved.
        if (val <= 1 && val != -1) {
            return new ApplyResult(
                    "Invalid Collection View Preference",
                    "The number of initially loaded child nodes in the tree view must be 2 or more." +
                            " Currently, it is " + (txt.isEmpty() ? "empty" : "'" + txt + "'"),
                    () -> childNodesCombo.setFocus());
        }

        AppSettings.getInstance().setNumChildrenTreeView(val);
        return null;
    }

    private ApplyResult validateInitialPageSize() {
        int val = -1;
        try {
            // Integer.parseInt does not trim, so ' 10' fails here and leaves -1; the error message
            // then shows the trimmed text '10'.
            val = Integer.parseInt(initialPageSizeText.getText());
        }
        catch (NumberFormatException ignore) {
        }

        // Zero, negative numbers and text that does not parse all fail. The callback in the
        // ApplyResult moves the focus back to this field.
        if (val <= 0) {
            String txt = Strings.nullToEmpty(initialPageSizeText.getText()).trim();
            return new ApplyResult(
                    "Invalid Collection View Preference",
                    "The initial number of documents to load when opening a connection must be 1 or more." +
                            " Currently, it is " + (txt.isEmpty() ? "empty" : "'" + txt + "'"),
                    () -> initialPageSizeText.setFocus());
        }

        AppSettings.getInstance().setInitNumDocsInDocsView(val);
        return null;
    }

    /**
     * Follows the same parse-then-check pattern as validateInitialPageSize, applied here to the
     * table column limit.
     */
    private ApplyResult validateMaxColumns() {
        int val = -1;
        try {
            val = Integer.parseInt(maxColumnsText.getText());
        }
        catch (NumberFormatException ignore) {
        }

        if (val <= 0) {
            String txt = Strings.nullToEmpty(maxColumnsText.getText()).trim();
            return new ApplyResult(
                    "Invalid Collection View Preference",
                    "The maximum number of columns to display in a table must be 1 or more." +
                            " Currently, it is " + (txt.isEmpty() ? "empty" : "'" + txt + "'"),
                    () -> maxColumnsText.setFocus());
        }

        AppSettings.getInstance().setNumColsDocsView(val);
        return null;
    }

    /**
     * This is meaningful only after validate has run; before that it is false.
     */
    boolean isRestartRequired() {
        return restartRequired;
    }

    /**
     * Labels the button with the font's name, style and height. For example, name 'Mono', style
     * SWT.BOLD and height 12 give 'Mono (Bold) - 12'. A style outside the four cases leaves the
     * style text empty, which puts two spaces before the dash.
     */
    final void updateFontButton(FontData fontData, Button fontButton) {
        String styleName = "";
        switch (fontData.getStyle()) {
            case SWT.NORMAL:
                styleName = "(Regular)";
                break;
            case SWT.BOLD:
                styleName = "(Bold)";
                break;
            case SWT.ITALIC:
                styleName = "(Italic)";
                break;
            case SWT.BOLD | SWT.ITALIC:
                styleName = "(Bold Italic)";
                break;
            default:
                break;
        }

        fontButton.setText(fontData.getName() + " " + styleName + " - " + fontData.getHeight());
    }

}
