/*
 * Modal dialog that gathers the settings for a new MongoDB collection in one database: the name,
 * capped limits and allocation flags, storage engine JSON, validator JSON with level and action,
 * and collation. Tabs and controls are built according to the server version, so some editors,
 * buttons and the collation panel exist only on newer servers and otherwise remain null. When the
 * user presses Create or Return, validateInput copies widget state into plain fields and checks
 * the name and the JSON. Only if it passes does the dialog close, and callers then read the
 * results through the getters. The listener classes in this package reach into package-private
 * widgets to toggle enablement and the Validate button.
 */
package t3.dataman.addcollection;

import com.mongodb.DBObject;

import java.util.Optional;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import t3.dataman.actions.CollationPanel;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.navigator.CollectionNode;
import t3.utils.shelljson.JsonParseException;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class AddCollectionDialog extends BaseDialog {

    /* connection for which the new collection will be added */
    protected final MongoConnection connection;

    /* database for which the new collection will be added */
    protected final String database;

    /* new collection name */
    protected String collectionName = "";

    /* new collection validator */
    protected ValidatorSettings validator = null;

    /* the tab folder */
    protected TabFolder tabFolder;


    /**
     * Connection and database stay fixed for the dialog's lifetime; version checks against the
     * connection decide which controls get built.
     */
    public AddCollectionDialog(Shell parentShell, MongoConnection connection, String database) {
        super(parentShell);
        this.connection = connection;
        this.database = database;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add New Collection");
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Stretches the button bar across the full dialog width horizontally.
        Control control = super.createButtonBar(parent);

        control.setLayoutData(GridDataBuilder.swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .create());

        return control;
    }

    /**
     * Id 13 marks the Validate button; updateButtonVisibility looks it up by that id and
     * buttonPressed reacts to it, so all three uses must stay in step.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // create Validate button
        createButton(parent, 13, "Validate JSON", false);

        addSpacer(parent);

        // create regular buttons
        createButton(parent, IDialogConstants.OK_ID, "Create", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

        // Kept so NameModifyListener can disable Create while the trimmed name is empty.
        okButton = getButton(IDialogConstants.OK_ID);
    }

    /**
     * Dialog area
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        /* get base area (with info string) */
        Composite main = createContentArea(parent);

        /* collection name */
        createNameArea(main);

        /* tabfolder */
        tabFolder = new TabFolder(main, SWT.NONE);
        // The folder grabs space in both directions so the tabs fill what remains below the info
        // row and the name field; tabs are added as Options, Storage Engine, Validator, then
        // Collation when the server supports it.
        tabFolder.setLayoutData(GridDataBuilder.swtDefaults()
                .align(SWT.FILL, SWT.FILL)
                .grab(true, true)
                .create());

        // Each tab switch reruns updateButtonVisibility, so the Validate button's visibility
        // follows the selected tab.
        tabFolder.addSelectionListener(new TabSelectionListener(this));

        /* options tab */
        createOptionsTab(tabFolder);

        /* engine storage tab */
        createStorageEngineTab(tabFolder);

        /* validator tab */
        createValidatorTab(tabFolder);

        /* collation tab */
        createCollationTab(tabFolder);

        /* name listener */
        nameText.addModifyListener(new NameModifyListener(this));

        return main;
    }


    protected Composite createContentArea(Composite parent) {
        // Builds on the base dialog's area, then sets a single column with a 600 by 300 size hint;
        // the connection info and a separator come first, above whatever createDialogArea adds
        // next.
        Composite mainComposite = (Composite) super.createDialogArea(parent);
        mainComposite.setLayoutData(GridDataBuilder.fillDefaults()
                .hint(600, 300)
                .grab(true, true)
                .create());
        mainComposite.setLayout(LayoutBuilder.swtDefaults()
        .numColumns(1)
        .equalWidth(false)
        .spacing(10, 10)
        .margins(10, 10)
        .create());

        createConnectionInfo(mainComposite);

        // separator
        Label separator = new Label(mainComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        
        return mainComposite;
    }
    
    
    /**
     * Held as fields because initContents fills in the label texts after the widgets are built.
     */
    protected Composite infoComposite;
    protected Label serverLabel;
    protected Label databaseLabel;

    /**
     * Connection info
     */
    protected void createConnectionInfo(Composite parent) {

        // Four columns put the server icon, server name, database icon and database name in one
        // row.
        infoComposite = new Composite(parent, SWT.NONE);
        infoComposite.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        infoComposite.setLayout(PopupUtils.createGridLayout(4));

        Label serverImage = new Label(infoComposite, SWT.NONE);
        serverImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        serverLabel = new Label(infoComposite, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(false, false)
                .create());

        Label databaseImage = new Label(infoComposite, SWT.NONE);
        databaseImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

        databaseLabel = new Label(infoComposite, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(false, false)
                .create());
    }


    /**
     * Name area
     */
    protected void createNameArea(Composite parent) {

        Composite nameComposite = new Composite(parent, SWT.NONE);
        nameComposite.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        nameComposite.setLayout(PopupUtils.createGridLayout(2));

        Label nameLabel = new Label(nameComposite, SWT.NONE);
        nameLabel.setText("Collection Name:");

        nameText = new Text(nameComposite, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        // Return in the name field runs the same okPressed validation as the Create button.
        nameText.addTraverseListener(new EnterKeyTraverseListener(this));
    }

    /**
     * Collation tab contents
     */
    private void createCollationTab(TabFolder folder) {

        // Collation needs feature version 3.4; on older servers no tab is added and collationPanel
        // stays null, so getCollation returns an empty Optional.
        if (!connection.isFeatureVersionAtLeast(3, 4)) {
            return;
        }

        TabItem collationTab = new TabItem(folder, SWT.NONE);
        collationTab.setText("Collation");

        collationPanel = new CollationPanel(folder, SWT.NONE);
        collationTab.setControl(collationPanel);
    }


    private TabItem optionsTab;

    /**
     * Package-private, which lets CappedCheckListener read the checkbox and toggle the two limit
     * fields.
     */
    Button cappedButton;
    Text sizeText;
    Text maxDocumentsText;
    private Button autoIndexButton;

    private Button powerOf2Button = null;
    private Button noPaddingButton = null;

    /**
     * Options tab contents
     */
    private void createOptionsTab(TabFolder folder) {
        optionsTab = new TabItem(folder, SWT.NONE);
        optionsTab.setText("Options");

        Composite composite = new Composite(folder, SWT.NONE);
        // Two columns, but every row spans both, so each option sits on its own line.
        composite.setLayout(LayoutBuilder.fillDefaults().margins(10, 10).numColumns(2).create());
        optionsTab.setControl(composite);

        cappedButton = new Button(composite, SWT.CHECK);
        cappedButton.setText("Create capped collection");
        cappedButton.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .span(2, 1)
                .create());
        cappedButton.addSelectionListener(new CappedCheckListener(this));

        Composite rangeComposite = new Composite(composite, SWT.NONE);
        rangeComposite.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .span(2, 1)
                .create());
        // A 20-pixel side margin indents the limit fields under the capped checkbox.
        rangeComposite.setLayout(LayoutBuilder.fillDefaults().margins(20, 5).numColumns(2).create());

        Label sizeLabel = new Label(rangeComposite, SWT.NONE);
        sizeLabel.setText("Maximum size in bytes:");

        sizeText = new Text(rangeComposite, SWT.BORDER);
        sizeText.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        // The checkbox starts unchecked, so both limit fields begin disabled until
        // CappedCheckListener enables them.
        sizeText.setEnabled(cappedButton.getSelection());

        Label maxDocumentsLabel = new Label(rangeComposite, SWT.NONE);
        maxDocumentsLabel.setText("Maximum number of documents:");

        maxDocumentsText = new Text(rangeComposite, SWT.BORDER);
        maxDocumentsText.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        maxDocumentsText.setEnabled(cappedButton.getSelection());

        autoIndexButton = new Button(composite, SWT.CHECK);
        autoIndexButton.setText("Auto index _id");
        autoIndexButton.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .span(2, 1)
                .create());
        // The _id auto-index option starts checked, matching the autoIndexId field's initial true.
        autoIndexButton.setSelection(true);

        powerOf2Button = new Button(composite, SWT.CHECK);
        // Below 2.6 the checkbox still appears, disabled, with the version requirement in its
        // text; the no-padding box below does the same for 3.0.
        if (connection.isVersionAtLeast(2, 6)) {
            powerOf2Button.setText("Use power-of-2 sizes");
        } else {
            powerOf2Button.setText("Use power-of-2 sizes (available as of MongoDB 2.6)");
        }
        powerOf2Button.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .span(2, 1)
                .create());
        // A disabled box cannot be checked by the user, so validateInput reads false for it.
        powerOf2Button.setEnabled(connection.isVersionAtLeast(2, 6));

        noPaddingButton = new Button(composite, SWT.CHECK);
        if (connection.isVersionAtLeast(3, 0)) {
            noPaddingButton.setText("No leftPadding");
        } else {
            noPaddingButton.setText("No leftPadding (available as of MongoDB 3.0)");
        }
        noPaddingButton.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .span(2, 1)
                .create());
        noPaddingButton.setEnabled(connection.isVersionAtLeast(3, 0));

    }


    /**
     * Created on every server version: a prompt above the editor from 3.0 on, otherwise a centered
     * notice; initContents supplies the text.
     */
    private Label storageEngineLabel = null;
    private CodeEditor storageEngineEditor;

    /**
     * Results copied out of the widgets by validateInput and exposed through the getters; they
     * keep these defaults for any control that does not exist.
     */
    private boolean capped = false;
    private long size = 0;
    private int max = 0;
    private boolean autoIndexId = true;
    private boolean powerOf2Sizes = false;
    private boolean noPadding = false;
    /**
     * Stays null unless a 3.0 or newer server provides the editor and its text parses.
     */
    private String storageEngineConfig = null;


    private void createStorageEngineTab(TabFolder folder) {

        storageEngineTab = new TabItem(folder, SWT.NONE);
        storageEngineTab.setText("Storage Engine");

        Composite composite = new Composite(folder, SWT.NONE);
        composite.setLayout(LayoutBuilder.fillDefaults().margins(10, 10).numColumns(1).create());
        storageEngineTab.setControl(composite);


        // The editor exists only from 3.0 on; otherwise it remains null, and validateInput and
        // buttonPressed skip the storage engine JSON.
        if (connection.isVersionAtLeast(3, 0)) {

            storageEngineLabel = new Label(composite, SWT.WRAP);
            storageEngineLabel.setLayoutData(GridDataBuilder.fillDefaults()
                    .grab(true, false)
                    .create());

            storageEngineEditor = new CodeEditor(composite, SWT.NONE, 25);
            storageEngineEditor.setLayoutData(GridDataBuilder.swtDefaults()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, true)
                    .create());
            // Starts as an empty JSON object, so the default text parses.
            storageEngineEditor.setText("{\n}");
        } else {

            storageEngineLabel = new Label(composite, SWT.WRAP);
            storageEngineLabel.setLayoutData(GridDataBuilder.fillDefaults()
                    .align(SWT.FILL, SWT.CENTER)
                    .grab(true, true)
                    .create());
            storageEngineLabel.setAlignment(SWT.CENTER);
        }

    }


    /**
     * Builds the validator editor with the level and action combos in one four-column row; the
     * caller then replaces the returned composite's layout with one that has margins.
     */
    protected Composite createValidationArea(Composite composite) {

        // main composite
        Composite top = new Composite(composite, SWT.NONE);
        top.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());

        // top area
        Composite topArea = new Composite(top, SWT.NONE);
        topArea.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        topArea.setLayout(LayoutBuilder.fillDefaults().numColumns(4).create());

        // validation level
        Label l2 = new Label(topArea, SWT.NONE);
        l2.setText("Validation Level:");

        validationLevelCombo = new Combo(topArea, SWT.DROP_DOWN | SWT.READ_ONLY);
        validationLevelCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        validationLevelCombo.setItems(ValidatorOptions.LEVELS);
        // The defaults select index 1 of LEVELS and index 0 of ACTIONS; initContents may replace
        // them from an existing validator.
        validationLevelCombo.select(1);

        // validation action
        Label l3 = new Label(topArea, SWT.NONE);
        l3.setText("Validation Action:");

        validationActionCombo = new Combo(topArea, SWT.DROP_DOWN | SWT.READ_ONLY);
        validationActionCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        validationActionCombo.setItems(ValidatorOptions.ACTIONS);
        validationActionCombo.select(0);

        // label
        validatorLabel = new Label(top, SWT.WRAP);
        validatorLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

        // code editor
        validatorEditor = new CodeEditor(top, SWT.NONE, 25);
        validatorEditor.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
        validatorEditor.setText("{\n}");

        return top;
    }


    private TabItem storageEngineTab;

    private TabItem validatorTab;

    /**
     * Package-private for NameModifyListener, which reads it together with okButton.
     */
    Text nameText;
    protected Label validatorLabel = null;
    private CodeEditor validatorEditor;
    private Combo validationLevelCombo;
    private Combo validationActionCombo;
    protected Button okButton;
    private CollationPanel collationPanel;

    /**
     * Validator tab contents
     */
    protected void createValidatorTab(TabFolder folder) {

        // tab
        validatorTab = new TabItem(folder, SWT.NONE);
        validatorTab.setText("Validator");

        Composite top;
        // The validator editor appears only for 3.2 and newer and a user database; otherwise the
        // tab holds just a centered label and validatorEditor stays null, so no ValidatorSettings
        // is built.
        if (connection.isVersionAtLeast(3, 2) && CollectionNode.isUserDatabase(database)) {
            top = createValidationArea(folder);

        } else {
            top = new Composite(folder, SWT.NONE);
            validatorLabel = new Label(top, SWT.WRAP);
            validatorLabel.setAlignment(SWT.CENTER);
            validatorLabel.setLayoutData(GridDataBuilder.fillDefaults()
                    .align(SWT.FILL, SWT.CENTER)
                    .grab(true, true)
                    .create());

            validatorTab.setControl(top);
        }

        // Applies the margin layout in both branches, replacing the one createValidationArea set.
        top.setLayout(LayoutBuilder.fillDefaults().margins(10, 10).numColumns(1).create());
        validatorTab.setControl(top);
    }


    @Override
    protected void buttonPressed(int buttonId) {
        // Validate checks only the JSON of the tab shown; the parse methods report their own
        // errors, so only success needs a message here.
        if (buttonId == 13) {

            // validating storage engine configuration
            if (SwtUtils.getSelectedTab(tabFolder) == storageEngineTab) {
                if (storageEngineEditor != null && parseStorageEngine() != null) {
                    Dialogs.openInformation(getShell(), "JSON Validation", "Storage engine configuration contains valid JSON");
                }
            }


            // validating validator
            if (SwtUtils.getSelectedTab(tabFolder) == validatorTab) {
                if (validatorEditor != null && parseValidator() != null) {
                    Dialogs.openInformation(getShell(), "JSON Validation", "Validator document contains valid JSON");
                }
            }
        }

        // Every id, Validate included, is still passed on to the base dialog's handling.
        super.buttonPressed(buttonId);
    }


    /**
     * Copies stored state into the widgets: names abbreviated in the middle to 25 characters, a
     * preset validator's document as pretty-printed text, and label texts chosen by server
     * version.
     */
    @Override
    protected void initContents() {

        // server and database name
        serverLabel.setText(TextUtils.abbreviateMiddle(connection.getSettings().getName(), 25));
        databaseLabel.setText(TextUtils.abbreviateMiddle(database, 25));
        // Lays the info row out again after its label texts change, so their sizes are recomputed.
        infoComposite.layout(true, true);

        // tab: Validator
        if (validatorLabel != null) {
            validatorLabel.setText("Enter the validator document for this collection:");
        }

        if (validatorEditor != null) {
            if (validator != null && validator.document != null) {
                // A preset validator is converted to pretty-printed text; without one, the editor
                // shows an empty object.
                validatorEditor.getDocument().set(new DocumentConverter().pretty().convert(validator.document).text);
            } else {
                validatorEditor.setText("{\n}");
            }
        }

        if (validationLevelCombo != null && validator != null) {
            // A level is applied only when it matches an entry in LEVELS; an unknown value leaves
            // the default selection, and actions follow the same rule below.
            for (int i = 0; i < ValidatorOptions.LEVELS.length; i++) {
                if (ValidatorOptions.LEVELS[i].equals(validator.validationLevel)) {
                    validationLevelCombo.setText(validator.validationLevel);
                }
            }
        }

        if (validationActionCombo != null && validator != null) {
            for (int i = 0; i < ValidatorOptions.ACTIONS.length; i++) {
                if (ValidatorOptions.ACTIONS[i].equals(validator.validationAction)) {
                    validationActionCombo.setText(validator.validationAction);
                }
            }
        }

        if (storageEngineLabel != null) {
            if (connection.isVersionAtLeast(3, 0)) {
                storageEngineLabel.setText("Enter the configuration to the storage engine:");
            } else {
                storageEngineLabel.setText("Store engine support is available as of MongoDB 3.0");
            }
        }

        // These override the prompt set above whenever the editor was not built, because
        // validatorLabel is then the centered notice label.
        if (!connection.isVersionAtLeast(3, 2)) {
            validatorLabel.setText("Validation support is available as of MongoDB 3.2");
        } else if (!CollectionNode.isUserDatabase(database)) {
            validatorLabel.setText("Validation is not available for databases admin, local, config.");
        }

        // collection name
        nameText.setText(collectionName);
    }

    @Override
    protected void okPressed() {
        // A failed check keeps the dialog open; the check that failed has already shown its
        // message.
        if (!validateInput()) {
            return;
        }
        super.okPressed();
    }

    /**
     * Copies widget state into the result fields, then validates in this order: capped limits,
     * flags, storage engine JSON, name rules, validator. It returns false at the first failure,
     * and fields set before that point keep their new values.
     */
    protected boolean validateInput() {

        // cappedParams
        if (cappedButton != null) {
            capped = cappedButton.getSelection();
        }

        // Limits are parsed only when capped; a blank field keeps the previous value, 0 at first.
        // E.g. a size of "1048576" gives 1048576, while "1e6" makes Long.parseLong throw, so the
        // Options tab is selected with focus on the field.
        if (capped) {

            // size
            try {
                if (sizeText != null && !sizeText.getText().trim().isEmpty()) {
                    size = Long.parseLong(sizeText.getText());
                }
            } catch (NumberFormatException nfe) {
                Dialogs.openInformation(getShell(), "Maximum Size", "Please enter a valid size.");
                tabFolder.setSelection(optionsTab);
                sizeText.setFocus();
                return false;
            }

            // max
            try {
                if (maxDocumentsText != null && !maxDocumentsText.getText().trim().isEmpty()) {
                    // A count above Integer.MAX_VALUE also throws NumberFormatException and is
                    // rejected the same way.
                    max = Integer.parseInt(maxDocumentsText.getText());
                }
            } catch (NumberFormatException nfe) {
                Dialogs.openInformation(getShell(), "Maximum Number Of Documents",
                        "Please enter a valid maximum number of documents.");
                tabFolder.setSelection(optionsTab);
                maxDocumentsText.setFocus();
                return false;
            }
        }

        if (autoIndexButton != null) {
            autoIndexId = autoIndexButton.getSelection();
        }

        if (powerOf2Button != null) {
            powerOf2Sizes = powerOf2Button.getSelection();
        }

        if (noPaddingButton != null) {
            noPadding = noPaddingButton.getSelection();
        }

        // storage engine configuration must be valid JSON
        if (storageEngineEditor != null) {

            // parseStorageEngine shows its own error; the raw editor text, not the parsed object,
            // is what gets stored.
            if (parseStorageEngine() == null) {
                return false;
            }

            storageEngineConfig = storageEngineEditor.getText();
        }

        // name
        collectionName = nameText.getText();
        // E.g. database "shop" with name "orders" gives "shop.orders", 11 characters; with a
        // 10-character database the name may have up to 109 characters before the 120 limit is
        // passed.
        final String namespace = database + '.' + collectionName;

        // The name checks run in order (empty, total length, '$', a 'system.' prefix), and each
        // failure shows its own message.
        if (collectionName.isEmpty()) {
            Dialogs.openInformation(getShell(), "Add Collection", "MongoDB collection names must not be empty.");
            return false;
        }

        if (namespace.length() > 120) {
            Dialogs.openInformation(getShell(), "Add Collection",
                    namespace + "\n\nThe concatenation of <database>.<collection> cannot be longer than 120 characters.");
            return false;
        }

        if (collectionName.indexOf('$') >= 0) {
            Dialogs.openInformation(getShell(), "Add Collection",
                    collectionName + "\n\nMongoDB collection names must not contain the $ symbol.");
            return false;
        }

        if (collectionName.startsWith("system.")) {
            Dialogs.openInformation(getShell(), "Add Collection",
                    collectionName + "\n\n'system.' is reserved for internal use in MongoDB");
            return false;
        }

        // validator
        if (validatorEditor != null) {

            // parse validator document
            DBObject doc = parseValidator();

            if (doc == null) {
                return false;
            }

            // A new ValidatorSettings replaces any preset one, holding the converted document and
            // the two combo texts.
            validator = new ValidatorSettings();
            validator.document = DocumentConverter.fromBson(doc, "");
            validator.validationLevel = validationLevelCombo.getText();
            validator.validationAction = validationActionCombo.getText();
        }

        return true;
    }


    /**
     * Returns the parsed document, or null after telling the user where the JSON failed and moving
     * the caret there.
     */
    private DBObject parseValidator() {

        try {
            ExtendedJsonParser parser = new
                    ExtendedJsonParser();
            return parser.parse(validatorEditor.getText());

        } catch (JsonParseException e) {
            // select the tab with error and the error
            Dialogs.openInformation(getShell(), "JSON Validation",
                    "Validator contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());

            // Start and end are both the error position, so this places a caret rather than
            // selecting text.
            showValidatorError(e.getPosition(), e.getPosition());
        }

        return null;
    }

    protected void showValidatorError(int start, int end) {
        // select the tab with error and the error
        tabFolder.setSelection(validatorTab);
        validatorEditor.setSelection(start, end);
        validatorEditor.setFocus();
    }

    /**
     * Shows the Validate button only on the storage engine and validator tabs.
     */
    protected void updateButtonVisibility() {

        // get the Validate button
        Button validateButton = getButton(13);
        // Returns early if the Validate button does not exist yet.
        if (validateButton == null) {
            return;
        }

        // check selected tab
        TabItem selected = SwtUtils.getSelectedTab(tabFolder);
        // The null check stops a missing selection from matching a tab field that is also null.
        if (selected == storageEngineTab && selected != null) {
            validateButton.setVisible(true);
        } else if (selected == validatorTab && selected != null) {
            validateButton.setVisible(true);
        } else {
            validateButton.setVisible(false);
        }
    }


    /**
     * Same contract as parseValidator: the parsed object on success, or null after an error dialog
     * that switches to the Storage Engine tab and puts the caret at the error.
     */
    private DBObject parseStorageEngine() {

        try {
            ExtendedJsonParser parser = new
                    ExtendedJsonParser();
            return parser.parse(storageEngineEditor.getText());

        } catch (JsonParseException e) {

            // select the tab with error and the error
            Dialogs.openInformation(getShell(), "JSON Validation",
                    "Storage engine configuration contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());

            tabFolder.setSelection(storageEngineTab);
            storageEngineEditor.setSelection(e.getPosition(), e.getPosition());
            storageEngineEditor.setFocus();
        }

        return null;
    }


    /**
     * These getters reflect the last validateInput run; before one, they return the field
     * defaults.
     */
    public boolean isCapped() {
        return capped;
    }

    public long getSize() {
        return size;
    }

    public int getMax() {
        return max;
    }

    public boolean isAutoIndexId() {
        return autoIndexId;
    }

    public boolean isPowerOf2Sizes() {
        return powerOf2Sizes;
    }

    public boolean isNoPadding() {
        return noPadding;
    }

    public String getStorageEngineConfig() {
        return storageEngineConfig;
    }

    public ValidatorSettings getValidator() {
        return validator;
    }

    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Returns the panel's Optional as is; it is empty when the server is below feature version 3.4
     * and no panel was created.
     */
    public Optional getCollation() {
        // do we even have a collation panel
        if (collationPanel == null) {
            return Optional.empty();
        }

        // collation from the panel
        return collationPanel.getCollation();
    }
}
