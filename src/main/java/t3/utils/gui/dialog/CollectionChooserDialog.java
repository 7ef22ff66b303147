/*
 * Shows a dialog where the user names database collections, either by typing a name or by picking
 * rows from a table of the connection's collection names. createDialogArea builds a connection
 * header, the text input and the table. initContents then fills the header and message labels, and
 * okPressed gathers the typed name and the selected rows into results before closing. Enter in the
 * input, Enter in the table and a double-click on the table all call okPressed, so every way of
 * confirming collects the same way.
 */
package t3.utils.gui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import app.utils.TextUtils;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class CollectionChooserDialog extends BaseDialog {
	protected MongoConnection connection;
	protected String database;
	protected String message;

	/**
	 * Grows on each okPressed call and is never cleared. A name that is both typed and selected
	 * appears twice.
	 */
	protected List<String> results = new ArrayList<>();
	protected Table collectionTable;
	protected Text nameInput;
	private Label connectionNameLabel;
	private Label hostLabel;
	private Label databaseLabel;
	protected Label messageLabel;

	/**
	 * Fixed at construction. It adds multi-selection to the table style and is passed into the
	 * caption text above the table.
	 */
	protected boolean multiSelect;

	public CollectionChooserDialog(Shell shell, MongoConnection connection, String database, String title, String message, boolean multiSelect) {
		super(shell);

		this.connection = connection;
		this.database = database;
		this.message = message;
		this.multiSelect = multiSelect;
		this.setTitle(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// The width hint is 450 pixels, and the height is two thirds of the limited shell height;
		// for example, a limited height of 900 gives 600.
		GridData containerGridData = GridDataBuilder
			.fillDefaults()
			.align(SWT.FILL, SWT.FILL)
			.grab(true, true)
			.hint(450, SwtUtils.limitHeight(getShell().getSize().y)*2/3)
			.create();

		container.setLayoutData(containerGridData);

		Composite connectionComposite = new Composite(container, SWT.NONE);
		connectionComposite.setLayoutData(GridDataBuilder
			.fillDefaults()
			.align(SWT.FILL, SWT.CENTER)
			.grab(true, false).create());
		// With a user, the first row holds the user icon, user name, server icon and host (span
		// 1), which makes four columns. The second row holds the database icon plus the database
		// label spanning the other three.
		connectionComposite.setLayout(LayoutBuilder.fillDefaults()
			.numColumns(4)
			.equalWidth(false)
			.margins(0, 0)
			.extendedMargins(5, 5, 4, 0)
			.create());

		Label connectionImageLabel = new Label(connectionComposite, SWT.NONE);
		connectionImageLabel.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/user.png"));
		connectionImageLabel.setLayoutData(GridDataBuilder.swtDefaults().exclude(false).create());

		connectionNameLabel = new Label(connectionComposite, SWT.NONE);
		connectionNameLabel.setLayoutData(GridDataBuilder.swtDefaults()
			.align(SWT.FILL, SWT.CENTER)
			.grab(false, false)
			.exclude(false)
			.create());

		// Without a user the host label takes over the two hidden columns
		int numbCols = 1;
		// Excluded controls take no grid cell. The first row then holds only the server icon and
		// the host spanning 3, still four columns.
		if (connection.getUser() == null) {
			((GridData)connectionImageLabel.getLayoutData()).exclude = true;
			((GridData)connectionNameLabel.getLayoutData()).exclude = true;
			numbCols += 2;
		}

		Label serverImage = new Label(connectionComposite, SWT.NONE);
		serverImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

		hostLabel = new Label(connectionComposite, SWT.NONE);
		hostLabel.setLayoutData(GridDataBuilder.fillDefaults()
			.align(SWT.FILL, SWT.CENTER)
			.grab(false, false)
			.span(numbCols, 1)
			.create());

		Label databaseImage = new Label(connectionComposite, SWT.NONE);
		databaseImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

		databaseLabel = new Label(connectionComposite, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.fillDefaults()
			.align(SWT.FILL, SWT.CENTER)
			.span(4-1, 1)
			.grab(true, false)
			.create());

		Label separator = new Label(connectionComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataBuilder.fillDefaults()
			.align(SWT.FILL, SWT.CENTER)
			.span(4, 1)
			.grab(true, false)
			.create());

		messageLabel = new Label(container, SWT.NONE);
		messageLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, 10).create());

		nameInput = new Text(container, SWT.BORDER);
		nameInput.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		nameInput.addKeyListener(new NameInputKeyListener(this));

		Label tableTitleLabel = new Label(container, SWT.NONE);
		tableTitleLabel.setText("Or choose " + TextUtils.pluralizeIf("collection", !this.multiSelect) + ":");

		Composite tableComp = new Composite(container, SWT.NONE);
		tableComp.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		int style = SWT.BORDER|SWT.FULL_SELECTION|SWT.H_SCROLL|SWT.V_SCROLL;
		// Adding with + gives the same result as | here, because SWT.MULTI is not among the bits
		// set above.
		if (this.multiSelect) {
			style += SWT.MULTI;
		}

		collectionTable = new Table(tableComp, style);
		collectionTable.setLinesVisible(true);

		TableColumn column = new TableColumn(collectionTable, SWT.NONE);
		column.setText("Collections");

		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(column, new ColumnWeightData(20));
		tableComp.setLayout(tableLayout);

		TableViewer tableViewer = new TableViewer(collectionTable);
		TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, column);

		tableViewer.setContentProvider(new ArrayContentProvider());
		viewerColumn.setLabelProvider(new CollectionLabelProvider(this));
		// Each row's data is the element the viewer was given, so okPressed can read the
		// collection name back through getData.
		tableViewer.setInput(connection.getCollectionNames(this.database, true, true));

		collectionTable.addMouseListener(new DoubleClickListener(this));
		collectionTable.addKeyListener(new TableKeyListener(this));

		nameInput.setFocus();

		return container;
	}

	@Override
	protected void initContents() {
		// This reads labels created in createDialogArea, so it must run after that method. The
		// user name label stays empty when there is no user, matching its excluded cell.
		if (connection.getUser() != null) {
			connectionNameLabel.setText(connection.getUser().getName());
		}
		String mongoLabel = connection.getServerLabel();
		hostLabel.setToolTipText(mongoLabel);
		hostLabel.setText(mongoLabel);
		databaseLabel.setText(database);
		messageLabel.setText(message);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Choose", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		// Empty text adds nothing. Any other text, even spaces only, is added as typed and ahead
		// of the selected rows.
		if (! nameInput.getText().isEmpty()) {
			results.add(nameInput.getText());
		}

		TableItem[] items = collectionTable.getSelection();
		if (items != null && items.length > 0) {
			for (TableItem item : items) {
				results.add((String)item.getData());
			}
		}

		super.okPressed();
	}

	/**
	 * Returns the dialog's own list, not a copy.
	 */
	public List<String> getResults() {
		return results;
	}
}
