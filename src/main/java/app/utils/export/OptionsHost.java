/*
 * Modal dialog that asks how to copy one collection onto a target that may clash: how the
 * collection is written (append, replace or create under a new name), how documents are inserted
 * when appending, the new target name, whether to copy indices and, optionally, whether to apply
 * the answer to all remaining clashes. The clash mode given to the constructor decides which
 * collection modes the combo offers and maps each mode to a combo position, with 100 marking a
 * mode that is absent. setCopyInfo must be called before the contents are initialised so the
 * source and target labels can be filled. Widget choices are read back only in okPressed, after
 * which callers query the getters.
 */
package app.utils.export;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class OptionsHost extends BaseDialog {

    private Label sourceLabel;
    private Label targetLabel;
    /**
     * Null unless the documents row was built; okPressed checks for null before reading it.
     */
    Combo documentsModeCombo;
    private String sourceServerName;
    private String sourceServerTooltip;
    private String sourceDatabaseName;
    String sourceCollectionName;
    private String targetServerName;
    private String targetServerTooltip;
    private String targetDatabaseName;
    private String targetCollectionName = null;
    private ImportOptions collectionCopyMode = ImportOptions.APPEND;
    /**
     * This default survives only when no documents combo exists; once the combo is built it starts
     * at position 0, so OK then yields OVERWRITE_EXISTING unless the user changes it.
     */
    private DocumentInsertionMode documentsCopyMode = DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH;
    /**
     * Proposed target collection name; replaced by the text field's content on OK when that field
     * exists.
     */
    String targetName = "";
    private boolean showApplyToAll;
    /**
     * Decides which copy modes are offered and whether the self-copy note and the name listener
     * are added.
     */
    private BaseExpressionHandler clashMode;
    /**
     * Changed only in okPressed, so a cancelled dialog reports false.
     */
    private boolean applyToAllChecked = false;
    boolean copyIndices;
    Label documentsModeLabel = null;
    Combo collectionModeCombo = null;
    Label targetNameLabel;
    Text targetNameText;
    Button applyToAllButton = null;
    private Label warningLabel;
    /**
     * Bold font derived from the warning label's font; owned by this dialog and disposed when the
     * shell is closed.
     */
    private Font warningFont = null;
    Button copyButton = null;
    /**
     * Combo positions of the three collection modes; 100 means the mode is not offered and can
     * never equal a real index, since the combo holds at most three items.
     */
    int appendIndex;
    private int replaceIndex;
    int createIndex;
    private Composite infoPanel;

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Copy Collection");
    }

    /**
     * copyIndices seeds the checkbox state and is what isCopyIndices returns.
     */
    public OptionsHost(Shell parent, String targetName, boolean showApplyToAll, boolean copyIndices,
            BaseExpressionHandler clashMode) {
        super(parent);
        this.targetName = targetName;
        this.showApplyToAll = showApplyToAll;
        this.copyIndices = copyIndices;
        this.clashMode = clashMode;
    }

    /**
     * Affects the initial combo selection only if called before the dialog area is built;
     * REPLACE_ONLY and CREATE_DIFFERENT_ONLY overwrite it anyway.
     */
    public void setCollectionCopyMode(ImportOptions collectionCopyMode) {
        this.collectionCopyMode = collectionCopyMode;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(4, 4).setGrab(true, true).setMinimumSize(500, 150).create());
        container.setLayout(
                LayoutBuilder.newCompactBuilder().setColumnCount(1).setMargins(10, 10).setSpacing(10, 10)
                        .create());

        // The info area is built first so the warning and source/target lines sit above the mode
        // choices.
        createInfoArea(container);
        createModeArea(container);

        Button copyIndicesCheck = new Button(container, SWT.CHECK);
        copyIndicesCheck
                .setText("Copy indices from the source collection");
        copyIndicesCheck
                .setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        copyIndicesCheck.setSelection(this.copyIndices);
        copyIndicesCheck.addSelectionListener(new OptionToggleListener(this, copyIndicesCheck));
        return container;
    }

    @Override
    protected void handleShellCloseEvent() {
        // Fonts created with new must be disposed explicitly; the null check covers a label whose
        // font had no font data.
        if (warningFont != null) {
            warningFont.dispose();
        }
        super.handleShellCloseEvent();
    }

    protected void createInfoArea(Composite container) {
        infoPanel = new Composite(container, SWT.NONE);
        infoPanel.setLayoutData(GridDataBuilder.newBuilder().setAlignment(4, 4).setSpan(1, 1)
                .setGrab(true, false).create());
        infoPanel.setLayout(
                LayoutBuilder.newCompactBuilder().setColumnCount(1).setMargins(0, 0, 0, 0)
                        .create());

        warningLabel = new Label(infoPanel, SWT.NONE);
        warningLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        warningLabel.setText("Target collection already exists");
        // The self-copy note is shown only when a different target name is required.
        if (clashMode == BaseExpressionHandler.CREATE_DIFFERENT_ONLY) {
            Label selfCopyLabel = new Label(infoPanel, SWT.NONE);
            selfCopyLabel
                    .setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
            selfCopyLabel.setText("Note: You cannot copy this collection onto itself.");
        }

        // The bold copy reuses the first font data's name and height; with no font data the label
        // keeps its normal font and no font is allocated.
        FontData[] data = warningLabel.getFont().getFontData();
        if (data.length > 0) {
            warningFont = new Font(Display.getDefault(), data[0].getName(), data[0].getHeight(),
                    SWT.BOLD);
            warningLabel.setFont(warningFont);
        }

        Composite sourceTargetPanel = new Composite(infoPanel, SWT.NONE);
        sourceTargetPanel.setLayoutData(
                GridDataBuilder.newFilledBuilder().setGrab(true, false).setIndents(0, 5).create());
        sourceTargetPanel.setLayout(PopupUtils.createGridLayout(2));

        new Label(sourceTargetPanel, SWT.NONE).setText("Source:");
        sourceLabel = new Label(sourceTargetPanel, SWT.NONE);
        sourceLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        new Label(sourceTargetPanel, SWT.NONE).setText("Target:");
        targetLabel = new Label(sourceTargetPanel, SWT.NONE);
        targetLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
    }

    private void createModeArea(Composite container) {

        Composite modePanel = new Composite(container, SWT.NONE);
        modePanel.setLayout(PopupUtils.createGridLayout(2));
        modePanel.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(4, 4).setGrab(true, true).create());

        // Two invisible labels fill the first row of the two-column grid ahead of the copy-mode
        // row.
        Label targetName2Label = new Label(modePanel, SWT.NONE);
        targetName2Label.setText("New Target Name:");
        targetName2Label.setVisible(false);
        targetName2Label
                .setLayoutData(GridDataBuilder.newFilledBuilder().setHints(-1, 0).create());
        Label targetName2Text = new Label(modePanel, SWT.NONE);
        targetName2Text.setVisible(false);
        targetName2Text.setLayoutData(
                GridDataBuilder.newFilledBuilder().setGrab(true, false).setHints(-1, 0).create());

        new Label(modePanel, SWT.NONE).setText("Collections Copy Mode:");
        collectionModeCombo = new Combo(modePanel, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
        collectionModeCombo
                .setLayoutData(GridDataBuilder.newBuilder().setAlignment(4, 4).setGrab(true, false)
                        .create());

        // Each clash mode fills the combo with only the allowed modes and records their positions;
        // for example NO_REPLACE puts append at 0 and create at 1, and sets replace to 100 so it
        // can never match. The single-choice modes also force collectionCopyMode, overriding any
        // earlier setCollectionCopyMode.
        switch (clashMode) {
            case REPLACE_ONLY:
                collectionModeCombo.add("Replace existing target collection");
                appendIndex = 100;
                replaceIndex = 0;
                createIndex = 100;
                collectionCopyMode = ImportOptions.REPLACE_TARGET;
                break;
            case CREATE_DIFFERENT_ONLY:
                collectionModeCombo.add("Create new target collection");
                appendIndex = 100;
                replaceIndex = 100;
                createIndex = 0;
                collectionCopyMode = ImportOptions.CREATE_NEW_TARGET;
                break;
            // Unlike the single-choice modes, this case keeps the caller's collectionCopyMode.
            case NO_REPLACE:
                collectionModeCombo.add("Append to existing target collection");
                collectionModeCombo.add("Create new target collection");
                appendIndex = 0;
                replaceIndex = 100;
                createIndex = 1;
                break;
            default:
                collectionModeCombo.add("Append to existing target collection");
                collectionModeCombo.add("Replace existing target collection");
                collectionModeCombo.add("Create new target collection");
                appendIndex = 0;
                replaceIndex = 1;
                createIndex = 2;
                break;
        }
        // Selects the entry for the current mode; APPEND and any unlisted value fall to the append
        // position.
        switch (this.collectionCopyMode) {
            case APPEND:
            default:
                collectionModeCombo.select(appendIndex);
                break;
            case REPLACE_TARGET:
                collectionModeCombo.select(replaceIndex);
                break;
            case CREATE_NEW_TARGET:
                collectionModeCombo.select(createIndex);
                break;
        }
        // The listener receives the mode panel, the container that holds the optional documents
        // and target-name rows.
        collectionModeCombo.addSelectionListener(new ModeSelectionListener(this, modePanel));

        // Only the row for the initial mode is built here: the documents row for APPEND, the
        // target-name row for CREATE_NEW_TARGET, and neither for REPLACE_TARGET.
        if (collectionCopyMode == ImportOptions.APPEND) {
            createDocumentsModeRow(modePanel);
        } else if (collectionCopyMode == ImportOptions.CREATE_NEW_TARGET) {
            createTargetNameRow(modePanel);
            // The apply-to-all checkbox is disabled for a new target name, but only if it has
            // already been created with the button bar.
            if (applyToAllButton != null) {
                applyToAllButton.setEnabled(false);
            }
        }
    }

    /**
     * Adds a label and combo to the two-column mode panel; items are added in the order okPressed
     * decodes, positions 0 to 4, so the two lists must change together.
     */
    final void createDocumentsModeRow(Composite modePanel) {
        documentsModeLabel = new Label(modePanel, SWT.NONE);
        documentsModeLabel.setText("Documents Copy Mode:");
        documentsModeLabel.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(4, 16777216).setGrab(false, false)
                        .create());

        documentsModeCombo = new Combo(modePanel, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
        documentsModeCombo
                .setLayoutData(GridDataBuilder.newBuilder().setAlignment(4, 4).setGrab(true, false)
                        .create());
        documentsModeCombo.add(DocumentInsertionMode.OVERWRITE_EXISTING.toLongDescription());
        documentsModeCombo.add(DocumentInsertionMode.ALWAYS_INSERT_WITH_NEW_ID.toLongDescription());
        documentsModeCombo.add(DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH.toLongDescription());
        documentsModeCombo.add(DocumentInsertionMode.SKIP.toLongDescription());
        documentsModeCombo.add(DocumentInsertionMode.ABORT.toLongDescription());
        documentsModeCombo.select(0);
    }

    final void createTargetNameRow(Composite modePanel) {
        targetNameLabel = new Label(modePanel, SWT.NONE);
        targetNameLabel.setText("New Target Name:");
        targetNameLabel.setLayoutData(
                GridDataBuilder.newBuilder().setAlignment(4, 16777216).setGrab(false, false)
                        .create());

        targetNameText = new Text(modePanel, SWT.BORDER);
        // The name-change listener is attached only when a different target name is required.
        if (clashMode == BaseExpressionHandler.CREATE_DIFFERENT_ONLY) {
            targetNameText.addModifyListener(new ChangedNameListener(this));
        }
        targetNameText.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false)
                .create());
        // targetName must be non-null here, because SWT Text rejects a null string.
        targetNameText.setText(targetName);
        targetNameText.setFocus();
    }

    /**
     * Stores display data only; nothing is shown until initContents runs. Both connections are
     * dereferenced here and so must be non-null.
     */
    public void setCopyInfo(MongoConnection sourceConn, String sourceDatabase, String sourceCollection,
            MongoConnection targetConn, String targetDatabase, String targetCollection) {
        this.sourceServerName = sourceConn.getServerInfo().getName();
        this.sourceServerTooltip = sourceConn.describe();
        this.sourceDatabaseName = sourceDatabase;
        this.sourceCollectionName = sourceCollection;
        this.targetServerName = targetConn.getServerInfo().getName();
        this.targetServerTooltip = targetConn.describe();
        this.targetDatabaseName = targetDatabase;
        this.targetCollectionName = targetCollection;
    }

    @Override
    protected void initContents() {
        // Replaces the placeholder warning text set in createInfoArea; a null collection name
        // prints as 'null'.
        warningLabel.setText("Copying '" + sourceCollectionName + "' into '" + targetCollectionName + "'");

        sourceLabel.setText(sourceDatabaseName + '.' + sourceCollectionName + " @ " + sourceServerName);
        sourceLabel.setToolTipText(sourceServerTooltip);
        targetLabel.setText(targetDatabaseName + '.' + targetCollectionName + " @ " + targetServerName);
        targetLabel.setToolTipText(targetServerTooltip);
        // Lays out the whole info panel again so the labels size to their new text.
        this.infoPanel.layout(true, true);
    }

    protected String getApplyAllLabel() {
        return "Apply to all remaining name clashes";
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The checkbox and a spacer label need two extra columns in the button bar's grid; unequal
        // column widths let the grabbing spacer take the free space instead of every column being
        // stretched alike.
        if (showApplyToAll) {
            ((GridLayout) parent.getLayout()).numColumns += 2;
            ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
            applyToAllButton = new Button(parent, SWT.CHECK);
            applyToAllButton.setText(getApplyAllLabel());
            new Label(parent, SWT.NONE).setLayoutData(
                    GridDataBuilder.newBuilder().setAlignment(4, 4).setGrab(true, false).create());
        }
        // Copy is the default button, so Enter confirms the dialog.
        copyButton = createButton(parent, Window.OK, "Copy Collection", true);
        this.createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // With the checkbox present, the bar gets its own layout data so it stretches across the
        // dialog.
        if (showApplyToAll) {
            Control result = super.createButtonBar(parent);
            result.setLayoutData(GridDataBuilder.newBuilder().setAlignment(4, 16777216)
                    .setGrab(true, false).create());
            return result;
        }
        return super.createButtonBar(parent);
    }

    @Override
    protected void okPressed() {
        // The selected position is compared with the stored positions; a position that matches
        // none, such as -1 with no selection, keeps the previous mode.
        int index = collectionModeCombo.getSelectionIndex();
        if (index == appendIndex) {
            collectionCopyMode = ImportOptions.APPEND;
        } else if (index == replaceIndex) {
            collectionCopyMode = ImportOptions.REPLACE_TARGET;
        } else if (index == createIndex) {
            collectionCopyMode = ImportOptions.CREATE_NEW_TARGET;
        }
        if (documentsModeCombo != null) {
            // Positions follow the add order in createDocumentsModeRow; any other index leaves the
            // mode unchanged.
            switch (documentsModeCombo.getSelectionIndex()) {
                default:
                    break;
                case 0:
                    documentsCopyMode = DocumentInsertionMode.OVERWRITE_EXISTING;
                    break;
                case 1:
                    documentsCopyMode = DocumentInsertionMode.ALWAYS_INSERT_WITH_NEW_ID;
                    break;
                case 2:
                    documentsCopyMode = DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH;
                    break;
                case 3:
                    documentsCopyMode = DocumentInsertionMode.SKIP;
                    break;
                case 4:
                    documentsCopyMode = DocumentInsertionMode.ABORT;
                    break;
            }
        }
        // The name and checkbox are read only if their widgets were created.
        if (targetNameText != null) {
            targetName = targetNameText.getText();
        }
        if (applyToAllButton != null) {
            applyToAllChecked = applyToAllButton.getSelection();
        }
        // Values must be captured before super.okPressed, which closes the dialog and disposes its
        // widgets.
        super.okPressed();
    }

    public DocumentInsertionMode getDocumentsCopyMode() {
        return documentsCopyMode;
    }

    public ImportOptions getCollectionCopyMode() {
        return collectionCopyMode;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isApplyToAllChecked() {
        return applyToAllChecked;
    }

    public boolean isCopyIndices() {
        return copyIndices;
    }

}
