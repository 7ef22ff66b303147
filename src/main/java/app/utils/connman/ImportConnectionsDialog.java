/*
 * Lets the user choose connections to import from three origins: those ConnectionLoader finds
 * locally (gathered in the constructor), URIs pasted from the clipboard, and URIs read from a
 * file. Parsed connections collect in existingConnections. initContents rebuilds allConnections as
 * existing followed by found and sets it as the table input, so table row i matches allConnections
 * index i. Initial check states come from AppSettings for each source name. Importing renames and
 * reparents the checked connections, hands them to serializer.addConnections, and records every
 * listed source as unchecked. loadingFlag is set by importFromFile and cleared after loading, on
 * error or on cancel; importSelected refuses to run while it is set.
 */
package app.utils.connman;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Dialog to read connection strings from different places in the file system or clipboard
 *
 */
public class ImportConnectionsDialog extends BaseDialog {
	/**
	 * Serializer to read the connection strings
	 */
	protected UriConnectionManager serializer;
	/**
	 * Whether a background thread is currently loading a file
	 */
	protected AtomicBoolean loadingFlag = new AtomicBoolean(false);
	/**
	 * Connections loaded from the clipboard or a file
	 */
	protected final List existingConnections = new ArrayList<>();
	/**
	 * List of connections that was previously found on the system
	 */
	protected final List foundConnections = new ArrayList<>();
	/**
	 * List of all connections
	 */
	protected List allConnections = new ArrayList<>();
	/**
	 * "Please select connections to import"
	 */
	Label infoLabel;
	/**
	 * Connection table view
	 */
	protected ConnectionTableView connectionTable;
	/**
	 * Group label with name of parent group
	 */
	protected Label groupLabel;
	/**
	 * Parent group
	 */
	protected ConnectionBase parentGroup;

	/**
	 * Creates a connection import dialog
	 *
	 * @param parentShell the parent shell, or <code>null</code> to create a top-level shell
	 * @param connectionManager    used for parsing
	 * @param parentGroup parent of import
	 */
	protected ImportConnectionsDialog(Shell parentShell, UriConnectionManager connectionManager, ConnectionBase parentGroup) {
		super(parentShell);
		// open blocks until the dialog closes.
		setBlockOnOpen(true);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
		this.setTitle("Import Connections");
		this.serializer = connectionManager;
		this.parentGroup = parentGroup;
		// The local scan runs in the constructor, before any widget exists.
		foundConnections.addAll(ConnectionLoader.findLocalConnections());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(LayoutBuilder.fillDefaults().numColumns(2).margins(10, 10).create());
		composite.setLayoutData(ConnectionDialogDefaults.dialogLayoutData().create());
		groupLabel = new Label(composite, SWT.NONE);
		groupLabel.setLayoutData(GridDataBuilder.fillDefaults()
				.grab(true, false)
				.span(1, 1)
				.align(SWT.FILL, SWT.CENTER)
				.create());
		// create toolbar
		final ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(GridDataBuilder.swtDefaults()
				.align(SWT.FILL, SWT.END)
				.span(1, 1)
				.grab(false, false)
				.create());
		// create label to describe connection
		infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setLayoutData(GridDataBuilder.fillDefaults()
				.grab(true, false)
				.align(SWT.FILL, SWT.CENTER)
				.span(2, 1)
				.create());
		infoLabel.setText("Please select connection settings to import:");
		ToolItem clipboardItem = new ToolItem(toolBar, SWT.PUSH);
		clipboardItem.setText("Import from &Clipboard");
		clipboardItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/paste.png"));
		clipboardItem.addSelectionListener(new ImportClipboardListener(this));
		ToolItem openField = new ToolItem(toolBar, SWT.PUSH);
		openField.setText("&Open Connection URI File");
		openField.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
		openField.addSelectionListener(new ImportFileListener(this));
		connectionTable = new ConnectionTableView(composite, true);

		connectionTable.setLayoutData(GridDataBuilder.swtDefaults()
				.align(SWT.FILL, SWT.FILL)
				.span(2, 1)
				.grab(true, true)
				.create());
		// The Source column is added after ConnectionTableView has built its own columns, so it
		// appears last.
		createColumns();
		createMenu();
		connectionTable.getTable().addKeyListener(new ConnectionKeyAdapter(this));
		return composite;
	}

	/**
	 * Creates popup menu with check options
	 */
	protected void createMenu() {
		Menu menu = new Menu(connectionTable.getTable());
		MenuItem addItem = new MenuItem(menu, SWT.PUSH);
		addItem.setText("Include in import");
		addItem.addSelectionListener(new ExpandSelectionListener(this));
		MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
		removeItem.setText("Exclude from import");
		removeItem.addSelectionListener(new CollapseSelectionListener(this));
		connectionTable.getTable().setMenu(menu);
	}

	/**
	 * Creates columns in connection table
	 */
	protected void createColumns() {
		// create source column
		TableColumn tColumn = new TableColumn(connectionTable.getTable(), SWT.NONE);
		tColumn.setText("Source");
		// The cast requires the table's parent to use a TableColumnLayout; the Source column gets
		// weight 15 relative to the other columns' data.
		TableColumnLayout tableColumnLayout = (TableColumnLayout) connectionTable.getTable().getParent().getLayout();
		tableColumnLayout.setColumnData(tColumn, new ColumnWeightData(15));
		TableViewer tableViewer = connectionTable.getTableViewer();
		TableViewerColumn column = new TableViewerColumn(tableViewer, tColumn);
		column.setLabelProvider(new ConnectionLabelProvider(this));
	}

	/**
	 * Updates information label
	 */
	private void updateHeaderText() {
		// The header only ever switches to the "found on your computer" text and is never set
		// back.
		if (foundConnections.size() > 0) {
			infoLabel.setText("The following connection settings were found on your computer. Please select connection settings to import:");
			infoLabel.getParent().layout(true, true);
		}
	}

	/**
	 * Loads connections into table
	 */
	@Override
	public void initContents() {
		// A fresh list is used each time rather than clearing the old one, which is still the
		// viewer's previous input.
		allConnections = new ArrayList<>();
		updateHeaderText();
		groupLabel.setText("Import into group: " + (parentGroup == null ? "<root level>" : parentGroup.getName()));
		allConnections.addAll(existingConnections);
		allConnections.addAll(foundConnections);
		connectionTable.getTableViewer().setInput(allConnections);
		// Pairs table items with allConnections by index, which holds only while the viewer keeps
		// input order; every element is cast to MongoConnectionInfo.
		List items = Arrays.asList(connectionTable.getTable().getItems());
		for (int i = 0; i < items.size(); i++) {
			ConnectionSource f = ((MongoConnectionInfo) allConnections.get(i)).getSslMode();
			// A row starts checked when it has no source, a source with a null or empty name, or a source
			// not imported from before.
			boolean isValid = f == null || f.getSourceName() == null || f.getSourceName().isEmpty() || AppSettings.getInstance().isImportSourceChecked(f.getSourceName());
			((TableItem) items.get(i)).setChecked(isValid);
		}
		connectionTable.getTable().getParent().layout(true, true);
	}

	/**
	 * Parses connections from the given text and adds them to the table
	 */
	protected void loadConnections(String filePath, String fromString) {
		// The finally block clears loadingFlag on every exit, including an exception from
		// parseUris; the clipboard path clears it too, although it never set it.
		try {
			int errors = 0;
			int success = 0;
			// Serialises additions to existingConnections; the queued refresh takes the same lock
			// on the UI thread before rebuilding the table.
			synchronized (existingConnections) {
				Collection connections = serializer.parseUris(fromString);

				for (MongoConnectionInfo info : (Collection<MongoConnectionInfo>) connections) {
					// Null results from parseUris are counted as errors and left out of the list.
					if (info == null) {
						errors++;
					} else {
						existingConnections.add(info);
						success++;
					}
				}
				if (success > 0) {
					// The table refresh and the no-result message are both queued; the refresh takes
					// the lock itself on the UI thread.
					Display.getDefault().asyncExec(() -> {
                        synchronized (existingConnections) {
                            initContents();
                            connectionTable.getTable().setFocus();
                            // Selects every element of the parsed collection, so the rows just
                            // added are highlighted.
                            connectionTable.getTableViewer().setSelection(new StructuredSelection(connections.toArray()));
                        }
                    });
				} else {
					Display.getDefault().asyncExec(() -> {
                        Shell dialogParent = getParentShell();
                        if (dialogParent != null && !dialogParent.isDisposed()) {
                            MessageDialog.openInformation(dialogParent, "Import Connections", "No connections found");
                        }
                    });
				}
			}
		} finally {
			loadingFlag.set(false);
		}
	}

	/**
	 * Gets strings from clipboard
	 */
	protected void importFromClipboard() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// getContents returns null when the clipboard holds no text.
		String clipboardContent = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		if (clipboardContent == null) {
			Dialogs.openWarning(getShell(), "Import from Cliboard", "Clipboard is empty. Cannot import any connection from it.");
		} else {
			// No file path exists for clipboard text, so null is passed.
			loadConnections(null, clipboardContent);
		}
	}

	/**
	 * Reads a local file and lists the connections in it
	 */
	protected void importFromFile() {
		// compareAndSet lets only one file load run at a time; a second request while one is
		// running just shows a message.
		if (!loadingFlag.compareAndSet(false, true)) {
			MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
			return;
		}
		// A null result clears the flag here; otherwise clearing is left to the error callback or
		// to loadConnections' finally block.
		Object whenStarted = SwtUtils.openFileDialog(getShell(),
				"Import connections from file...",
				ConnectionDialogDefaults.FILTER_EXTENSIONS,
				ConnectionDialogDefaults.FILTER_NAMES,
				(Exception ex) -> {
					Logger.error(ex, "ImportDialog.fromFilePressed()");
					loadingFlag.set(false);
				},
				this::loadConnections);
		if (whenStarted == null) {
			loadingFlag.set(false);
		}
	}

	/**
	 * Sets the check state of the selected items
	 */
	protected void setAllChecked(boolean checked) {
		// Despite the name, only the selected rows change, not every row.
		for (TableItem item : connectionTable.getTable().getSelection()) {
			item.setChecked(checked);
		}
	}

	/**
	 * Toggles check status for all selected items
	 */
	protected void toggleChecked() {
		for (TableItem item : connectionTable.getTable().getSelection()) {
			item.setChecked(!item.getChecked());
		}
	}

	/**
	 * Imports the checked connections into the parent group
	 */
	protected void importSelected() {
		if (loadingFlag.get()) {
			MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
			return;
		}
		List items = Arrays.asList(connectionTable.getTable().getItems());
		List checkedIndexes = new ArrayList<>();
		// Collects the positions of checked rows; getItems returns distinct item objects, so
		// indexOf finds each item's own position.
		items.forEach((Consumer<TableItem>) t -> {
			if (t.getChecked()) {
				checkedIndexes.add(items.indexOf(t));
			}
		});
		// Maps row positions to connections, relying on rows matching allConnections order.
		List selected = (List) checkedIndexes.stream().map(idx -> allConnections.get((int) idx)).collect(Collectors.toList());
		selected.forEach((Object o) -> {
			MongoConnectionInfo info = (MongoConnectionInfo) o;
			// Appends " - imported on " and the current date in MessageFormat's date style to each
			// name. When selected is empty nothing is renamed, and a non-empty selection implies
			// allConnections is non-empty, so renaming happens only when the import goes ahead.
			info.setName(MessageFormat.format("{0} - imported on {1,date}", info.getName(), new Date()));
			if (parentGroup != null) {
				// If the target is a plain connection rather than a group, the import lands in
				// that connection's parent.
				info.setParentId(parentGroup.isGroup() ? parentGroup.getId() : parentGroup.getParentId());
			}
		});
		if (allConnections.isEmpty()) {
			MessageDialog.openInformation(getShell(), "Import Connections", "No connections to import");
		} else if (selected.isEmpty()) {
			MessageDialog.openInformation(getShell(), "Import Connections", "No connections selected");
		} else {
			serializer.addConnections(selected);
			((List<MongoConnectionInfo>) allConnections).stream().map(MongoConnectionInfo::getSslMode).filter(Objects::nonNull).map(ConnectionSource::getSourceName).forEach(AppSettings.getInstance()::addUncheckedImportSource);
			AppSettings.getInstance().save();
			// Calls the base okPressed directly to close with OK; calling the override would loop
			// back into importSelected.
			super.okPressed();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void okPressed() {
		// OK goes through importSelected, which closes the dialog only when something was
		// imported.
		importSelected();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Import", true);
		// For new settings the cancel button is labelled Skip.
		if (AppSettings.getInstance().isNew()) {
			createButton(parent, IDialogConstants.CANCEL_ID, "Skip", false);
		} else {
			createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		}
		// Focus is requested after the current UI event so that Import has it when the dialog
		// opens.
		Display.getDefault().asyncExec(() -> getButton(IDialogConstants.OK_ID).setFocus());
	}
}
