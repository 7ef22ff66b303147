/*
 * Shows a reference ID and lets the user choose a target database and collection from two combos
 * filled through the connection. The constructor stores the initial database and collection.
 * createDialogArea puts those values into the combos and lists the names the connection returns.
 * okPressed copies the combo texts back into the same fields. As a result, getDatabase and
 * getCollection return the constructor values until OK is pressed, and the chosen texts
 * afterwards.
 */
package app.utils.docsview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.IDialogConstants;
import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.ui.GridDataBuilder;

public class FollowReferenceDialog extends BaseDialog {
    protected MongoConnection connectionManager;
    protected String referenceId;
    protected String database;
    protected String collection;

    /**
     * Both combos are created in createDialogArea and stay null until then; okPressed reads them.
     */
    Combo databaseCombo;
    Combo collectionCombo;

    public FollowReferenceDialog(
            Shell parentShell,
            MongoConnection connectionManager,
            String referenceId,
            String database,
            String collection)
    {
        super(parentShell);
        this.connectionManager = connectionManager;
        this.referenceId = referenceId;
        this.database = database;
        this.collection = collection;
        setTitle("Follow Reference");
    }

    /**
     * The area grabs extra space in both directions and has a width hint of 450.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite)super.createDialogArea(parent);
        composite.setLayoutData(GridDataBuilder.builder().align(4, 4).hint(450, -1).grab(true, true).create());

        Label referenceIdLabel = new Label(composite, SWT.NONE);
        referenceIdLabel.setText("Reference ID:");

        Label labelId = new Label(composite, SWT.NONE);
        // referenceId must not be null here, since SWT labels reject null text.
        labelId.setText(referenceId);

        Label lblTargetDatabase = new Label(composite, SWT.NONE);
        lblTargetDatabase.setText("Select target database:");

        // A DROP_DOWN combo without READ_ONLY is editable, so the user can type a name that is not
        // in the list, and okPressed takes it exactly as typed.
        databaseCombo = new Combo(composite, SWT.DROP_DOWN);
        databaseCombo.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, false).create());
        databaseCombo.setText(database);
        // Unchecked cast of the connection's list of database names.
        for (String db : (List<String>) connectionManager.getDatabaseNames()) {
            databaseCombo.add(db);
        }

        databaseCombo.addSelectionListener(new ValueFilterSelectionListener (this));

        Label lblD = new Label(composite, SWT.NONE);
        lblD.setText("Select target collection where the ID is defined:");

        collectionCombo = new Combo(composite, SWT.DROP_DOWN);
        collectionCombo.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, false).create());
        collectionCombo.setText(collection);
        // Collections are listed for the combo's text at build time, which is the initial
        // database; this method does not rebuild the list when another database is chosen.
        for (String c : (List<String>) connectionManager.getCollectionNames(databaseCombo.getText(), false, null)) {
            collectionCombo.add(c);
        }

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is relabelled "Go to" and made the default button.
        createButton(parent, IDialogConstants.OK_ID, "Go to", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    @Override
    protected void okPressed() {
        // The combo texts are read before super.okPressed, which closes the dialog and disposes
        // its widgets.
        database = databaseCombo.getText();
        collection = collectionCombo.getText();
        super.okPressed();
    }

    /**
     * Returns the constructor value unless OK was pressed.
     */
    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }
}
