/*
 * Builds a tab panel for exporting one MongoDB collection as SQL, with a header of connection,
 * database and collection labels, SQL option controls, a clipboard-or-file target picker and a
 * field-mapping preview. A single SqlOptions object is shared by the options panel, the preview
 * and the SQL writer, so edits in one are seen by the others. The constructor starts an
 * asynchronous schema scan whose callback fills in the selected fields. The export path builds a
 * query reader as source, a SQL-writing sink over a file or clipboard output and a progress job,
 * then passes runner and job to the application's document manager.
 */
package t3.utils.export.ui;

import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.Validate;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.dataman.actions.AppWindow;
import app.utils.DataSourceKind;
import app.utils.ExportRunner;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.utils.dataset.source.QueryReader;
import t3.utils.writer.DocumentSink;
import t3.utils.writer.StreamingSink;
import t3.utils.writer.format.SqlWriter;
import t3.utils.export.sink.ClipboardSink;
import t3.utils.export.sink.FileSink;
import t3.utils.export.sink.OutputTarget;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import app.utils.docsview.ProgressCallback;
import app.utils.document.RootDocument;
import app.utils.export.ClipboardExportDestination;
import app.utils.export.ExportDestination;
import app.utils.export.ExportEvent;
import app.utils.export.FieldMappingComposite;
import app.utils.export.PathExportDestination;
import app.utils.export.formatoptions.SqlOptions;
import t3.utils.aj.query.FindQuery;
import t3.utils.operations.BackgroundOperation;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DockTabHolder;

/**
 * SQL export panel for MongoDB collections.
 * <p>
 * Creates the SQL panel components and launches the async schema scan.
 */
public class MongoExportPanel extends Composite {

	/**
	 * Passed to the schema scan as its page size; the fields collected from that scan become the
	 * selected export fields.
	 */
	private final int pageSize = 100;
	/**
	 * Shared options instance: SqlOptionsPanel edits it, FieldMappingComposite previews it and
	 * SqlWriter reads it when the sink is built.
	 */
	private final SqlOptions sqlOptions = new SqlOptions();
	private final FieldMappingComposite previewPanel;
	private final PathOptionComposite targetPicker;
	private final MongoConnection connection;
	private final String database;
	private final String collectionName;

	public MongoExportPanel(Composite parent, ClosableTab tab,
			MongoConnection connection, String database, String collectionName) {
		super(parent, SWT.NONE);

		// Validate.notNull throws NullPointerException, so a panel is never built without a
		// connection, database and collection name.
		Validate.notNull(connection);
		Validate.notNull(database);
		Validate.notNull(collectionName);

		this.connection = connection;
		this.database = database;
		this.collectionName = collectionName;
		// The holder is created only for its effect on the tab; no reference to it is kept here.
		new DockTabHolder(tab);

		this.setLayout(LayoutBuilder.newBuilder().create());
		this.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		Composite contentArea = new Composite(this, SWT.NONE);
		contentArea.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		// Two columns: labels and SQL options on the left, the target picker on the right.
		contentArea.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());

		Composite labelsArea = new Composite(contentArea, SWT.NONE);
		labelsArea.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		labelsArea.setLayout(LayoutBuilder.newCompactBuilder().create());

		Composite targetArea = new Composite(contentArea, SWT.NONE);
		targetArea.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		targetArea.setLayout(LayoutBuilder.newCompactBuilder().create());

		Label connectionLabel = new Label(labelsArea, SWT.NONE);
		String connectionDescription = connection.getConnectionInfo().toString();
		connectionLabel.setText(connectionDescription);
		connectionLabel.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		Label databaseLabel = new Label(labelsArea, SWT.NONE);
		databaseLabel.setText(database);
		databaseLabel.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		Label collectionLabel = new Label(labelsArea, SWT.NONE);
		collectionLabel.setText(collectionName);
		collectionLabel.setLayoutData(GridDataBuilder.newFilledBuilder().create());

		SqlOptionsPanel sqlPanel = new SqlOptionsPanel(labelsArea, SWT.NONE);
		sqlPanel.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		// Replaces the options panel's private default instance with the shared one and refreshes
		// its controls from it, so later edits land in the object the preview and writer use.
		sqlPanel.setSqlOptions(sqlOptions);

		targetPicker = new FileTargetPanel(this, targetArea, SWT.NONE, collectionName);
		targetPicker.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

		// Parented to the panel itself rather than the content area, so the preview sits outside
		// the two-column header and grabs the remaining space in both directions.
		previewPanel = new FieldMappingComposite(this, sqlOptions);
		previewPanel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

		// Started last, after previewPanel and sqlOptions are assigned, because the callback
		// reaches both; starting it earlier could let a result arrive before the preview exists.
		new ComparisonLoaderImpl().scanSchema(connection, database, collectionName, pageSize,
				new SchemaScanCallback(this));
	}

	/**
	 * Callback from the schema scan job. Sets the scanned fields as the selected
	 * fields and refreshes the preview panel.
	 * @param document the scanned schema document
	 */
	final void onDocumentsLoaded(RootDocument document) {
		// Fields are collected on the calling thread, and only the options update and preview
		// refresh are queued with asyncExec, since SWT widgets may only be touched on the UI
		// thread.
		List fields = document.collectFields(false);
		getDisplay().asyncExec(() -> {
			sqlOptions.setSelectedFields(fields);
			previewPanel.refresh();
		});
	}

	private void execute() {
		// The destination class chosen in the picker decides both the output sink and the job
		// title.
		ExportDestination fileSystem = targetPicker.getFileSystem();

		// Fixed to a single-collection export, so describeSource and createExportTask take their
		// collection branches.
		ExportEvent exportEvent = ExportEvent.SINGLE_COLLECTION;

		QueryReader source = new QueryReader(connection,
				FindQuery.forConnection(connection, database, collectionName), true, false);
		String sourceDescription = String.format("Source: %s.%s @ %s", database, collectionName,
				connection.getConnectionInfo().toShortString());

		DocumentSink sink = createSink(fileSystem, sourceDescription, exportEvent);

		t3.utils.export.transfer.ExportRunner runner =
				new t3.utils.export.transfer.ExportRunner(source, sink);

		BackgroundOperation exportJob = createExportTask(fileSystem, exportEvent, sourceDescription);

		AppWindow.getInstance().app.getDocuments().runExport(runner, exportJob);

		// Only file destinations have a path to record on the job; clipboard exports skip this
		// step.
		if (fileSystem instanceof PathExportDestination) {
			PathExportDestination fileOptions = (PathExportDestination) fileSystem;
			exportJob.setTargetFile(fileOptions.getPath());
		}

		AppWindow.getInstance().progressManager.addTask(exportJob);
	}

	private DocumentSink createSink(ExportDestination exportDestination, String sourceDescription,
			ExportEvent exportEvent) {
		OutputTarget output;

		// Output is chosen by destination class; any destination that is neither a path nor the
		// clipboard throws IllegalArgumentException.
		if (exportDestination instanceof PathExportDestination) {
			// export to file
			PathExportDestination fileOptions = (PathExportDestination) exportDestination;

			output = new FileSink(fileOptions.getPath().toString());

		} else if (exportDestination instanceof ClipboardExportDestination) {
			output = new ClipboardSink(getShell());

		} else {
			throw new IllegalArgumentException();
		}

		String header = describeSource(sourceDescription, exportEvent);

		// The header text and the shared options are fixed into the SqlWriter when the sink is
		// built.
		return new StreamingSink(new SqlWriter(header, sqlOptions), output);
	}

	private String describeSource(String sourceDescription, ExportEvent exportEvent) {
		// With kind set to COLLECTION, a current-query-result event gets the same collection
		// header as a single-collection event.
		DataSourceKind kind = DataSourceKind.COLLECTION;

		if (exportEvent == ExportEvent.SINGLE_COLLECTION) {
			return "MongoDB Source Collection: `" +
					ExportRunner.qualifiedName(database, collectionName) + '`';
		} else if (exportEvent == ExportEvent.CURRENT_QUERY_RESULT) {
			switch (kind) {
				case COLLECTION:
					return "MongoDB Source Collection: `" +
							ExportRunner.qualifiedName(database, collectionName) + '`';
				case LIVE:
					throw new NotImplementedException("Not implemented yet");
				case STATIC_LIST:
					return TextUtils.isBlank(sourceDescription) ?
							"Source: <selected documents>" : sourceDescription;
				case CURSOR:
					return TextUtils.isBlank(sourceDescription) ? "Source: <cursor>"
							: sourceDescription;
				default:
					break;
			}
		} else if (exportEvent == ExportEvent.SELECTED_DOCUMENTS) {
			// A blank description falls back to a placeholder; otherwise the caller's text is used
			// unchanged.
			return TextUtils.isBlank(sourceDescription) ? "Source: <selected documents>"
					: sourceDescription;
		}

		// Events matching none of the branches get an empty header rather than an exception.
		return "";
	}

	private BackgroundOperation createExportTask(ExportDestination destination, ExportEvent event,
			String sourceDescription) {
		// Maps each destination and event pair to a job title; selection jobs also append " ->
		// selected documents only" to the source line, and any other pair throws
		// IllegalArgumentException.
		if (destination instanceof PathExportDestination) {
			if (event == ExportEvent.SINGLE_COLLECTION) {
				return createJob("Export Collection To File", sourceDescription,
						String.format("Target: %s", ((PathExportDestination) destination).getPath()));
			}
			if (event == ExportEvent.CURRENT_QUERY_RESULT) {
				return createJob("Export Query To File", sourceDescription,
						String.format("Target: %s", ((PathExportDestination) destination).getPath()));
			}
			if (event == ExportEvent.SELECTED_DOCUMENTS) {
				return createJob("Export Selection To File",
						sourceDescription + " -> selected documents only",
						String.format("Target: %s", ((PathExportDestination) destination).getPath()));
			}
		} else if (destination instanceof ClipboardExportDestination) {
			if (event == ExportEvent.SINGLE_COLLECTION) {
				return createJob("Export Collection To Clipboard", sourceDescription, "Target: clipboard");
			}
			if (event == ExportEvent.CURRENT_QUERY_RESULT) {
				return createJob("Export Query To Clipboard", sourceDescription, "Target: clipboard");
			}
			if (event == ExportEvent.SELECTED_DOCUMENTS) {
				return createJob("Export Selection To Clipboard",
						sourceDescription + " -> selected documents only", "Target: clipboard");
			}

		}

		throw new IllegalArgumentException();
	}

	private BackgroundOperation createJob(String description, String... info) {
		// Every job is created the same way through the progress manager, differing only in its
		// description and info strings.
		return AppWindow.getInstance().progressManager.createTask(null, null,
				null, description, BackgroundOperation.TITLE_DECORATED, info);
	}
}
