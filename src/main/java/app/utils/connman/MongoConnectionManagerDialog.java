/*
 * Connection manager dialog for Mongo connections, in one of two modes. In OPEN mode, confirming
 * connects through the base dialog. In SELECT mode, confirming only records the chosen connection
 * for getSelected and closes with OK. Before it opens, the dialog checks the manager's connection
 * restrictions. If too many connections exist, it shows a limit wizard first. Several base-class
 * hooks are overridden here to open the import dialog, the export dialog and the URI export dialog
 * for the current selection.
 */
package app.utils.connman;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;

/**
 * The implementation of the connection manager that can be used to create a
 * selection dialog.
 * Use {@link #getSelected()} to finally retrieve a connection.
 */
public class MongoConnectionManagerDialog extends ConnectionManagerDialog {

	private final ConnectionDialogMode mode;
	private final ConnectionManager manager;
	private MongoConnectionInfo selected;


	/**
	 * Creates the dialog.
	 */
	public MongoConnectionManagerDialog(final Shell shell, final ConnectionManager manager) {
		// Without an explicit mode the dialog opens in OPEN mode.
		this(shell, manager, ConnectionDialogMode.OPEN);
	}


	/**
	 * Creates the dialog.
	 */
	public MongoConnectionManagerDialog(final Shell shell, final ConnectionManager manager, final ConnectionDialogMode mode) {
		super(shell, true);
		this.manager = manager;
		this.mode = mode;

		setBlockOnOpen(true);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		setTitle("Connection Manager");
		setBoundsKey("ConnectionManagerWindow_");
		// Restrictions are read from the manager's tree at construction time.
		setLicense(manager.getTree());
	}


	protected ConnectionManager getManager() {
		return this.manager;
	}
	
	
	@Override
	protected ConnectionManager getConnectionManager() {
		return getManager();
	}


	@Override
	public int open() {
		final ConnectionRestrictions tree = manager.getTree();

		// Shown only while notifications are enabled and the count is over the limit, not when it
		// is merely equal to it.
		if (tree.shouldNotifyRestrictions() && tree.exceedsLimit()) {
			final ConnectionLimitWizard wiz = new ConnectionLimitWizard();
			final int maxConn = tree.getLimit();

			if (wiz.showWizard(manager, maxConn)) {
				// Once the user accepts the wizard, the warning is turned off and the list is
				// reloaded. Declining cancels without opening the dialog.
				tree.setNotifyRestrictions(false);
				setConnections(manager.getVisibleConnections());

			} else {
				return CANCEL;
			}
		}

		return super.open();
	}


	protected void openEditor(final MongoConnectionInfo selection) {
		MongoConnectionInfo group;
		if (null == selection) {
			group = null;

		} else {
			// A group is its own target; a plain connection resolves to its parent group, looked
			// up by id. A null selection passes a null group to the import dialog.
			group = selection.isGroup() ? selection : (MongoConnectionInfo) findConnectionById(selection.getParentId());
		}

		final ImportConnectionsDialog dialog = new ImportConnectionsDialog(getShell(), getManager(), group);
		dialog.open();
	}


	@Override
	protected void onSelectionChanged() {
		final List<MongoConnectionInfo> selection = getSelectedConnections();
		// A LinkedHashMap removes duplicate ids but keeps first-seen order. Example: selecting
		// group G, which holds A and B, and also A on its own sends A and B once each to the
		// export dialog.
		final Map<UUID,MongoConnectionInfo> uniques = new LinkedHashMap<>();

		for (final MongoConnectionInfo sel: selection) {
			if (sel.isGroup()) {
				for (final MongoConnectionInfo conn : (List<MongoConnectionInfo>) ConnectionBase.getConnectionsInGroup(sel,connections)) {
					if (!uniques.containsKey(conn.getId())) {
						uniques.put(conn.getId(), conn);
					}
				}

			} else if (!uniques.containsKey(sel.getId())) {
				uniques.put(sel.getId(), sel);
			}
		}

		final ExportConnectionsDialog dlg = new ExportConnectionsDialog(getShell(), getManager());
		dlg.addConnections(uniques.values());
		dlg.open();
	}


	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		addStartupCheckbox(parent);
		createButton(parent, IDialogConstants.OK_ID, mode == ConnectionDialogMode.SELECT ? "Select" : "Connect", true);
		// Disabled until something is selected; the label reads "Select" only in SELECT mode.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
	}


	protected void addStartupCheckbox(final Composite parent) {
		parent.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		final Button launch = new Button(parent, SWT.CHECK);
		launch.setLayoutData(GridDataBuilder.defaults().create());
		launch.setText("Show on startup");
		launch.setSelection(AppSettings.getInstance().isShowConnectionManagerOnStartup());
		launch.addSelectionListener(new ShowOnStartupListener(this, launch));

		// Empty label that takes up the spare width, pushing the checkbox apart from the buttons.
		new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		// adjust dialog layout to place checkbox in the center
		final GridLayout gl = (GridLayout) parent.getLayout();
		// The checkbox and the filler label add two cells to the button bar, so two columns are
		// added to keep the buttons on one row.
		gl.numColumns += 2;
		gl.makeColumnsEqualWidth = false;
	}


	@Override
	protected void connectSelected() {
		if (mode == ConnectionDialogMode.SELECT) {
			// In SELECT mode the selection is recorded and the dialog closes without connecting;
			// otherwise getSelected stays null.
			selected = (MongoConnectionInfo) getSelectedConnection();
			setReturnCode(OK);
			close();

		} else {
			super.connectSelected();
		}
	}


	@Override
	protected void onConnectionsChanged() {
		final List<MongoConnectionInfo> items = getSelectedConnections();

		// The URI export opens only when exactly one connection is selected.
		if (items.size() == 1) {
			final ExportDialog dlg = new ExportDialog(getShell());
			dlg.setConnection(items.get(0));
			dlg.setManager(getManager());
			dlg.setTitle("Export URI");
			dlg.open();
		}
	}


	@Override
	protected void onConnectionSelected(final ConnectionBase info) {
		openEditor((MongoConnectionInfo) info);
	}


	@Override
	protected String getStateKey() {
		return "cm";
	}


	public MongoConnectionInfo getSelected() {
		return selected;
	}

}
