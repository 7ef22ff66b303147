/*
 * Configures and runs one export of MongoDB documents: the setters store flags and suppliers, and
 * runExport opens an export wizard, takes the single ExportJob it builds and starts the export.
 * BSON formats go to a dump tool located at run time and started through the controller. Other
 * formats pair a DataSource, chosen by export scope and source kind, with a DocumentSink: a
 * formatter plus file or clipboard output, or a collection writer. The controller then runs the
 * transfer under a tracked background task. doExport copies the job's settings into fields that
 * the later helpers read, so those helpers only work after that step.
 */
package app.utils;

import com.mongodb.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.mongo.tools.MongoDump;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import t3.utils.dataset.source.CursorSource;
import t3.utils.dataset.source.DataSource;
import t3.utils.dataset.source.QueryReader;
import t3.utils.dataset.source.SelectedDocumentSource;
import t3.utils.writer.CollectionExporter;
import t3.utils.writer.DocumentSink;
import t3.utils.writer.StreamingSink;
import t3.utils.writer.format.CsvWriter;
import t3.utils.writer.format.FormatWriter;
import t3.utils.writer.format.JsonWriter;
import t3.utils.writer.format.SqlWriter;
import t3.utils.export.sink.ClipboardSink;
import t3.utils.export.sink.FileSink;
import t3.utils.export.sink.OutputTarget;
import app.utils.docsview.DocsViewController;
import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import app.utils.export.ClipboardExportDestination;
import app.utils.export.CollectionExportDestination;
import app.utils.export.ExportDestination;
import app.utils.export.ExportEvent;
import app.utils.export.OutputFormat;
import app.utils.export.ExportJob;
import app.utils.export.ExportOptions;
import app.utils.export.ExportWizard;
import app.utils.export.PathExportDestination;
import app.utils.export.formatoptions.CollectionOptions;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.operations.OperationTracker;
import t3.utils.operations.BackgroundOperation;
import t3.utils.restore.MongoRestoreLocator;
import t3.utils.shelljson.JsonParseException;
import t3.utils.stats.Telemetry;

public final class ExportRunner {
  /**
   * Registers every background task that startJob creates; the constructor rejects null.
   */
  private final OperationTracker taskRunner;

  /**
   * Latest task from startJob, or null before the first one; runExport and doExport report errors
   * and output paths to it.
   */
  private BackgroundOperation exportJob = null;

  private final DocsViewController exporter;
  private final MongoConnection source;
  private final String database;
  private final String collection;

  /**
   * Gives the parent shell for dialogs and the clipboard; it yields null unless the view
   * constructor or setShellSupplier replaces it.
   */
  private Supplier shellSupplier = () -> {
    return null;
  };
  /**
   * When true, the wizard gets only the connection manager and the live query, without the source
   * connection, database and collection.
   */
  private boolean sourceless = false;

  private boolean noCollectionTarget = false;
  private boolean includeMetadata = true;
  private boolean useLocalCursor = true;
  private boolean suppressPrompt = false;
  /**
   * UNDEFINED makes doExport throw. The constructor sets COLLECTION when there is a connection,
   * and setCursor, setStaticList and setLive replace it, so the last of these calls decides.
   */
  private DataSourceKind sourceKind = DataSourceKind.UNDEFINED;
  private Consumer onStart = (j) -> {};
  /**
   * When null, runExport shows failures in an error dialog instead.
   */
  private Consumer onError = null;

  private List fieldList = Collections.emptyList();

  /**
   * Skip and limit default to 0 and only preset the wizard; the values actually used come back
   * from the export job.
   */
  private Supplier skipSupplier = () -> 0;
  private Supplier limitSupplier = () -> 0;
  private Supplier filterSupplier = () -> null;
  /**
   * Read after the dialog closes with OK; true stops the export before anything starts.
   */
  private Supplier busySupplier = () -> false;
  private Supplier queryFilterSupplier = () -> "";
  private Supplier querySortSupplier = () -> "";
  private Supplier clientSupplier = () -> null;
  private Supplier connectionSupplier = () -> null;
  /**
   * Read once, when the wizard is set up, not at export time.
   */
  private Supplier documentListSupplier = Collections::emptyList;
  private Supplier staticListSupplier = Collections::emptyList;
  private Supplier cursorSupplier = () -> null;
  private Supplier liveSourceSupplier = () -> null;
  private Supplier sourceNameSupplier = () -> "Source";
  /**
   * doExport replaces this with a call that refreshes the wizard page, so later task messages and
   * errors trigger a refresh.
   */
  private Consumer messageConsumer = (msg) -> {};

  private ExportJob exportUnit;
  private ExportEvent exportScope; // Workflow: Export this collection, the current query result, ...
  private int skip; // skip =0 = start with first document
  private int limit;
  /**
   * Set from exportUnit.isIncludeIds() and passed as the first flag to each QueryReader.
   */
  private boolean appendMode;
  /**
   * Set from exportUnit.isIncludeHeaders() and passed as the second flag to each QueryReader.
   */
  private boolean validateOnly;
  /**
   * Cast to the options type of the chosen format or destination (Json, Csv, Sql or Collection
   * options), so it must match exportFormat.
   */
  private ExportOptions formatOptions;
  private OutputFormat exportFormat;

  public ExportRunner(DocumentsViewBase view, DocsViewController controller, OperationTracker taskRunner) {
    // Uses the view's label as the collection name. The shell supplier is set after delegation
    // because the other constructor keeps the default one, which yields null.
    this(view.getConnection(), view.getDatabase(), view.getLabel(), controller, taskRunner);
    this.shellSupplier = view::getShell;
  }

  public ExportRunner(MongoConnection source, String database, String collection, DocsViewController exporter, OperationTracker taskRunner) {
    this.source = source;
    this.database = database;
    this.collection = collection;
    this.exporter = exporter;
    // A connection selects COLLECTION and a source name such as "Source: shop.orders @ <short
    // connection info>". Without one, the runner is sourceless and its kind stays UNDEFINED until
    // a kind setter runs.
    if (source != null) {
      sourceKind = DataSourceKind.COLLECTION;
      sourceNameSupplier = () -> String.format("Source: %s.%s @ %s", database, collection, source.getConnectionInfo().toShortString()) ;
    } else {
      sourceless = true;
    }
    // The fields are assigned before this check, but a null tracker still makes the constructor
    // throw NullPointerException.
    Objects.requireNonNull(taskRunner);
    this.taskRunner = taskRunner;
  }

  private Shell getShell() {
    return (Shell) shellSupplier.get();
  }

  /**
   * Execute dialog and the export operation. Errors are logged and reported; no need to check for exceptions.
   * Runs both the dialog AND the export itself!
   */
  public boolean runExport() {
    // Any exception from the wizard or the export setup ends here. It is logged, ends the current
    // task if there is one, and is passed to onError or else shown in a dialog. The result is
    // then false.
    try {
      return doExport();
    } catch (Exception e) {
      Logger.warn(e);
      if (exportJob != null) {
        exportJob.setError("Error", e);
      }
      if (onError != null) {
        onError.accept(e);
      } else {
        Dialogs.showErrorWithException(getShell(), "Export", "An unexpected error has occurred", e);
      }
    }
    return false;
  }

  private boolean doExport() throws Exception {

    // Reached when no connection was given and none of setCursor, setStaticList or setLive was
    // called; runExport catches the exception and reports it.
    if (sourceKind == DataSourceKind.UNDEFINED) {
      throw new IllegalStateException("missing configuration options (undefined export data format).");
    }

    // ................................
    // --- Show Dialog:  Configure and start export:
    // ................................

    ExportWizard wizard;

    if (sourceless) {
      // Any supplier left at its default passes null here.
      wizard = new ExportWizard((ConnectionManager) connectionSupplier.get(), (BaseQuery) liveSourceSupplier.get());

    } else {
      wizard = new ExportWizard(source, () -> ((MongoDump) clientSupplier.get()), (ConnectionManager) connectionSupplier.get(),
                                database, collection, useLocalCursor, (BaseQuery) liveSourceSupplier.get());

    }

    // From here on, messages from tasks started by startJob refresh the open wizard page.
    messageConsumer = (t) -> wizard.refreshPage();
    wizard.setIncludeIndexes(includeMetadata);
    wizard.setNoCollectionTarget(noCollectionTarget);
    wizard.setSelectedDocuments(fieldList);
    wizard.setSkip((int) skipSupplier.get());
    wizard.setLimit((int) limitSupplier.get());
    wizard.setDocumentSupplier(filterSupplier);
    wizard.setSelectedItems((Collection) documentListSupplier.get()); // evaluated now!
    wizard.setForceReadOnly(suppressPrompt);
    WizardDialog dialog = (WizardDialog) wizard.createDialog(getShell());
    // Any result other than OK counts as a cancel: nothing is started and the result is false.
    if (dialog.open() != Window.OK) {
      wizard.refreshPage();
      return false; // User cancel
    }

    // the "current context" from where the dialog was startet is still running: we should let it run to the end
    if ((Boolean) busySupplier.get()) {
      // Checked only after the user has finished the dialog, so the chosen settings are dropped
      // when an earlier operation is still busy.
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return false;  // may not start multiple operations concurrently
    }

    // Exactly one job is accepted; zero or more than one throws, and runExport turns that into a
    // reported error and a false result.
    final List<ExportJob> list = wizard.buildExportJobs();

    // perform
    if (list.size() == 0) {
      throw new IllegalStateException("nothing to export");
    } else if (list.size() > 1) {
      throw new IllegalStateException("Unexpected number of export units: Should be one.");
    } else {
      exportUnit = list.get(0);
    }

    // --- Extract settings

    exportScope = exportUnit.getSplitMode();
    skip = exportUnit.getSkip();
    limit = exportUnit.getLimit();
    formatOptions = exportUnit.getOptions();

    appendMode = exportUnit.isIncludeIds();
    validateOnly = exportUnit.isIncludeHeaders();
    exportFormat = exportUnit.getExportFormat();

    Telemetry.INSTANCE.logExecutedExport(exportScope.name(), exportFormat.name(),
        formatOptions instanceof SqlOptions ? ((SqlOptions) formatOptions).getSqlFormat().name() : "N/A");

    // --- Detect + Prepare target
    boolean exported = false;
    // The started task stays open: the transfer or dump ends it with its result or error.
    ExportDestination target = exportUnit.getTarget();
    // BSON is written only to a path, through the dump tool; any other destination is logged and
    // the result stays false.
    if (exportFormat.isBson) {
      if (target instanceof PathExportDestination) {
        exported = exportBsonTo((PathExportDestination) target);
      } else {
        Logger.warn("Unhandled target: {0}", target);
      }
    } else {
      // File, clipboard and collection destinations go through exportTo; anything else is logged
      // and nothing starts.
      if (target instanceof PathExportDestination || target instanceof ClipboardExportDestination
          || target instanceof CollectionExportDestination) {
        exported = exportTo(target);
      } else {
        Logger.warn("Unhandled target: {0}", target);
      }
    }
    // exportJob is set here, because every branch that returns true has already called startJob.
    if (target instanceof PathExportDestination && exported == true) {
      exportJob.setOutputPath(((PathExportDestination) target).getPath());
    }
    return exported;
  }

  /**
   * Exports the selected data to the given target.
   */
  private boolean exportTo(final ExportDestination destination) throws Exception {

    // Null for a whole-collection export; the task title then comes from sourceNameSupplier
    // instead.
    String sourceName = resolveSourceName();

    // Null when the selection is empty or the scope and kind match no case; false is returned
    // before any task starts.
    DataSource src = createDocumentSource();
    if(src == null) return false;
    DocumentSink sink = createSourceAdapter(destination, sourceName);
    if(sink == null) return false;

    // Start the transfer

    t3.utils.export.transfer.ExportRunner transfer = new t3.utils.export.transfer.ExportRunner(sourceName, src, sink);
    // Null only when the scope matches none of the three handled values, and then nothing is
    // started.
    ProgressCallback task = createTaskDescriptor(destination, sourceName);
    if(task == null) return false;
    // A new target collection joins the loaded collection list of its connection, and of the
    // source's when that is the same connection.
    if (destination instanceof CollectionExportDestination) {
      CollectionExportDestination target = (CollectionExportDestination) destination;
      // The target connection and the source both get the new name, but only when the connection
      // id equals the target's. For example, with source id A and target id A both lists are
      // updated; with target id B only the target's list is. Null connections are skipped.
      for (MongoConnection c : new MongoConnection[] {target.getConnection(), source}) {
        List names = c == null ? null : c.getCollectionNames(target.getDatabase(), false);
        if (names != null && !names.contains(target.getCollection()) && Objects.equals(c.getId(), target.getConnection().getId())) {
          c.putCollections(target.getDatabase(), target.getCollection(), null);
        }
      }
    }
    // The controller runs the transfer, so true means the export was started, not that it
    // finished.
    exporter.runExport(transfer, task);
    return true;
  }

  private DocumentSink createSourceAdapter(ExportDestination destination, String sourceName) {
    // File and clipboard share one path: the formatter turns documents into text and the output
    // target receives it.
    if (destination instanceof PathExportDestination || destination instanceof ClipboardExportDestination) {
      return new StreamingSink(createFormatter(sourceName), createTargetAdapter(destination));
    } else if (destination instanceof CollectionExportDestination) {
      // Flag handed to CollectionExporter. It is true for a whole collection and for query results
      // from COLLECTION or LIVE, and false for cursor, static list and selected documents.
      boolean removeIds = false;
      if (exportScope == ExportEvent.SINGLE_COLLECTION) {
        removeIds = true;
      } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
        switch (sourceKind) {
        case COLLECTION:
        case LIVE:
          removeIds = true;
          break;
        case CURSOR:
        case STATIC_LIST:
          removeIds = false;
          break;
        }
      } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
        removeIds = false;
      }
      // A collection destination requires CollectionOptions, whose documentInsertionMode is passed
      // on.
      return new CollectionExporter(((CollectionExportDestination) destination).getConnection(), ((CollectionExportDestination) destination).getDatabase(),
          ((CollectionExportDestination) destination).getCollection(), ((CollectionOptions) formatOptions).documentInsertionMode, removeIds);
    }
    return null; // unsupported
  }

  private FormatWriter createFormatter(String sourceName) {
    // The description is used only by SqlWriter.
    String sourceDescription = describeSource(sourceName);

    // JSON variants are matched by flag before CSV and SQL. doExport sends BSON elsewhere, so only
    // unknown formats reach the exception.
    if (exportFormat.isJson) {
      return new JsonWriter(exportFormat, (JsonOptions) formatOptions);
    } else if (exportFormat == OutputFormat.CSV) {
      return new CsvWriter((CsvOptions) formatOptions);
    } else if (exportFormat == OutputFormat.SQL) {
      return new SqlWriter(sourceDescription, (SqlOptions) formatOptions);
    } else {
      throw new UnsupportedOperationException("export format " + exportFormat);
    }
  }

  private OutputTarget createTargetAdapter(final ExportDestination destination) {
    if (destination instanceof PathExportDestination) {
      // The path is passed as its string form.
      return new FileSink(((PathExportDestination) destination).getPath().toString());
    } else if (destination instanceof ClipboardExportDestination) {
      // The clipboard output uses the parent shell and may get null when no shell supplier is set.
      return new ClipboardSink(getShell());
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Creates the background task describing the export from the source to the given destination.
   */
  private ProgressCallback createTaskDescriptor(final ExportDestination destination, final String sourceName) {
    // Title and detail lines depend on destination and scope. For a whole collection
    // resolveSourceName returns null, so that case reads sourceNameSupplier instead.
    if (destination instanceof PathExportDestination) {
      if (exportScope == ExportEvent.SINGLE_COLLECTION) {
        return startJob("Export Collection To File", (String) sourceNameSupplier.get(),
            String.format("Target: %s", ((PathExportDestination) destination).getPath()));
      } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
        return startJob("Export Query To File",sourceName,
            String.format("Target: %s", ((PathExportDestination) destination).getPath()));
      } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
        return startJob("Export Selection To File", ((String) sourceNameSupplier.get())+" -> selected documents only",
            String.format("Target: %s", ((PathExportDestination) destination).getPath()));
      }
    } else if (destination instanceof ClipboardExportDestination) {
      if (exportScope == ExportEvent.SINGLE_COLLECTION) {
        return startJob("Export Collection To Clipboard", (String) sourceNameSupplier.get(),
            "Target: clipboard");
      } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
        return startJob("Export Query To Clipboard",sourceName,
            "Target: clipboard");
      } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
        return startJob("Export Selection To Clipboard", sourceName+" -> selected documents only",
            "Target: clipboard");
      }
    } else if (destination instanceof CollectionExportDestination) {
      // The target line names the target's database, collection and short connection info.
      MongoConnection targetSource = ((CollectionExportDestination) destination).getConnection();
      if (exportScope == ExportEvent.SINGLE_COLLECTION) {
        return startJob("Export Collection To Collection", (String) sourceNameSupplier.get(),
            String.format("Target: %s.%s @ %s", ((CollectionExportDestination) destination).getDatabase(),
                ((CollectionExportDestination) destination).getCollection(), targetSource.getConnectionInfo().toShortString()));
      } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
        return startJob("Export Query To Collection", sourceName,
            String.format("Target: %s.%s @ %s", ((CollectionExportDestination) destination).getDatabase(),
                ((CollectionExportDestination) destination).getCollection(), targetSource.getConnectionInfo().toShortString()));
      } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
        return startJob("Export Selection To Collection", sourceName+" -> selected documents only",
            String.format("Target: %s.%s @ %s", ((CollectionExportDestination) destination).getDatabase(),
                ((CollectionExportDestination) destination).getCollection(), targetSource.getConnectionInfo().toShortString()));
      }
    }
    // Returning null makes exportTo stop without starting the transfer.
    return null;
  }

  public static String qualifiedName(String database, String collection) {
    // Joins the two names with a dot, after passing each through TextUtils.toStringOrEmpty.
    return TextUtils.toStringOrEmpty(database) + "." + TextUtils.toStringOrEmpty(collection);
  }

  /**
   * For example, source "Source: shop.orders @ h", query "{a:1}" and filter "{}" give "Source:
   * shop.orders @ h -> result from: {a:1}, {}". Other kinds get the bare source name, and whole
   * collections get null.
   */
  private String resolveSourceName() {
    if (exportScope == ExportEvent.SINGLE_COLLECTION) {
      return null;
    } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
      String sourceName = (String) sourceNameSupplier.get() ;

      if(sourceKind == DataSourceKind.COLLECTION) {
        sourceName += String.format(" -> result from: %s, %s", exportUnit.getQueryString(), queryFilterSupplier.get());
      }

      return sourceName;
    } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
      return ((String) sourceNameSupplier.get());
    }
    return null;
  }

  /**
   * Builds the description passed to SqlWriter; blank names fall back to placeholders, and a scope
   * or kind matching no case gives an empty string.
   */
  private String describeSource(String sourceName) {
    if (exportScope == ExportEvent.SINGLE_COLLECTION) {
      return "MongoDB Source Collection: `" + qualifiedName(database, collection) + "`";
    } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
      switch (sourceKind) {
      case STATIC_LIST:
        return TextUtils.isBlank(sourceName) ? "Source: <selected documents>" : sourceName;
      case COLLECTION:
        return "MongoDB Source Collection: `" + qualifiedName(database, collection) + "`";
      case CURSOR:
        return TextUtils.isBlank(sourceName) ? "Source: <cursor>" : sourceName;
      case LIVE:
        // A LIVE source reads the namespace from the live query, which must not be null here.
        return "MongoDB Source Collection: `" + ((BaseQuery)liveSourceSupplier.get()).getNamespace() + "`";
      }
    } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
      return TextUtils.isBlank(sourceName) ? "Source: <selected documents>" : sourceName;
    }
    return "";
  }

  private DataSource createDocumentSource() throws JsonParseException {
    DataSource src = null;
    if (exportScope == ExportEvent.SINGLE_COLLECTION) {
      // A whole collection is read with an unfiltered query on the configured database and
      // collection.
      FindQuery query = FindQuery.forConnection(source, database, collection);
      src = new QueryReader(source, query, appendMode, validateOnly);
    } else if ( exportScope == ExportEvent.CURRENT_QUERY_RESULT) {
      switch (sourceKind) {
        case CURSOR: {
          // The cursor is passed as the supplier returns it, which may be null.
          src = new CursorSource((Cursor) cursorSupplier.get());
          break;
        }
        case LIVE: {
          BaseQuery query = (BaseQuery) liveSourceSupplier.get();
          // Changes skip and limit on the live query object itself, so its other users see the new
          // values.
          query.setSkipAndLimit(skip, limit);
          src = new QueryReader(source, query, appendMode, validateOnly);
          break;
        }
        case COLLECTION: {
          // Combines the wizard's query string with the supplied filter and sort and the job's
          // skip and limit; malformed JSON throws JsonParseException, which runExport reports.
          FindQuery query = FindQuery.forConnection(source, database, collection)
              .findJson(exportUnit.getQueryString(), (String) queryFilterSupplier.get())
              .sortJson((String) querySortSupplier.get())
              .skip(skip)
              .limit(limit);
          src = new QueryReader(source, query, appendMode, validateOnly);
          break;
        }
        case STATIC_LIST: {
          // Unlike the selection branch below, the static list is passed as supplied, without a
          // copy.
          src = new SelectedDocumentSource((List) staticListSupplier.get());
          break;
        }
      }
    } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
      List docs = exportUnit.getFields();
      // A null or empty selection leaves the source null, so exportTo returns false.
      if (docs != null && docs.size() >= 1) {
        src = new SelectedDocumentSource(new ArrayList<>(docs));
      }
    }
    return src;
  }


  /**
   * Exports BSON to a file.
   *
   * @param target Target.
   */
  private boolean exportBsonTo(final PathExportDestination target) throws Exception {

    // Each scope starts its own task and dump; any other scope returns false and starts nothing.
    if (exportScope == ExportEvent.SINGLE_COLLECTION) {
      return exportCollectionToFile(target);

    } else if (exportScope == ExportEvent.CURRENT_QUERY_RESULT) {

      return exportQueryToFile(target);

    } else if (exportScope == ExportEvent.SELECTED_DOCUMENTS) {
      return exportSelectionToFile(target);
    }

    return false;
  }

  private boolean exportCollectionToFile(PathExportDestination target) throws Exception {
    // The task exists before the dump tool is located, so a failure there still ends a task with
    // its error.
    BackgroundOperation task =
        startJob("Export Collection To File", (String) sourceNameSupplier.get(), String.format("Target: %s", target.getPath()));

    // The controller receives the job and the located dump tool and returns the handle of the
    // running dump.
    OperationHandle transfer = exporter.startExportJob(source, exportUnit,
        (MongoDump) new MongoRestoreLocator().locate(getShell()).get(), task);

    // Links the running dump to the task shown for it.
    task.setSelection(transfer);
    return true;
  }
  private boolean exportQueryToFile(PathExportDestination target) throws Exception {

    String sourceName = (String) sourceNameSupplier.get();

    // The same name composition as resolveSourceName, repeated here because the BSON path does not
    // call it.
    if(sourceKind == DataSourceKind.COLLECTION) {
      sourceName += String.format(" -> result from: %s, %s", exportUnit.getQueryString(), queryFilterSupplier.get());
    }

    BackgroundOperation task =
        startJob("Export Query To File", sourceName,
            String.format("Target: %s", target.getPath()));

    // This local handle hides the source field, so the connection below is reached as this.source.
    OperationHandle source = null;

    switch (sourceKind) {
    case COLLECTION:
    case LIVE:
      source = exporter.startExportJob(this.source, exportUnit,
          (MongoDump) new MongoRestoreLocator().locate(getShell()).get(), task);
      break;
    case CURSOR:
    case STATIC_LIST:
      // A cursor or static list cannot be dumped. The task is already started when this throws, so
      // runExport ends it with the error.
      throw new UnsupportedOperationException("Exporting a static document or cursor to BSON is not supported");
    }
    // A null handle returns false even though the task has already been added to the tracker.
    if (source != null) {
      task.setSelection(source);
      return true;
    } else {
      return false;
    }
  }

  private boolean exportSelectionToFile(PathExportDestination target) throws Exception {

    List docs = exportUnit.getFields();
    // An empty selection returns false before any task is created or the dump tool is located.
    if (docs == null || docs.size() < 1) {
      return false;
    }

    BackgroundOperation forms =
        startJob("Export Selection To File", ((String) sourceNameSupplier.get())+" -> selected documents only",
          String.format("Target: %s", target.getPath()));

    // The selected documents travel inside exportUnit; this.source is the connection the dump runs
    // against.
    OperationHandle restore = exporter.startExportJob(this.source, exportUnit,
        (MongoDump) new MongoRestoreLocator().locate(getShell()).get(), forms);

    if (restore != null) {
      forms.setSelection(restore);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Each call replaces exportJob, so the output path and error reporting in doExport and runExport
   * act on the most recent task, which the Operations panel shows at once. onStart sees every
   * task. Errors become text messages for messageConsumer.
   */
  private BackgroundOperation startJob(String action, String... details) {
    final int flags = BackgroundOperation.TITLE_DECORATED;
    // Task messages go to whatever messageConsumer holds when they arrive, not to the one held
    // when the task was created.
    final Function fnHandler = (Object msg) -> {messageConsumer.accept(msg); return null;};
    // Errors are turned into one text with their cause and an empty prefix before being passed on.
    final Consumer errorHandler = (ex) -> messageConsumer.accept(ExceptionMessages.formatWithCause("", (Throwable) ex));
    exportJob = taskRunner.createTask(null, fnHandler, errorHandler, action, flags, details);
    // The task is added to the tracker before onStart, so the handler always gets a task that is
    // already registered.
    taskRunner.addTask(exportJob);
    onStart.accept(exportJob);
    return exportJob;
  }

  public ExportRunner setLimitSupplier(Supplier limit) {
    this.limitSupplier = limit;
    return this;
  }

  public ExportRunner setSkipSupplier(Supplier skip) {
    this.skipSupplier = skip;
    return this;
  }

  /**
   * Null resets to 0; other numbers are cut to int by intValue, for example 2.7 becomes 2.
   */
  public ExportRunner setLimit(Number limit) {
    this.limitSupplier = limit != null ? limit::intValue : () -> 0;
    return this;
  }

  public ExportRunner setSkip(Number skip) {
    this.skipSupplier = skip != null ? skip::intValue : () -> 0;
    return this;
  }

  public ExportRunner setFilterSupplier(Supplier filterSupplier) {
    this.filterSupplier = filterSupplier;
    return this;
  }

  public ExportRunner setBusySupplier(Supplier busySupplier) {
    this.busySupplier = busySupplier;
    return this;
  }

  /**
   * The filter here feeds the query filter used by COLLECTION exports and source names, not the
   * wizard's document supplier. The source kind is left unchanged, unlike setLive.
   */
  public ExportRunner setLiveAndQueries(Supplier liveSourceSupplier, Supplier filterSupplier, Supplier sortSupplier) {
    this.liveSourceSupplier = liveSourceSupplier;
    this.queryFilterSupplier = filterSupplier;
    this.querySortSupplier = sortSupplier;
    return this;
  }

  public ExportRunner setErrorHandler(Consumer onError) {
    this.onError = onError;
    return this;
  }

  public ExportRunner setFieldList(List fieldList) {
    this.fieldList = fieldList;
    return this;
  }

  public ExportRunner setStartHandler(Consumer onStart) {
    this.onStart = onStart;
    return this;
  }

  public ExportRunner setCursor(Supplier cursor) {
    // A null supplier becomes one that yields null; the kind is set whatever the argument.
    this.cursorSupplier = cursor != null ? cursor : () -> null;
    this.sourceKind = DataSourceKind.CURSOR;
    return this;
  }

  public ExportRunner setStaticList(Supplier staticList) {
    // As with setCursor, null becomes a supplier that yields null, and the kind switches to
    // STATIC_LIST.
    this.staticListSupplier = staticList != null ? staticList : () -> null;
    this.sourceKind = DataSourceKind.STATIC_LIST;
    return this;
  }

  public ExportRunner setLive(Supplier liveSource) {
    // No null guard, unlike setCursor and setStaticList.
    this.liveSourceSupplier = liveSource;
    this.sourceKind = DataSourceKind.LIVE;
    return this;
  }

  public ExportRunner setSourceName(Supplier sourceName) {
    this.sourceNameSupplier = sourceName;
    return this;
  }

  public ExportRunner setNoCollectionTarget(boolean noCollectionTarget) {
    this.noCollectionTarget = noCollectionTarget;
    return this;
  }

  public ExportRunner setClientSupplier(Supplier clientSupplier) {
    this.clientSupplier = clientSupplier;
    return this;
  }

  public ExportRunner setConnectionSupplier(Supplier connectionSupplier) {
    this.connectionSupplier = connectionSupplier;
    return this;
  }

  public ExportRunner setIncludeMetadata(boolean includeMetadata) {
    this.includeMetadata = includeMetadata;
    return this;
  }

  public ExportRunner setDocumentList(Supplier documentListSupplier) {
    this.documentListSupplier = documentListSupplier;
    return this;
  }

  public ExportRunner setSourceless(boolean sourceless) {
    // The source kind is left unchanged, so a sourceless runner still needs a kind setter before
    // runExport.
    this.sourceless = sourceless;
    return this;
  }

  public ExportRunner setShellSupplier(Supplier shellSupplier) {
    this.shellSupplier = shellSupplier;
    return this;
  }

  public ExportRunner setUseLocalCursor(boolean useLocalCursor) {
    this.useLocalCursor = useLocalCursor;
    return this;
  }

  public ExportRunner setSuppressPrompt(boolean suppressPrompt) {
    this.suppressPrompt = suppressPrompt;
    return this;
  }

}
