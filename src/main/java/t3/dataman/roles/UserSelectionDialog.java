/*
 * Lets the user pick database users, either by typing a name or by selecting rows from a table
 * filled for the chosen database. Users come from the RoleProvider and are cached by database name
 * in usersByDatabase, which DatabaseUsersCallback fills and showUsers reads. Choosing a database
 * in the combo calls loadUsers. Add, Enter in either field, or a double-click on the table run
 * okPressed, which collects the picks for getSelectedUsers.
 */
package t3.dataman.roles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.roles.model.User;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

public class UserSelectionDialog extends BaseDialog
{
	protected RoleProvider userFetcher;
	protected MongoConnection connManager;

	/**
	 * This cache is package-visible so that DatabaseUsersCallback can fill it from fetch results.
	 */
	Map<String, List<User>> usersByDatabase = new HashMap<>();
	/**
	 * Only okPressed fills this list, and getSelectedUsers returns it as is.
	 */
	private List<User> selectedUsers = new ArrayList<>();

	private Text userNameText;
	/**
	 * These widgets are package-visible so the listeners and the callback can read the chosen
	 * database and check whether the dialog is disposed.
	 */
	Combo databaseCombo;
	Table userTable;
	private TableViewer userViewer;
	private String initialDatabase;

	public UserSelectionDialog(Shell parentShell, RoleProvider userFetcher, MongoConnection connManager,
			String initialDatabase)
	{
		super(parentShell);
		this.userFetcher = userFetcher;
		this.connManager = connManager;
		this.initialDatabase = initialDatabase;
		setTitle("Choose User(s)");
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);

		// The height hint is two thirds of the shell height after SwtUtils.unscaleY, so an
		// unscaled 900 gives 600.
		container.setLayoutData(//
				GridDataBuilder.builder().align(4, 4)//
						.grab(true, true)//
						.hint(450, SwtUtils.unscaleY(getShell().getSize().y) * 2 / 3)//
						.create());

		new Label(container, SWT.NONE).setText("Select database where users are defined");

		databaseCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		databaseCombo.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, false).create());
		databaseCombo.setText(initialDatabase);
		// The counter i tracks each name's index, so the initial database is selected if it is
		// listed; otherwise nothing is selected.
		int i = 0;
		for (String dbName : (List<String>) connManager.getDatabaseNames()) {
			databaseCombo.add(dbName);
			if (dbName.equals(initialDatabase)) {
				databaseCombo.select(i);
			}
			i++;
		}
		databaseCombo.addSelectionListener(new DatabaseComboListener(this));

		new Label(container, SWT.NONE).setText("Enter user name:");
		userNameText = new Text(container, SWT.BORDER);
		userNameText.setLayoutData(GridDataBuilder.builder().align(4, SWT.CENTER).grab(true, false).create());
		userNameText.addKeyListener(new UserNameKeyListener(this));

		new Label(container, SWT.NONE).setText("Or choose user(s):");

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.builder().align(4, 4).grab(true, true).create());

		userTable = new Table(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		userTable.setHeaderVisible(false);
		userTable.setLinesVisible(false);
		userTable.addKeyListener(new UserTableKeyListener(this));
		userTable.addMouseListener(new UserTableMouseListener(this));

		TableColumn tc0 = new TableColumn(userTable, SWT.NONE);
		// TableColumnLayout needs the table to be the only child of its composite, and weight 1
		// stretches the single column across the full width.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableColumnLayout.setColumnData(tc0, new ColumnWeightData(1));
		composite.setLayout(tableColumnLayout);

		userViewer = new TableViewer(userTable);

		new TableViewerColumn(userViewer, tc0);

		userViewer.setLabelProvider(new UserSelectionLabelProvider(this));
		userViewer.setComparator(new ViewerComparator());
		userViewer.setContentProvider(new ArrayContentProvider());

		return container;
	}

	// Override to create buttons
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// create OK and Cancel buttons
		createButton(parent, IDialogConstants.OK_ID, "Add", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void okPressed()
	{
		// A typed name is paired with the combo's current database text, even if that database's
		// users never loaded.
		if (!userNameText.getText().isEmpty()) {
			selectedUsers.add(new User(userNameText.getText(), databaseCombo.getText()));
		}

		// Only rows whose data is a User are added, and they follow the typed user, if there is
		// one.
		TableItem[] tis = userTable.getSelection();
		if (tis != null) {
			for (TableItem ti : tis) {
				if (ti.getData() instanceof User) {
					selectedUsers.add((User) ti.getData());
				}
			}
		}

		super.okPressed();
	}

	@Override
	protected void initContents()
	{
		loadUsers(initialDatabase);
		// Focusing the name field lets the user type a name and press Enter straight away.
		userNameText.setFocus();
	}

	protected void showUsers(String dbName)
	{
		// This only reads the cache; it runs after a cache hit in loadUsers or after
		// DatabaseUsersCallback has filled the entry.
		userViewer.setInput(usersByDatabase.get(dbName));
	}

	public List<User> getSelectedUsers()
	{
		return selectedUsers;
	}

	public void loadUsers(final String dbName)
	{
		// On a cache hit the users show at once; on a miss the table is cleared and the users are
		// fetched.
		if (usersByDatabase.containsKey(dbName)) {
			showUsers(dbName);
		} else {
			// Clearing the table stops the previous database's users from showing while the new
			// ones load.
			userViewer.setInput(new ArrayList<User>());
			Display display = getShell().getDisplay();
			// The last argument passes each runnable to Display.asyncExec, which runs it later on
			// the UI thread, where SWT widgets may be used.
			userFetcher.loadUsers(connManager, dbName,
					new DatabaseUsersCallback(this, dbName),
					(Consumer<Throwable>) error -> {
						// Errors that arrive after the dialog has closed are dropped instead of
						// opening a dialog on a disposed shell.
						if (userTable.isDisposed()) {
							return;
						}

						Dialogs.showErrorWithException(getShell(), "Database Users", "Could not read users from database ", error);
					}, runnable -> {
						display.asyncExec(runnable);
					});
		}
	}
}
