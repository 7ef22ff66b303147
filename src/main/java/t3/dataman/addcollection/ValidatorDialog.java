/*
 * Builds a dialog where the user edits a collection's validator document as JSON and picks a
 * validation level and action. createDialogArea builds the header row, a separator, the two option
 * combos and a code editor. initContents then fills the header labels and loads any preset
 * settings into the editor and combos. Both the Validate JSON button and Save parse the editor
 * text through parseEditorJson, which reports a parse error and puts the caret on it. Save stores
 * a new ValidatorSettings only when parsing succeeds and otherwise keeps the dialog open. Callers
 * pass settings in with setSettings and read the result with getSettings.
 */
package t3.dataman.addcollection;

import com.mongodb.DBObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ValidatorDialog extends BaseDialog
{
    /**
     * Despite its name this is a connection; the dialog only reads its server's name, for the
     * header.
     */
    protected final MongoConnection collection;

    protected final String database;

    /**
     * Stays null until createEditorArea runs, which is why initContents checks it before use.
     */
    protected Label instructionLabel = null;

    protected Composite headerPanel;

    protected Label serverLabel;

    protected Label databaseLabel;

    protected Label collectionLabel = null;

    /**
     * Shown as-is in the collection label by initContents; it is empty unless setHeaderText is
     * called before that.
     */
    protected String headerText = "";

    /**
     * Serves as both the preset passed in and the result. collectSettings replaces it on a
     * successful save. It stays null if none was given and nothing was saved.
     */
    protected ValidatorSettings settings = null;

    private CodeEditor editor;

    private Combo levelCombo;

    private Combo actionCombo;

    public ValidatorDialog(Shell parentShell, MongoConnection collection, String database)
    {
        super(parentShell);

        this.collection = collection;
        this.database = database;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Edit Validator");
    }

    protected Composite createMainArea(Composite parent)
    {
        // Calls the base class's createDialogArea, not this class's override, to get the base
        // panel; calling the override would recurse back into createMainArea.
        Composite panel = (Composite) super.createDialogArea(parent);

        GridData areaData = GridDataBuilder.swtDefaults().hint(600, 300).grab(true, true).create();
        panel.setLayoutData(areaData);
        GridLayout gl = LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).create();
        panel.setLayout(gl);

        createHeader(panel);
        new Label(panel, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

        return panel;
    }

    protected void createHeader(Composite parent)
    {
        headerPanel = new Composite(parent, SWT.NONE);
        headerPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
        // Six columns hold three icon and label pairs: server, database and collection.
        headerPanel.setLayout(PopupUtils.createGridLayout(6));

        Label icon = new Label(headerPanel, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        serverLabel = new Label(headerPanel, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(false, false).create());

        icon = new Label(headerPanel, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

        databaseLabel = new Label(headerPanel, SWT.NONE);
        GridData gridData = GridDataBuilder.swtDefaults().grab(false, false).create();
        databaseLabel.setLayoutData(gridData);

        icon = new Label(headerPanel, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));

        collectionLabel = new Label(headerPanel, SWT.NONE);
        // Only the collection label grabs horizontal space, so it takes all the width left after
        // the other five cells.
        gridData = GridDataBuilder.swtDefaults().grab(true, false).create();
        collectionLabel.setLayoutData(gridData);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite panel = createMainArea(parent);

        Composite editorArea = createEditorArea(panel);
        GridData gridData = GridDataBuilder.swtDefaults().grab(true, true).create();
        editorArea.setLayoutData(gridData);

        // The editor only exists after createEditorArea has run, so focusing it must come after
        // that call.
        editor.setFocus();

        return panel;
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
        Control ctrl = super.createButtonBar(parent);
        GridData gridData2 = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create();
        ctrl.setLayoutData(gridData2);
        return ctrl;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Custom button id; buttonPressed tests the same literal, so the two must change together
        // and stay clear of the OK and Cancel ids.
        int id = 13;
        createButton(parent, id, "Validate JSON", false);

        addSpacer(parent);

        createButton(parent, IDialogConstants.OK_ID, "Save", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId)
    {
        // A failed parse has already shown its own message inside parseEditorJson, so only success
        // needs a message here.
        if (buttonId == 13)
        {
            if (editor != null)
            {
                DBObject doc = parseEditorJson();
                if (doc != null)
                {
                    Dialogs.openInformation(getShell(), "JSON Validation", "Validator document contains valid JSON");
                }
            }
        }
        // Every id, including the custom one, goes on to the base handler, which turns OK and
        // Cancel into okPressed and cancelPressed.
        super.buttonPressed(buttonId);
    }

    protected Composite createEditorArea(Composite parent)
    {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = LayoutBuilder.swtDefaults().numColumns(1).create();
        panel.setLayout(layout);

        Composite optionPanel = new Composite(panel, SWT.NONE);
        optionPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

        optionPanel.setLayout(LayoutBuilder.swtDefaults().numColumns(4).create());
        new Label(optionPanel, SWT.NONE).setText("Validation Level:");
        levelCombo = new Combo(optionPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        levelCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
        levelCombo.setItems(ValidatorOptions.LEVELS);
        // Selection is by position. Index 1 of LEVELS is "strict" and index 0 of ACTIONS is
        // "error", matching the ValidatorSettings defaults; reordering the arrays changes the
        // defaults.
        levelCombo.select(1);

        new Label(optionPanel, SWT.NONE).setText("Validation Action:");
        actionCombo = new Combo(optionPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        actionCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
        actionCombo.setItems(ValidatorOptions.ACTIONS);
        actionCombo.select(0);

        instructionLabel = new Label(panel, SWT.WRAP);
        GridData gridData = GridDataBuilder.swtDefaults().grab(true, false).create();
        instructionLabel.setLayoutData(gridData);

        editor = new CodeEditor(panel, SWT.NONE, 25);
        GridData areaData = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL)
            .grab(true, true).create();
        editor.setLayoutData(areaData);
        // Starts with an empty JSON object; initContents overwrites this with the preset document
        // if there is one.
        editor.setText("{\n}");

        return panel;
    }

    @Override
    protected void initContents()
    {
        // Long server and database names are shortened in the middle to 25 characters so the
        // header row stays narrow.
        serverLabel.setText(TextUtils.abbreviateMiddle(collection.getServer().getName(), 25));
        databaseLabel.setText(TextUtils.abbreviateMiddle(database, 25));
        collectionLabel.setText(headerText);
        if (instructionLabel != null)
        {
            instructionLabel.setText("Enter the validator document for this collection:");
        }
        // The dialog was sized before these texts were set.
        resizeToContents();
        if (editor != null)
        {
            // A preset document is pretty-printed into the editor; without one the editor gets an
            // empty object.
            if ((settings != null) && (settings.document != null))
            {
                DocumentConverter docConverter = new DocumentConverter();
                editor.setText(docConverter.pretty().convert(settings.document).text);
            }
            else
            {
                editor.setText("{\n}");
            }
        }
        if ((levelCombo != null) && (settings != null))
        {
            // The level is applied only when it matches an entry in LEVELS. For example,
            // "moderate" matches index 2 and is shown, while an unknown value such as "foo" leaves
            // the default "strict" selected.
            for (int a = 0; a < ValidatorOptions.LEVELS.length; a++)
            {
                if (ValidatorOptions.LEVELS[a].equals(settings.validationLevel))
                {
                    levelCombo.setText(settings.validationLevel);
                }
            }
        }
        if ((actionCombo != null) && (settings != null))
        {
            // Same matching rule as the level loop: an action not found in ACTIONS leaves "error"
            // selected.
            for (int a = 0; a < ValidatorOptions.ACTIONS.length; a++)
            {
                if (ValidatorOptions.ACTIONS[a].equals(settings.validationAction))
                {
                    actionCombo.setText(settings.validationAction);
                }
            }
        }
    }

    /**
     * Returns false only on invalid JSON, which makes okPressed keep the dialog open. When the
     * editor is null it returns true and leaves settings untouched.
     */
    protected boolean collectSettings()
    {
        if (editor != null)
        {
            DBObject doc = parseEditorJson();
            if (doc == null)
            {
                return false;
            }

            // A fresh object is built instead of filling in the preset, so the caller's object
            // passed to setSettings is left as it was.
            settings = new ValidatorSettings();
            settings.document = DocumentConverter.toDocument(doc, "");
            settings.validationLevel = levelCombo.getText();
            settings.validationAction = actionCombo.getText();
        }

        return true;
    }

    /**
     * Returns the parsed document, or null after showing the parse error with its line and column.
     */
    private DBObject parseEditorJson()
    {
        DBObject doc = null;
        try
        {
            ExtendedJsonParser p = new ExtendedJsonParser();
            doc = p.parse(editor.getText());
        }
        catch (JsonParseException jpe)
        {
            Dialogs.openInformation(getShell(), "JSON Validation",
                "Validator contains invalid JSON:\n" + jpe.getMessage() + " at line " + jpe.getLine() + ", col " + jpe.getColumn());

            // Start and end are the same, so this is an empty selection that places the caret at
            // the error offset.
            selectEditorRange(jpe.getOffset(), jpe.getOffset());
        }

        return doc;
    }

    protected void selectEditorRange(int start, int end)
    {
        editor.setSelection(start, end);
        editor.setFocus();
    }

    @Override
    protected void okPressed()
    {
        // Returning without calling super keeps the dialog open so the user can correct the JSON.
        if (!collectSettings())
        {
            return;
        }
        super.okPressed();
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }

    public void setSettings(ValidatorSettings settings)
    {
        this.settings = settings;
    }

    public ValidatorSettings getSettings()
    {
        return this.settings;
    }
}
