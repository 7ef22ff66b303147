/*
 * Shows the connections passed to addConnections in a table and turns them into URI text through
 * UriConnectionManager.toUriText. Two checkboxes control whether passwords and 3T extensions are
 * included. The text goes either to the clipboard (custom button id 11) or to a file that is
 * written on a background thread, and both paths close the dialog. Users can prune the list
 * through a context-menu item or the Delete/Backspace keys, which reach removeSelected through
 * small listener classes. createDialogArea must have run before buildExportText, because the
 * checkboxes it reads are created there.
 */
package app.utils.connman;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import app.utils.TextUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Dialog to create export commands for lists of connections
 *
 */
public class ExportConnectionsDialog extends BaseDialog {
	private Button includeExtensionsButton;
	private Button includePasswordsButton;
	private UriConnectionManager serializer;
	/**
	 * Raw list shared as the table viewer's input; removals appear once initContents resets the
	 * input.
	 */
	private List connections = new ArrayList<>();

	/**
	 * Connection table view
	 */
	protected ConnectionTableView connectionTable;

	protected ExportConnectionsDialog(Shell shell, UriConnectionManager serializer) {
		super(shell);
		this.serializer = serializer;
		setTitle("Export Connections");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Dispatches the ids given to the buttons in createButtonsForButtonBar; 11 is the
		// clipboard button's own id.
		switch (buttonId) {
			case IDialogConstants.OK_ID:
				exportToFile();
				break;
			case IDialogConstants.CANCEL_ID:
				cancelPressed();
				break;
			case 11: // clipboard export button
				copyToClipboard();
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the export text to the clipboard
	 */
	public void copyToClipboard() {
		// Display.getCurrent returns null off the UI thread, so this must be called from a UI
		// event; the clipboard is disposed right after its contents are set.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new Object[]{buildExportText()}, new Transfer[]{TextTransfer.getInstance()});
		clipboard.dispose();
		Dialogs.openInformation(getShell(), "Export to Clipboard", "Successfully exported connection(s) to clipboard.");
		// The dialog closes only after the confirmation has been dismissed.
		close();
	}

	/**
	 * Exports the connections to a file chosen by the user
	 */
	public void exportToFile() {
		Logger.debug("Export pressed");
		FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
		fd.setText("Export connections to...");
		fd.setFileName("Studio_3T_Connection_URI_Export.uri");
		fd.setFilterNames(ConnectionDialogDefaults.FILTER_NAMES);
		fd.setFilterExtensions(ConnectionDialogDefaults.FILTER_EXTENSIONS);
		fd.setOverwrite(true);
		String path = fd.open();
		// A null path means the user cancelled the file dialog; the export dialog then stays open.
		if (path == null)
			return;

		// The text is built on the UI thread before the thread starts, because it reads checkbox
		// state and the dialog is closed straight afterwards.
		String toParse = buildExportText();
		Logger.debug("Export to file: " + path);
		// The file is written off the UI thread; success or failure is reported back through
		// asyncExec, since SWT widgets may only be touched on the UI thread.
		NamedThread thread = new NamedThread(() -> {
			try (PrintStream out = new PrintStream(new FileOutputStream(path))) {
				out.print(toParse);
				Display.getDefault().asyncExec(() -> {
					// Reports to the parent shell because this dialog has already closed, and
					// skips the message if that shell is gone too.
					Shell dialogParent = getParentShell();
					if (dialogParent != null && !dialogParent.isDisposed()) {
						// The path is shortened with TextUtils.truncateLeft to a limit of 120 with
						// a "... " marker before it is shown.
						MessageDialog.openInformation(dialogParent, "Export Connections", "Successfully exported connection settings to:\n" + TextUtils.truncateLeft(path, 120, "... "));
					}
				});
			} catch (Exception ex) {
				Logger.error(ex);
				Display.getDefault().asyncExec(() -> {
					Shell dialogParent = getParentShell();
					if (dialogParent != null && !dialogParent.isDisposed()) {
						MessageDialog.openInformation(dialogParent, "Export Connections", "Error exporting connections:\n\n" + ex.getMessage());
					}
				});
			}
		}, "connectionExport");
		thread.start();
		// Closes at once, without waiting for the write to finish.
		close();
	}

	/**
	 * Adds connections to export
	 *
	 * @param connections list of connections to add
	 */
	public void addConnections(Collection connections) {
		// Appends without checking for duplicates, then refreshes the table if it exists.
		this.connections.addAll(connections);
		initContents();
	}

	/**
	 * Loads connection into dialog
	 */
	@Override
	protected void initContents() {
		// The table is null until createDialogArea has run; before then only the list is updated.
		if (connectionTable != null) {
			connectionTable.getTableViewer().setInput(connections);
		}
	}

	/**
	 * Builds the exported text based on current selections
	 */
	protected String buildExportText() {
		// Requires createDialogArea to have run, since both checkbox fields are set only there.
		return serializer.toUriText(connections, includePasswordsButton.getSelection(), includeExtensionsButton.getSelection());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(LayoutBuilder.fillDefaults().numColumns(1).margins(10, 10).create());
		composite.setLayoutData(ConnectionDialogDefaults.dialogLayoutData().create());
		Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
		includePasswordsButton = new Button(optionsComposite, SWT.CHECK);
		includePasswordsButton.setText("Include &passwords");
		// Passwords start excluded and extensions start included.
		includePasswordsButton.setSelection(false);

		includeExtensionsButton = new Button(optionsComposite, SWT.CHECK);
		includeExtensionsButton.setText("Include 3T &extensions (e.g. SSH configuration)");
		includeExtensionsButton.setSelection(true);

		// create label
		Label label = new Label(composite, SWT.NONE);
		label.setText("The following connection settings will be exported:");

		connectionTable = new ConnectionTableView(composite);
		connectionTable.setLayoutData(GridDataBuilder.swtDefaults()
				.align(SWT.FILL, SWT.FILL)
				.span(1, 1)
				.grab(true, true)
				.create());
		Menu menu = new Menu(connectionTable.getTable());
		MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
		removeItem.setText("Remove from list");
		// The menu item and the key listener both end in removeSelected.
		removeItem.addSelectionListener(new ExportRemoveSelectionListener(this));
		connectionTable.getTable().setMenu(menu);
		connectionTable.getTable().addKeyListener(new ExportDialogKeyListener(this));

		return composite;
	}

	/**
	 * Removes the selected connections from the list
	 */
	final void removeSelected() {
		IStructuredSelection selection = (IStructuredSelection) connectionTable.getTableViewer().getSelection();
		if (selection.size() == 0) {
			return;
		}
		List selected = selection.toList();
		// The first selected element's position is remembered so selection can move to the row now
		// in that place. For example, removing rows 2 and 3 of five leaves three rows and selects
		// index min(2, 2) = 2; removing the last of five selects min(4, 3) = 3.
		int index = connections.indexOf(selection.getFirstElement());
		// Each selected item is removed from the backing list with List.remove, which drops the
		// first equal entry.
		selected.forEach((Consumer<MongoConnectionInfo>) item -> connections.remove(item));
		initContents();
		// With nothing left, export-to-file and the table are disabled and focus moves to Cancel;
		// the clipboard button stays enabled.
		if (connections.size() == 0) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			connectionTable.getTable().setEnabled(false);
			getButton(IDialogConstants.CANCEL_ID).setFocus();
		} else {
			connectionTable.getTableViewer().setSelection(new StructuredSelection(connections.get(Math.min(index, connections.size() - 1))));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The clipboard button is created as the default button, using the custom id 11 handled in
		// buttonPressed.
		createButton(parent, 11, "Export to Clipboard", true);
		createButton(parent, IDialogConstants.OK_ID, "Export to File", false);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		// The focus request is queued with asyncExec, so it runs after the current UI event and
		// moves focus to Export to File even though the clipboard button is the default.
		Display.getDefault().asyncExec(() -> getButton(IDialogConstants.OK_ID).setFocus());
	}
}
