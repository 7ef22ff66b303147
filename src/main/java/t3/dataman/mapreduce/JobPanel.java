/*
 * Displays one map-reduce job as a closable tab and receives the job's progress through the
 * MapReduceCallback methods, which may be called off the UI thread. The setters only record state,
 * and refresh() turns that state into widgets: error text, a table of inline results, or a
 * documents view bound to the output collection. Each view is created lazily inside one shared
 * results container. setInProgress(false) records the end time and removes the progress footer,
 * and setError(..., true) does that and then refreshes. Export uses the inline table first and the
 * output collection second, and works only after the job has finished successfully.
 */
package t3.dataman.mapreduce;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;
import app.utils.docsview.DocumentListView;
import app.utils.docsview.DocumentsPanel;
import app.utils.docsview.Exportable;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.q.MapReduceCallback;
import t3.utils.q.OutAction;
import t3.utils.aj.query.FindQuery;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * The job view.
 *
 * Shows the running state, errors and results of a map-reduce job.
 */
public class JobPanel extends MapReduceInnerTab implements Exportable, MapReduceCallback {

    // properties
    protected final String title;
    /**
     * A new panel counts as running until setInProgress(false) is called.
     */
    protected boolean running = true;
    /**
     * Set through setSucceeded; gates both showing the output collection in refresh and exporting.
     */
    protected boolean resultsReady = false;
    protected OutAction outputAction = null;
    protected String outputDatabase = null;
    protected String outputCollection = null;
    protected boolean stoppable = false;
    protected boolean visibleFlag = false;
    // job data
    protected Composite footer; // for progress bar (running state only)
    /**
     * Defaults to construction time until setStartTime replaces it; getDuration uses it only when
     * no positive reported duration exists.
     */
    protected Date startTime = new Date();
    protected Date endTime;
    /**
     * -1 means unknown; getDuration treats any value that is not above zero as absent.
     */
    protected long durationMillis = -1;
    /**
     * Each count stays -1 until its matching callback setter runs.
     */
    protected long emitCount = -1;
    protected long inputCount = -1;
    protected long outputCount = -1;
    // result views (depending on type of results)
    protected Composite resultsContainer = null;
    /**
     * Created on the first setError; while null, getTitle adds no prefix and refresh shows no
     * error text.
     */
    protected List errors = null;
    /**
     * Inline result documents, copied in setResults; null when no inline results were reported.
     */
    protected List results = null;
    protected Text textView = null;
    protected DocumentListView tableView = null;
    protected DocumentsPanel docsView = null;
    /**
     * Immutable copy of the constructor parameters, so later edits to the caller's map do not
     * reach this panel.
     */
    protected final Map jobParams;
    protected Consumer decorator = new DetailsButtonDecorator(this);
    final MapReduceTab mapReduceTab;

    // -------------------------------------------------------------------
    // ctor
    // -------------------------------------------------------------------
    public JobPanel(MapReduceTab editor, Map params) {
        // Default title, shown once the job is no longer running.
        this(editor, params, "Finished job");
    }

    public JobPanel(MapReduceTab editor, Map params, String title) {
        super(editor, editor.resultsTabFolder);
        this.mapReduceTab = editor;

        this.title = title;

        setLayout(LayoutBuilder.grid().margins(0, 0).create());
        setLayoutData(GridDataBuilder.builder().grab(true, true).create());

        jobParams = Collections.unmodifiableMap(new HashMap(params));

        tabItem.setShowClose(true);

        // Footer with the progress indicator. Its cancel action asks for confirmation and, if the
        // user agrees, disposes the tab item. The isDisposed check covers a cancel that arrives
        // after the panel is gone.
        footer = SwtUtils.createExecutingPanel(this, true, () -> {
            if (isDisposed()) {
                return;
            }

            if (SwtUtils.showDiscardWarning(getShell(), "cancel_warning_mapreduce")) {
                tabItem.dispose();
            }
        });
        footer.setLayoutData(GridDataBuilder.builder().grab(true, true).create());

        // Sets the tab text to "Running..." straight away, since running starts as true.
        refresh();
    }

    // -------------------------------------------------------------------
    // private
    // -------------------------------------------------------------------
    protected Composite getResultsContainer() {
        if (resultsContainer != null) {
            return resultsContainer;
        }

        resultsContainer = new Composite(this, SWT.BORDER);
        resultsContainer.setLayout(LayoutBuilder.grid().create());
        resultsContainer.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        return resultsContainer;
    }

    /**
     * Returns the cached view unless alwaysNew is set or the view is disposed. In those cases the
     * old view is disposed and a new ResultsDocsView is built. refresh passes true to rebuild the
     * view, and exportDocuments passes false to reach the view already shown.
     */
    protected DocumentsPanel getDocsView(boolean alwaysNew) {
        if (docsView != null) {
            if (alwaysNew || docsView.isDisposed()) {
                docsView.dispose();
            } else {
                return docsView;
            }
        }

        docsView = new ResultsDocsView(this, getResultsContainer(),
                mapReduceTab.appWindow.context,
                mapReduceTab.connection,
                AppSettings.getInstance().getDefaultDocumentsView());

        docsView.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        docsView.setExportEnabled(true);
        docsView.setSourceLabel("Map-Reduce job results");

        return docsView;
    }

    /**
     * Same reuse rule as getDocsView, building a ResultsPanel for inline result documents.
     */
    protected DocumentListView getTableView(boolean alwaysNew) {
        if (tableView != null) {
            if (alwaysNew || tableView.isDisposed()) {
                tableView.dispose();
            } else {
                return tableView;
            }
        }

        tableView = new ResultsPanel(this, getResultsContainer(),
                mapReduceTab.appWindow.context,
                AppSettings.getInstance().getDefaultDocumentsView());

        tableView.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        tableView.setExportEnabled(true);
        tableView.setSourceLabel("Map-Reduce job results");

        return tableView;
    }

    /**
     * Same reuse rule, building a read-only wrapping text area for error messages.
     */
    protected Text getTextView(boolean alwaysNew) {
        if (textView != null) {
            if (alwaysNew || textView.isDisposed()) {
                textView.dispose();
            } else {
                return textView;
            }
        }

        textView = new Text(getResultsContainer(), SWT.BORDER | SWT.WRAP | SWT.MULTI);
        textView.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        textView.setEditable(false);
        // Moved to the top of the container so error text appears above any result view.
        textView.moveAbove(null); // top

        textView.addFocusListener(new ResultsFocusListener(this));

        return textView;
    }

    /**
     * Prefers a positive duration reported by the job, else the gap between start and end. For
     * example, a start at 1000 ms and an end at 3500 ms give 2500 ms. Returns null when neither is
     * available, such as while endTime is still null.
     */
    protected Duration getDuration() {
        if (durationMillis > 0) {
            return Duration.ofMillis(durationMillis);
        } else if (startTime != null && endTime != null) {
            return Duration.ofMillis(endTime.getTime() - startTime.getTime());
        }

        return null; // null means not available
    }

    // -------------------------------------------------------------------
    // part_impl
    // -------------------------------------------------------------------
    @Override
    public String getTitle() {
        // The running state wins over the title, and errors add a prefix: a failed job that is
        // still running reads "[error] Running...".
        String txt = running ? "Running..." : (title == null ? "..." : title);
        if (errors != null && !errors.isEmpty()) {
            return "[error] " + txt;
        }

        return txt;
    }

    @Override
    public void setResults(List l) {
        results = new ArrayList(l);
    }

    @Override
    public void refresh() {
        if (isDisposed()) {
            return;
        }

        // update
        Runnable update = () -> {
            tabItem.setText(getTitle());

            // errors
            if (errors != null) {
                getTextView(true).setText(String.join("\n\n", errors));
            }
            
            // table results (documents)
            if (results != null) {
                getTableView(true).setDocuments(results);
            }

            // show the complete output collection
            if (outputCollection != null && !running && resultsReady) {
                try {
                    // Falls back to the tab's input database when the job reported no output
                    // database.
                    String db = (outputDatabase == null) ? mapReduceTab.database : outputDatabase;
                    FindQuery query = FindQuery.forConnection(mapReduceTab.connection, db, outputCollection);
                    getDocsView(true).bindSource(mapReduceTab.connection, query);

                } catch (Exception ex) {
                    // A failed query binding is logged and appended to the existing text view
                    // without recreating it, so earlier errors stay visible.
                    Logger.error(ex);

                    getTextView(false).append("\n\n" + ex.getMessage());
                }
            }

            // result view is layouted somewhere deep below so we need to 'resize'
            getResultsContainer().layout();

            // select this job's tab
            tabFolder.setSelection(tabItem);

            // update the app window if we are selected
            if (tabFolder.isFocusControl() || tabItem.getControl().isFocusControl()) {
                mapReduceTab.updateAppWindow();
            }
        };

        // run directly when possible, otherwise later on the UI thread
        try {
            // checkWidget throws SWTException when called off the UI thread or on a disposed
            // widget, so such calls fall through to asyncExec on the default display.
            checkWidget();
            update.run();
        } catch (SWTException thr) {
            Display.getDefault().asyncExec(update);
        }
    }

    @Override
    public boolean exportDocuments() {
        // Nothing can be exported until the job has stopped and reported success.
        if (running || !resultsReady) {
            return false;
        }

        // Inline results take precedence over an output collection.
        if (results != null) {
            return getTableView(false).exportDocuments();
        }

        if (outputCollection != null) {
            return getDocsView(false).exportDocuments();
        }

        Logger.error("Job has successfully finished but no result references exist.");
        return false;
    }

    @Override
    public void setInProgress(boolean running) {
        if (isDisposed()) {
            return;
        }

        this.running = running;

        // remember when done
        if (!running && endTime == null) {
            this.endTime = new Date();
        }

        if (!running) {
            // async become more safe when disposing this job (and therefor its' widgets)
            // while waiting for 'leftover' updates.
            getDisplay().asyncExec(() -> {
                if (isDisposed()) {
                    return;
                }

                // kill progressbar and container
                footer.dispose();
                // Lays out the whole subtree so the results area takes the space the footer held.
                layout(true, true);
            });
        }
    }

    @Override
    public void setError(Throwable thr, boolean setDone) {
        if (errors == null) {
            errors = new ArrayList<>();
        }

        if (thr != null) {
            // A null throwable is recorded as the plain text "Error".
            errors.add(ExceptionMessages.formatWithCause(null, thr));
        } else {
            errors.add("Error");
        }

        // Marks the job done and redraws, so the title gets the "[error]" prefix and the text view
        // lists every error, separated by blank lines.
        if (setDone) {
            setInProgress(false);
            refresh();
        }
    }

    /**
     * This setter and the ones below only record values; nothing is shown until refresh runs.
     */
    @Override
    public void setEmitCount(long count) {
        emitCount = count;
    }

    @Override
    public void setInputCount(long count) {
        inputCount = count;
    }

    @Override
    public void setOutputCount(long count) {
        outputCount = count;
    }

    @Override
    public void setDurationMillis(long millis) {
        durationMillis = millis;
    }

    @Override
    public void setResultCollection(String name) {
        outputCollection = name;
    }

    @Override
    public void setResultDatabase(String name) {
        outputDatabase = name;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setSucceeded(boolean ready) {
        resultsReady = ready;
    }

    @Override
    public void setOutAction(OutAction action) {
        outputAction = action;
    }

    @Override
    public void setSharded(boolean stoppable) {
        this.stoppable = stoppable;
    }

    @Override
    public void setNonAtomic(boolean value) {
        this.visibleFlag = value;
    }

    @Override
    public void cancel() {
        // Deferred with asyncExec so close() runs on the UI thread, whichever thread calls cancel.
        getDisplay().asyncExec(() -> {
            close();
        });
    }

    @Override
    public boolean confirm(String msg) {
        // A single-element array lets the UI-thread lambda hand back the answer. syncExec blocks
        // the caller until the dialog returns.
        Boolean[] authorized = new Boolean[]{false};

        getDisplay().syncExec(() -> {
            // The remembered-choice key includes the message, so each distinct question is
            // remembered separately. Only the first button, "Yes" (index 0), counts as consent.
            int res = Dialogs.showRememberedChoice(getShell(), "Map-Reduce Job",
                    msg,
                    5,
                    "MapReduceJobs_userPermits_" + msg,
                    new String[]{"Yes", "No"}, 0, 1);
            authorized[0] = (res == 0);
        });

        return authorized[0];
    }

    /**
     * create() builds the parameters dialog before open() shows it on the given shell.
     */
    protected void openDetailsDialog(Shell shell) {
        BaseDialog dlg;

        dlg = new ParametersDialog(this, shell);
        dlg.create();
        dlg.open();
    }
}
