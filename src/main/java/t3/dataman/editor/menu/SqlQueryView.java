package t3.dataman.editor.menu;

import com.mongodb.ExplainVerbosity;

import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ScriptActions;
import app.utils.ScriptLanguage;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.dataman.actions.AppWindow;
import t3.utils.bookmark.SearchPopup;
import t3.utils.editor.CodeEditor;
import t3.utils.error.ProcessingException;
import t3.utils.explain.node.ExplainNodeView;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.query.expression.ParsedSqlQuery;
import t3.utils.query.expression.SqlScript;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * SQL query tab: the SQL statement at the cursor, or the selected text, is translated into a
 * MongoDB query on the tab's database and run; its documents and its explain plan are shown in the
 * tabs below the editor.
 */
public class SqlQueryView extends Composite implements ScriptActions {

    final AppWindow appWindow;
    final MongoConnection connection;
    final String database;

    final CodeEditor editor;
    final StyledText sqlEditor;

    /** The area that last had the focus, read by the window's commands. */
    TabKind activeTab = TabKind.TOP_LEVEL_TAB;

    private final CTabFolder resultsFolder;
    /** The tab that holds the documents of the last statement run. */
    final CTabItem resultItem;
    final ExplainNodeView explainControl;
    private final CTabItem explainItem;
    /** False once the statement changed after its plan was shown. */
    boolean explainUpToDate = false;

    private final Label statusLabel;
    private SqlResultsPanel resultsView;

    private String filePath;
    private boolean fileBacked;
    private boolean modified;

    /**
     * Builds the toolbar, then the editor above the results, then the status label; connection and
     * database are fixed for the view's lifetime.
     */
    public SqlQueryView(Composite parent, AppWindow appWindow, MongoConnection connection, String database) {
        super(parent, SWT.NONE);
        this.appWindow = appWindow;
        this.connection = connection;
        this.database = database;
        // Runs before any statement can reach QueryHistory.add in executeStatement.
        QueryHistory.initialize();
        setLayout(LayoutBuilder.layout().margins(0, 0).spacing(0, 0).create());

        createToolBar(this);

        SashForm sash = new SashForm(this, SWT.VERTICAL);
        sash.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());

        editor = new CodeEditor(sash, SWT.BORDER, CodeEditor.FLAG_SQL | CodeEditor.FLAG_UNDO | CodeEditor.FLAG_FIND_BAR);
        sqlEditor = editor.getViewer().getTextWidget();
        sqlEditor.addFocusListener(new EditorFocusListener(this));
        // Every text change marks the script unsaved and the shown plan stale, so the explain tab
        // explains again when next selected.
        sqlEditor.addModifyListener(e -> {
            modified = true;
            explainUpToDate = false;
        });
        // Setting doit to false consumes F5 and F8, so these keys never reach the text widget as
        // input.
        sqlEditor.addVerifyKeyListener(e -> {
            if (e.keyCode == SWT.F5) {
                e.doit = false;
                executeStatement();
            } else if (e.keyCode == SWT.F8) {
                e.doit = false;
                explainStatement();
            }
        });
        Menu contextMenu = editor.getContextMenu();
        contextMenu.addMenuListener(new EditorContextMenuListener(this, contextMenu));

        resultsFolder = new CTabFolder(sash, SWT.BORDER);
        resultItem = new CTabItem(resultsFolder, SWT.NONE);
        resultItem.setText("Result");
        explainItem = new CTabItem(resultsFolder, SWT.NONE);
        explainItem.setText("Explain");
        explainControl = new ExplainNodeView(resultsFolder);
        explainItem.setControl(explainControl);
        // The selection is made before the listeners are added, so this initial selection reaches
        // neither of them.
        resultsFolder.setSelection(resultItem);
        resultsFolder.addSelectionListener(new ResultTabListener(this));
        resultsFolder.addSelectionListener(new ExplainTabListener(this, resultsFolder));
        // The editor gets 40% of the height, the result tabs 60%.
        sash.setWeights(40, 60);

        // The top-level selection is tracked only when the view sits directly in a tab folder.
        if (parent instanceof CTabFolder) {
            TopLevelTabSelectionListener topLevelListener = new TopLevelTabSelectionListener(this);
            ((CTabFolder) parent).addSelectionListener(topLevelListener);
            addDisposeListener(e -> {
                // The folder can be disposed before this view, and calling it then would throw;
                // the listener is removed only while it is alive.
                if (!parent.isDisposed()) {
                    ((CTabFolder) parent).removeSelectionListener(topLevelListener);
                }
            });
        }

        // Created after the sash, so it is laid out below the editor and results.
        statusLabel = new Label(this, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());
    }

    private void createToolBar(Composite parent) {
        ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());

        ToolItem execute = new ToolItem(toolBar, SWT.PUSH);
        execute.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
        execute.setToolTipText("Execute SQL statement at cursor or selected (F5)");
        execute.addSelectionListener(new ExecuteSelectedToolListener(this));

        ToolItem explain = new ToolItem(toolBar, SWT.PUSH);
        explain.setImage(ImageCache.getImage("/t3/utils/fc/16x16/explain_selection.png"));
        explain.setToolTipText("Explain SQL statement at cursor or selected (F8)");
        explain.addSelectionListener(new ExplainToolListener(this));

        new ToolItem(toolBar, SWT.SEPARATOR);

        ToolItem open = new ToolItem(toolBar, SWT.PUSH);
        open.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
        open.setToolTipText("Open SQL Query");
        open.addSelectionListener(new OpenQueryToolListener(this));

        ToolItem save = new ToolItem(toolBar, SWT.DROP_DOWN);
        save.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        save.setToolTipText("Save SQL Query");
        Menu saveMenu = new Menu(getShell(), SWT.POP_UP);
        ActionMenuItem saveItem = new ActionMenuItem(saveMenu, SWT.PUSH);
        saveItem.setText("&Save SQL Query");
        saveItem.addSelectionListener(new SaveQueryToolListener(this));
        ActionMenuItem saveAs = new ActionMenuItem(saveMenu, SWT.PUSH);
        saveAs.setText("Save SQL Query &As...");
        saveAs.addSelectionListener(new SaveQueryAsToolListener(this));
        save.addSelectionListener(new DropDownSaveListener(this, save, toolBar, saveMenu));

        new ToolItem(toolBar, SWT.SEPARATOR);

        ToolItem history = new ToolItem(toolBar, SWT.PUSH);
        history.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/history.png"));
        history.setToolTipText("Search query history");
        history.addListener(SWT.Selection, e -> SearchPopup.show(getShell(), new QueryHistoryDialog(this, this, "")));

        ToolItem clearHistory = new ToolItem(toolBar, SWT.PUSH);
        clearHistory.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear.png"));
        clearHistory.setToolTipText("Clear query history");
        clearHistory.addSelectionListener(new ClearHistoryListener(this));

        ToolItem refresh = new ToolItem(toolBar, SWT.PUSH);
        refresh.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refresh.setToolTipText("Run the statement again");
        refresh.addSelectionListener(new EditorRefreshListener(this));
    }

    /**
     * True only for a non-empty selection; a bare caret has a count of zero.
     */
    boolean hasSelection() {
        return sqlEditor.getSelectionCount() > 0;
    }

    /**
     * Does nothing once the label is disposed, instead of throwing.
     */
    void setStatusText(String text) {
        if (!statusLabel.isDisposed()) {
            statusLabel.setText(text);
        }
    }

    /**
     * The selected text, or else the statement under the cursor, bound to this tab's connection
     * and database; null after the parse error has been shown.
     */
    private BoundStatement parseStatement() {
        // With no selection, x is the caret offset, which is used to pick the statement in the
        // full text.
        Point selection = sqlEditor.getSelection();
        String text = hasSelection() ? sqlEditor.getSelectionText() : sqlEditor.getText();
        try {
            SqlScript script = SqlScript.parse(text);
            // Selected text is parsed on its own, so its first statement is taken; otherwise the
            // caret offset in the whole text picks the statement.
            ParsedSqlQuery query = hasSelection() ? script.statementAt(0) : script.statementAt(selection.x);
            return new BoundStatement(this, query);
        } catch (ProcessingException | RuntimeException e) {
            Logger.debug(e, "SQL statement not parsed");
            Dialogs.showError(getShell(), "SQL Query", e.getMessage());
            return null;
        }
    }

    void executeStatement() {
        BoundStatement statement = parseStatement();
        if (statement == null) {
            return;
        }
        // Recorded before the query is bound and run, so a statement enters the history even if
        // the run then fails.
        QueryHistory.add(statement.getStatementText());
        // The previous panel is disposed, not reused; each run gets a fresh panel as the result
        // tab's control.
        if (resultsView != null && !resultsView.isDisposed()) {
            resultsView.dispose();
        }
        resultsView = new SqlResultsPanel(this, resultsFolder, appWindow.app, connection,
                AppSettings.getInstance().getDefaultDocumentsView());
        resultsView.setExportEnabled(true);
        resultItem.setControl(resultsView);
        resultsView.bindSource(connection, statement.getQueryNode());
        resultsFolder.setSelection(resultItem);
        // New results make any plan shown earlier stale, so the explain tab explains again when
        // next selected.
        explainUpToDate = false;
        setStatusText(statement.getStatementText());
    }

    void explainStatement() {
        BoundStatement statement = parseStatement();
        if (statement == null) {
            return;
        }
        // QUERY_PLANNER asks MongoDB for the chosen plan only, without executing the query.
        explainControl.showExplain(statement.getQueryNode(), ExplainVerbosity.QUERY_PLANNER);
        resultsFolder.setSelection(explainItem);
        // Set only after showExplain returns; if it throws, the flag stays false.
        explainUpToDate = true;
    }

    void onResultTabSelected() {
        activeTab = TabKind.RESULTS_TAB;
        appWindow.configureForCollection(getShell());
    }

    /** Runs the last statement again. */
    void refresh() {
        executeStatement();
    }

    @Override
    public ScriptLanguage getScriptModel() {
        return ScriptLanguage.SQL;
    }

    @Override
    public String getScriptPath() {
        return filePath;
    }

    @Override
    public void setScriptPath(String path) {
        this.filePath = path;
    }

    @Override
    public boolean isFileBacked() {
        return fileBacked;
    }

    @Override
    public void setFileBacked(boolean fileBacked) {
        this.fileBacked = fileBacked;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public void reportError(String message, Exception e) {
        Logger.error(e, message);
        // Logged at once; the dialog is deferred through asyncExecIfAlive rather than shown
        // inline.
        SwtUtils.asyncExecIfAlive(this, () -> Dialogs.showErrorWithException(getShell(), "SQL Query", message, e));
    }

    @Override
    public boolean canCopy() {
        // Copy stays available as long as the view exists, even when the editor is empty.
        return !isDisposed();
    }

    @Override
    public String loadScript(String path) throws Exception {
        return TextUtils.readFileText(Paths.get(path));
    }

    @Override
    public boolean applyScriptText(String path, String text) throws Exception {
        // Line endings are normalized before the text reaches the editor.
        final String normalizedText = TextUtils.normalizeNewlines(text);
        setScriptPath(path);
        // The path is set at once, but the editor text only later, so callers can see the new path
        // before the new text.
        SwtUtils.asyncExecIfAlive(this, () -> editor.setText(normalizedText));
        // Always reports success; the deferred setText is not awaited.
        return true;
    }

    @Override
    public String getScriptForCopy() throws Exception {
        return editor.getText();
    }

    @Override
    public boolean writeScriptFile(String path, String text) throws Exception {
        TextUtils.writeFile(path, text);
        // True is returned only when writeFile returns normally; its exceptions go to the caller.
        return true;
    }

    @Override
    public void openScript(String path) {
        // Only updates the status line; this method neither reads nor loads the file.
        setStatusText(path);
    }
}
