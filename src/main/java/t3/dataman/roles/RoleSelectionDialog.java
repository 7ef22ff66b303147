/*
 * Lets the user pick a database, then type a role name or select roles from a table; on
 * confirmation the collected Role objects are read through getSelectedRoles. Roles are fetched
 * asynchronously through the RoleProvider and cached per database name in rolesCache, so returning
 * to a database redisplays its roles without another fetch. The combo, the Enter-key listeners and
 * the double-click listener all lead into onDatabaseChanged or okPressed. The widgets are built in
 * createDialogArea, so loadRoles, showRolesFor and okPressed depend on it having run.
 */
package t3.dataman.roles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.navigator.DatabaseNode;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.Role;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

public class RoleSelectionDialog extends BaseDialog {
    protected RoleProvider roleService;
    protected MongoConnection connManager;
    protected String initialDatabase;
    /**
     * Maps a database name to the role list loaded for it; RolesLoadedCallback fills it and
     * showRolesFor reads it.
     */
    protected HashMap rolesCache;
    /**
     * Accumulates the roles chosen in okPressed; nothing in this class clears it, so each
     * confirmation appends.
     */
    protected List selectedRoles;
    protected Text roleNameField;
    protected Label roleNameLabel;
    protected Label rolesLabel;
    Combo databaseCombo;

    /**
     * Read only when createButtonsForButtonBar builds the buttons, so changing it afterwards does
     * not relabel the confirm button.
     */
    protected String addButtonText;

    Table roleTable;
    private TableViewer roleViewer;

    public RoleSelectionDialog(final Shell parent, final RoleProvider roleService, final MongoConnection connManager, final String initialDatabase) {
        super(parent);
        this.rolesCache = new HashMap();
        this.selectedRoles = new ArrayList();

        this.addButtonText = "Add";

        this.roleService = roleService;
        this.connManager = connManager;
        this.initialDatabase = initialDatabase;
        this.setTitle("Choose Role(s)");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite dialogArea = (Composite)super.createDialogArea(parent);
        // The width hint is 450; the height hint is two thirds of the shell's unscaled height, so
        // a 600-unit shell gives 400.
        dialogArea.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, true).hint(450, SwtUtils.unscaleY(this.getShell().getSize().y) * 2 / 3).create());
        new Label(dialogArea, 0).setText("Select database where roles are defined:");
        (this.databaseCombo = new Combo(dialogArea, 12)).setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, false).create());
        this.databaseCombo.setText(this.initialDatabase);
        // idx counts only the databases actually added, so it matches the combo's item index even
        // when external names are skipped.
        int idx = 0;
        for (final String db : (List<String>)this.connManager.getDatabaseNames()) {
            if (!DatabaseNode.isExternalName(db)) {
                this.databaseCombo.add(db);
                if (db.equals(this.initialDatabase)) {
                    this.databaseCombo.select(idx);
                }
                ++idx;
            }
        }
        // Falls back to the first entry when the initial database was not listed; with an empty
        // list nothing is selected and onDatabaseChanged does nothing.
        if (this.databaseCombo.getSelectionIndex() == -1 && this.databaseCombo.getItemCount() > 0) {
            this.databaseCombo.select(0);
        }
        this.databaseCombo.addSelectionListener(new DatabaseSelectionListener(this));
        (this.roleNameLabel = new Label(dialogArea, 0)).setText("Enter role name:");
        (this.roleNameField = new Text(dialogArea, 2048)).setLayoutData(GridDataBuilder.builder().align(4, 16777216).grab(true, false).create());
        this.roleNameField.addKeyListener(new RoleNameEnterListener(this));

        (this.rolesLabel = new Label(dialogArea, 0)).setText("Or choose role(s):");
        final Composite roleTableComposite = new Composite(dialogArea, 0);
        roleTableComposite.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, true).create());
        final TableColumnLayout tcl = new TableColumnLayout();
        roleTableComposite.setLayout(tcl);
        this.roleTable = new Table(roleTableComposite, 2818);
        this.roleTable.setHeaderVisible(false);
        this.roleTable.setLinesVisible(false);
        this.roleTable.addKeyListener(new RoleTableEnterListener(this));
        this.roleTable.addMouseListener(new RoleTableDoubleClickListener(this));
        final TableColumn tc = new TableColumn(this.roleTable, 0);
        tcl.setColumnData(tc, new ColumnWeightData(1));
        this.roleViewer = new TableViewer(this.roleTable);
        new TableViewerColumn(this.roleViewer, tc);
        this.roleViewer.setLabelProvider(new RoleDialogLabelProvider(this));
        // The default ViewerComparator sorts rows by their label text, which here is the role
        // name.
        this.roleViewer.setComparator(new ViewerComparator());
        this.roleViewer.setContentProvider(new ArrayContentProvider());
        this.onDatabaseChanged();
        return dialogArea;
    }

    /**
     * Called on each combo selection: a negative index, meaning nothing is selected, is ignored;
     * otherwise the chosen database's roles are shown or fetched.
     */
    final void onDatabaseChanged() {
        final int dbIndex = this.databaseCombo.getSelectionIndex();
        if (dbIndex < 0) {
            return;
        }
        this.loadRoles(this.databaseCombo.getItem(dbIndex));
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Button id 0 is the OK id, so pressing it runs okPressed; id 1 is Cancel.
        this.createButton(parent, 0, this.addButtonText, true);
        this.createButton(parent, 1, "Cancel", false);
    }

    @Override
    protected void okPressed() {
        // A typed name becomes a new Role bound to the combo's current text whether or not it
        // exists; table selections are added after it, so the same role can appear twice.
        if (!this.roleNameField.getText().isEmpty()) {
            this.selectedRoles.add(new Role(this.roleNameField.getText(), this.databaseCombo.getText()));
        }
        final TableItem[] items = this.roleTable.getSelection();
        if (items != null && items.length > 0) {
            for (final TableItem item : items) {
                if (item.getData() instanceof Role) {
                    this.selectedRoles.add((Role)item.getData());
                }
            }
        }
        super.okPressed();
    }

    @Override
    protected void initContents() {
        // Loads by initialDatabase rather than the combo selection, then focuses the name field so
        // the user can type a role name at once.
        this.loadRoles(this.initialDatabase);
        this.roleNameField.setFocus();
    }

    protected void showRolesFor(final String db) {
        // A database with no cached entry gives null input, which ArrayContentProvider shows as an
        // empty table.
        this.roleViewer.setInput(this.rolesCache.get(db));
    }

    public List getSelectedRoles() {
        return this.selectedRoles;
    }

    /**
     * A cached database is shown at once; otherwise the table is emptied and an asynchronous fetch
     * starts, with RolesLoadedCallback filling the cache and the lambda reporting failures.
     */
    public void loadRoles(final String selectedDB) {
        if (this.rolesCache.containsKey(selectedDB)) {
            this.showRolesFor(selectedDB);
            return;
        }
        // Clears the table so that the previous database's roles are not shown while this fetch
        // runs.
        this.roleViewer.setInput(new ArrayList());
        // Calling this again for a database that is still loading starts another fetch, because
        // the cache is filled only on success.
        this.roleService.loadRoles(this.connManager, selectedDB, true, false, new RolesLoadedCallback(this, selectedDB), (Consumer<Throwable>) error -> {
            if (this.roleTable.isDisposed()) {
                return;
            }
            Dialogs.showErrorWithException(this.getShell(), "Database Roles", "Could not read roles from database " + selectedDB, error);
        });
    }

    public void setAddButtonText(final String text) {
        this.addButtonText = text;
    }
}
