/*
 * Hosts an interactive MongoDB shell script editor as an SWT composite. It has a connection info
 * strip, a script toolbar, a code editor above a folder of result tabs, and a hideable visual
 * query builder beside them. The constructor builds this layout and a CommandExecutor.
 * startShellAsync then starts an AsyncExecutor over that executor on a background thread and
 * enables the toolbar on the UI thread. Shortcuts and toolbar items pick the whole script, a
 * selection or the statement at the caret, parse it for errors, and pass clean text to
 * runQueryAsync, whose results return to appendResult as one tab per result type. The flags
 * executing, connected and shellReady, plus executionCounter and lastQueryId, are shared by these
 * steps and decide which runs may start and which results are shown; onShellTerminated either
 * restarts the shell after a discarded run or shows a restart link.
 */
package t3.dataman.editor.listeners;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.completion.CompletionProcessor;
import t3.utils.intellishell.command.AsyncExecutor;
import t3.utils.intellishell.command.ShellCommand;
import t3.utils.intellishell.command.CommandExecutor;
import t3.utils.intellishell.command.ExecuteCommand;
import t3.utils.intellishell.command.CommandParser;
import t3.utils.intellishell.command.CommandSpan;
import t3.utils.intellishell.command.DocumentListResult;
import t3.utils.intellishell.command.DocumentValuesResult;
import t3.utils.intellishell.command.DocumentsResult;
import t3.utils.intellishell.command.ExecutionResult;
import t3.utils.intellishell.command.IntelliShellAggregateCommand;
import t3.utils.intellishell.command.FindCommand;
import t3.utils.intellishell.command.LiveDocumentsResult;
import t3.utils.intellishell.command.RawTextResult;
import t3.utils.intellishell.command.TextResult;
import app.utils.ScriptActions;
import app.utils.ScriptLanguage;
import app.utils.ScriptUtils;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.RefreshableView;
import app.utils.NamedThread;
import app.utils.ConnectionAware;
import app.utils.ReadyCheck;
import t3.utils.r.DocumentConverter;
import t3.utils.intellishell.grammar.format.ScriptFormatter;
import t3.utils.intellishell.session.ConnectionInfoSupplier;
import t3.utils.intellishell.session.ShellHolder;
import t3.utils.shell.status.ShellResult;
import t3.utils.shell.status.ShellStatus;
import app.utils.connman.MongoConnection;
import app.utils.connman.TaskLogger;
import app.utils.connman.ProgressDialog;
import t3.utils.aj.query.BaseQuery;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.DurationLabel;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabFolderCloseable;
import t3.utils.gui.TabKind;
import t3.utils.gui.ViewLifecycle;
import app.utils.docsview.DocumentListView;
import app.utils.docsview.DocumentValuesView;
import app.utils.docsview.DocumentsPanel;
import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.Exportable;
import app.utils.export.ExportEvent;
import t3.utils.stats.Telemetry;
import t3.utils.bookmark.SearchPopup;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.docsview.mongo.LiveCursorView;
import t3.utils.parser.GrammarParser;
import t3.utils.parser.SourceElementContext;
import t3.utils.parser.ParseResult;
import t3.utils.parser.ParserBuilder;
import t3.utils.parser.ParserFacade;
import t3.utils.settings.AppSettings;
import t3.utils.ui.CommentUtils;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

/**
 * Widget changes caused by background work in startShellAsync, runQueryAsync and onShellTerminated
 * are posted through asyncExec or asyncExecIfAlive, because SWT widgets may only be touched on the
 * UI thread.
 */
public class ShellEditorTab extends Composite implements ConnectedTab, ReadyCheck, RefreshableView, ScriptActions, Exportable, TabFolderCloseable, ViewLifecycle, ConnectionAware {
	/**
	 * The maximum number of lines shown in error reports and tooltips.
	 */
	private static final int TOOLTIP_LINES = 10;

	/**
	 * Separator pattern used to identify when a command is complete.
	 */
	public static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s;]*");
	final AppWindow appWindow;
	private final MongoConnection connection;
	private String connectionName; // Name of the connection
	private String databaseName;
	private String userName;
	private String collectionName; // Collection name (optional)
	/**
	 * The shell instance.
	 */
	private CommandExecutor shell;
	/**
	 * Starts true, is set false by onShellTerminated and is set true again only in the UI callback
	 * of restartShell. While false, updateToolItems disables the run items, appendResult stops
	 * moving focus to the editor, and updateConnectionStatus shows the link panel instead of
	 * connection details.
	 */
	private boolean shellReady = true;

	/**
	 * Checked first in handleKey; while true, no shortcut is consumed and every key passes through
	 * to the editor unchanged.
	 */
	volatile boolean keyHandlingDisabled;

	/**
	 * Indicates whether a valid connection has been made.
	 */
	private boolean connected;

	/**
	 * If true, then results are being shown.
	 */
	private boolean resultsShown;

	/**
	 * If true, then we are currently running a command.
	 */
	volatile boolean executing;
	private Composite topPanel; // The top-most panel that contains all connection info elements
	private Composite stackPanel;
	private StackLayout stackLayout;
	private Composite linkPanel;
	private Composite connectionInfoPanel;
	// Connection labels
	private Label userIcon;
	private Label userLabel;
	private Label serverIcon;
	private Label hostLabel;
	private Label databaseIcon;
	private Label databaseLabel;

	private Link restartLink;
	/**
	 * NONE after resetRestartLink; RESTART once onShellTerminated has shown the restart link
	 * because the process ended without a requested restart.
	 */
	RestartMode shellState = RestartMode.NONE;

	ToolBar scriptToolBar;

	private ToolItem runScriptItem;
	private ToolItem runAtCursorItem;
	private ToolItem runSelectionItem;
	private ToolItem retainTabsItem;
	private ToolItem rawModeItem;

	final CodeEditor editor;
	private final CTabFolder resultsFolder;
	private CTabItem cancelTab;

	private boolean rawShellOutput;
	private boolean retainResultTabs;
	/**
	 * Holds the id of the ExecuteCommand whose results are on screen. It starts as a fresh random
	 * id that no command is expected to carry, so the first result appendResult sees counts as a
	 * new run.
	 */
	private UUID lastQueryId = UUID.randomUUID();
	/**
	 * Container for the editor and the query builder.
	 */
	protected SashContainer splitter;
	protected MongoQueryPanel queryBuilder;
	private boolean queryBuilderVisible;
	private ToolItem queryBuilderItem;
	/**
	 * Set by updateQueryBuilder after it widens the selection to the statement at the caret.
	 * toggleQueryBuilder reads it on hide to collapse that selection again. insertTextAtCaret
	 * clears it so text inserted by the builder stays selected.
	 */
	private boolean restoreSelection;
	/**
	 * Name and path of script, if this is a file-backed tab.
	 */
	private String filePath = null;

	/**
	 * True, if script source is underlying file.
	 */
	private boolean fileBacked = false;
	/**
	 * Written by setModified; the editor's modify listener sets it on every text change.
	 * isModified also reports true for a file-backed tab whose file no longer exists.
	 */
	private boolean dirty = false;

	/**
	 * Source for connection information e.g. host, user, db name; allows changes to connection info can be updated dynamically.
	 */
	private ConnectionInfoSupplier connectionSource = null;
	/**
	 * The Connection Tab
	 */
	private ConnectedTab parentEditor = null;

	/**
	 * Set by the discard action in beginCancelPrompt just before the shell is destroyed.
	 * onShellTerminated reads it to restart the shell automatically instead of showing the restart
	 * link, and clears it first.
	 */
	private volatile boolean restarting = false;

	/**
	 * Updated by the results folder's Activate and Deactivate listeners and reset by the query
	 * builder's run callback and refreshView. getTabFolder, isDirty and isValid only act on the
	 * results folder while this is RESULTS_TAB.
	 */
	TabKind focusArea = TabKind.TOP_LEVEL_TAB;

	/**
	 * Each runQueryAsync increments it and captures the new value; its result callback is applied
	 * only if the counter is unchanged. Starting at -1 gives the first run 0. Discarding also
	 * increments it: a run holding 3 is cancelled, the counter becomes 4, and late results tagged
	 * 3 are dropped.
	 */
	protected int executionCounter = -1;
	private CompletionProcessor textHandler;
	private ShellHolder shellHolder;
	private AsyncExecutor executor;
	private ScriptFormatter scriptFormatter;
	ToolBar historyToolBar = null;
	ToolItem historyItem;

	/**
	 * Order matters here. The shell must exist before a ShellHolder can take its session. The
	 * editor needs the CompletionProcessor built on the holder. The results folder is created
	 * after the editor in the same vertical sash so it sits below it at a 2:3 weight. The modify
	 * listener is attached before setDefaultQuery, so the default query marks the tab dirty; the
	 * setModified(false) near the end undoes that.
	 */
	public ShellEditorTab(final Composite parent, int style, MongoConnection connection,
			String databaseName, String collectionName, AppWindow appWindow,
			ConnectionInfoSupplier connectionSource, ConnectedTab parentEditor) {
		super(parent, style);
		this.connection = connection;
		// When a ConnectionInfoSupplier is given, its current info names the connection; otherwise
		// the connection's own info does.
		this.connectionName = connectionSource==null?connection.getInfo().getName():connectionSource.get().getName();
		this.databaseName = databaseName;
		// Starts as the server name from the connection's server info, or empty when there is
		// none. updateConnectionStatus later replaces it with the user reported by the shell
		// status.
		this.userName = getConnectionLabel(connection);
		this.collectionName = collectionName;
		this.appWindow = appWindow;
		this.connectionSource=connectionSource;
		this.parentEditor=parentEditor;
		// Both toggles start from the persisted IntelliShell settings that toggleRetainTabs and
		// toggleRawOutput write back, so the choice carries over to new tabs.
		retainResultTabs = AppSettings.getInstance().getIntelliShell().isSidebarVisible();
		rawShellOutput = AppSettings.getInstance().getIntelliShell().isCompact();
		this.scriptFormatter=new ScriptFormatter();
		this.shell = createShell();
		// The lambda reads the fields when the tab is disposed, so it destroys whichever shell and
		// releases whichever holder are current at that moment, including ones replaced by
		// restartShell.
		addDisposeListener((DisposeEvent e) -> {
			if (shell != null) {
				shell.destroy();
			}
			if (shellHolder != null) {
				shellHolder.release();
			}
		});
		this.shellHolder = new ShellHolder(shell.getSession());

		this.setLayout(LayoutBuilder.layout().margins(0, 0).create());

		splitter = new SashContainer(this, SWT.HORIZONTAL);
		splitter.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		splitter.setLayout(LayoutBuilder.layoutSpaced().columns(1).margins(0, 0).spacing(0, 0).padding(0, 0, 0, 0).create());

		final Composite mainPanel = new Composite(splitter, SWT.NONE);
		mainPanel.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		mainPanel.setLayout(LayoutBuilder.layout().margins(0, 0).spacing(0, 0).padding(0, 0, 0, 0).create());

		// The first callback resets focus to the editor tab before running the statement at the
		// caret. The second inserts generated text at the caret. The third lets the builder hide
		// itself through toggleQueryBuilder so the toolbar label stays in step.
		queryBuilder = new MongoQueryPanel(splitter, shellHolder.getCollectionSource(),() -> {
			focusArea = TabKind.TOP_LEVEL_TAB;
			executeStatementAtCursor();
		}, (text) -> {
			insertTextAtCaret(String.valueOf(text));
		},
		this::toggleQueryBuilder);
		// The builder starts hidden; the 50/50 weights take effect once toggleQueryBuilder shows
		// it.
		queryBuilder.setVisible(false);
		splitter.setWeights(50, 50);

		createConnectionPanel(mainPanel);

		createToolBar(mainPanel);

		final Composite editorPanel = new Composite(mainPanel, SWT.NONE);
		editorPanel.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
		editorPanel.setLayout(LayoutBuilder.layout().margins(0, 0).create());

		SashContainer editorSash = new SashContainer(editorPanel, SWT.VERTICAL | SWT.FULL_SELECTION);
		editorSash.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
		editorSash.setLayout(LayoutBuilder.layout().margins(0, 0).create());
		editorSash.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// This second holder replaces the first, which is not released; the query builder keeps
		// the collection source of the first one until restartShell hands it this holder's.
		shellHolder = new ShellHolder(shell.getSession());
		textHandler = new CompletionProcessor(shellHolder);

		editor = new CodeEditor(editorSash,
				SWT.BORDER, 25, textHandler,this::updateToolItems);

		editor.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
		editor.getViewer().getTextWidget()
				.addVerifyKeyListener(createKeyListener());
		registerContentAssist();
		registerMenuListener();

		// Fires for programmatic text changes too, such as formatScript, setDefaultQuery and
		// applyScriptText, so each of them also marks the script modified.
		editor.getViewer().getTextWidget().addModifyListener((e) -> {
			// setModified writes the dirty field, so every text change marks the script as
			// modified.
			setModified(true);

			// Update run selection tool item.
			boolean textSelected = isTextSelected();
			runSelectionItem.setEnabled(textSelected);
		});

		// Keeps the run-selection item in step with caret moves and mouse selection, which the
		// modify listener does not see.
		editor.getViewer().addSelectionChangedListener((e) -> {
			if (e.getSelection() instanceof TextSelection) {
				final String selectedText = ((TextSelection) e.getSelection()).getText();
				final boolean isTextSelected = !selectedText.isEmpty();
				runSelectionItem.setEnabled(isTextSelected);
			}
		});
		editor.addTextFocusListener(new TopLevelFocusListener(this));

		AppSettings settings = AppSettings.getInstance();
		int tabSize = settings.getEditorTabWidth();
		editor.reconfigure(tabSize);
		// Reconfigures the editor whenever the tab width setting changes. The listener is removed
		// on dispose because the settings object is shared and would otherwise keep calling
		// reconfigure on a disposed editor.
		PropertyChangeListener listener = (final PropertyChangeEvent e) -> {
			if ("editorTabWidth".equals(e.getPropertyName())) {
				final int value = settings.getEditorTabWidth();
				editor.reconfigure(value);
			}
		};
		settings.addPropertyChangeListener(listener);
		addDisposeListener((final DisposeEvent e) -> settings.removePropertyChangeListener(listener));

		setDefaultQuery(collectionName);

		resultsFolder = createResultsFolder(editorSash);
		editorSash.setWeights(2, 3);

		layout(true, true);

		// Shown before the shell has started. connected is still false, so appendResult does not
		// set resultsShown, and the first real query clears this tab even with retain tabs on.
		appendResult(createMessageResult("Connecting...", "<connect>"));
		setModified(false);
		// Built last because it adds a column to topPanel's grid, placing the history button on
		// the same row as the connection info stack.
		createHistoryToolBar(topPanel);
	}
final StyledText getTextWidget(){
	return editor.getViewer().getTextWidget();
}
	/**
	 * Increments the parent grid's column count before adding the toolbar so it sits beside the
	 * existing content instead of wrapping to a new row. The popup menu is disposed with the tab
	 * because it belongs to the shell, not to this composite.
	 */
	private void createHistoryToolBar(Composite parent) {
		((GridLayout)parent.getLayout()).numColumns++;

		ScriptHistory.initialize();
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		addDisposeListener((event) -> menu.dispose());
		MenuItem item = new MenuItem(menu, SWT.NONE);
		item.setText("Search Query History...");
		item.addSelectionListener(new SearchHistoryItemListener(this));
		MenuItem item2 = new MenuItem(menu, SWT.NONE);
		item2.setText("Clear Query History");
		item2.addSelectionListener(new ClearHistoryListener(this));

		historyToolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		historyToolBar.setLayoutData(GridDataBuilder.gridData().span(0, 3).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

		this.historyItem = new ToolItem(historyToolBar, SWT.DROP_DOWN);
		historyItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/history.png"));
		historyItem.setToolTipText("Search query history");
		HistoryMenuListener searchHistory = new HistoryMenuListener(this, menu);
		historyItem.addSelectionListener(searchHistory);
		SwtUtils.addSpacerItem(historyToolBar, 16);
	}

	/**
	 * A null filter becomes an empty string before the history search popup is opened.
	 */
	final void showSearchQuery(String filter) {
		final ScriptHistorySearchDialog historySearchDialog= new ScriptHistorySearchDialog(this,TextUtils.toStringOrEmpty(filter));
		SearchPopup.show(getShell(), historySearchDialog);
	}

	/**
	 * Runs initializeShell on a named background thread behind a progress dialog. Cancelling only
	 * sets a flag and calls exceptionHandler with null, so handlers must accept null. Startup
	 * itself is not interrupted, but postProcessCommand is skipped and the editor is not
	 * refocused. On failure the error is logged to the dialog and passed to exceptionHandler; the
	 * finally block still runs after the return.
	 */
	public void startShellAsync(Runnable postProcessCommand, Consumer<Exception> exceptionHandler) {
		final Composite parent = getParent();
		final ProgressDialog progress = new ProgressDialog(parent.getShell());
		progress.setTitle("Starting IntelliShell");
		progress.setMessage("Starting IntelliShell...");

		final AtomicBoolean cancelled = new AtomicBoolean(false);
		progress.setCancelCallback(() -> {
			cancelled.set(true);
			exceptionHandler.accept(null);
		});

		final NamedThread thread = new NamedThread(() -> {
			try {
				initializeShell(progress);
				if (!cancelled.get()) {
					postProcessCommand.run();
				}
			} catch (Exception ex) {
				progress.log(progress.getName(), false, ex, false);
				progress.done();
				exceptionHandler.accept(ex);
				return;
			} finally {
				progress.done();
				if (!cancelled.get())
					SwtUtils.asyncExecIfAlive(this, editor::setFocus);
			}
		},"startIntelliShellAsyncExecutor");
		thread.start();
	}
	private CodeEditor getEditor() {
		return editor;
	}

	/**
	 * Creates a new AsyncExecutor over the current shell, so each restart also replaces the
	 * executor used by runQueryAsync. Empty startup output becomes a single newline so the status
	 * message still has text. The suffix starts on a new line: output "abc\n" gets "\n" plus the
	 * message, while "abc" gets "\n\n". No suffix is added when the process failed to start.
	 */
	private void initializeShell(TaskLogger progress) throws Exception {
		executor = new AsyncExecutor(shell);
		ShellResult initialResult = executor.start(progress);

		ShellResult result = initialResult.getLineCount() > 0
				? removeDbshellLines(initialResult)
				: new ShellResult("\n", 1, initialResult.getShellStatus(), initialResult.isProcessFailedToStart());
		final String suffix = result.isProcessFailedToStart() ? ""
				: (result.getText().endsWith("\n") ? "\n" : "\n\n") + "Connected: you can now execute commands from the editor above.";

		// connected is set after appendResult in this same runnable, so the startup message is not
		// counted as shown results and is cleared by the first query.
		SwtUtils.asyncExecIfAlive(this, () -> {
			appendResult(createMessageResult(result.getText() + suffix,"<connected>"));
			updateConnectionStatus(result);
			executing = false;
			connected = true;
			scriptToolBar.setEnabled(true);
		});
	}

	/**
	 * StyledText.insert replaces the current selection. The inserted text is then selected from
	 * the old selection start: selection 10..14 plus "abc" gives selection 10..13.
	 */
	private void insertTextAtCaret(String str) {
		StyledText textWidget = getEditor().getViewer().getTextWidget();
		Point selection = textWidget.getSelection();
		textWidget.insert(str);
		int start = selection.x;
		textWidget.setSelection(start, start + str.length());
		restoreSelection = false;
	}

	/**
	 * Create a descriptive label for a connection.
	 *
	 * @param connection the connection object
	 * @return a descriptive name
	 */
	private static String getConnectionLabel(final MongoConnection connection) {
		String name = "";
		if (connection != null && connection.getServerInfo() != null)
			name = connection.getServerInfo().getName();
		return name;
	}

	/**
	 * Sets a default query of db.getCollection(name).find({}), and moves the caret in between the braces.
	 */
	private void setDefaultQuery(final String collectionName) {
		if (!TextUtils.isBlank(collectionName)) {
			// Set default query in editor
			final String query = "db.getCollection(\"" + ScriptUtils.escape(collectionName) + "\").find({})\n";
			final StyledText textWidget = editor.getViewer().getTextWidget();
			textWidget.setText(query);
			textWidget.setCaretOffset(query.length() - 3);
		}
	}

	/**
	 * Activate and Deactivate on the folder move focusArea between RESULTS_TAB and TOP_LEVEL_TAB,
	 * which getTabFolder, isDirty and isValid depend on.
	 */
	private CTabFolder createResultsFolder (final SashContainer parent) {
		final CTabFolder folder = SwtUtils.createTabFolder(parent);
		folder.addSelectionListener(new TabSelectionListener(this,folder));
		folder.addFocusListener(new FocusResultsListener(this));
		folder.addListener(SWT.Activate, (event) -> {
			if (event.type == SWT.Activate) {
				focusArea = TabKind.RESULTS_TAB;
			}
		});
		folder.addListener(SWT.Deactivate, (event) -> {
			if (event.type == SWT.Deactivate) {
				focusArea = TabKind.TOP_LEVEL_TAB;
			}
		});
		return folder;
	}

	/**
	 * Creates a command result from the message, typically a status message.
	 */
	private RawTextResult createMessageResult(String message, String source) {
		final ExecuteCommand command = new ExecuteCommand(source, false,true);
		ShellCommand entry = new ShellCommand(source, false, command, 1, false);
		return new RawTextResult(new ShellResult(message,TextUtils.countLines(message)), entry);
	}

	private void registerContentAssist() {
		editor.getViewer().getContentAssistantFacade().addCompletionListener(new ContentAssistListener(this));
	}

	/**
	 * A StackLayout switches between the restart-link panel and the connection-info panel;
	 * showLinkPanel and showConnectionInfo set which one is on top. The user icon and label start
	 * excluded from layout, and the server and database icons start hidden, until
	 * updateConnectionStatus reports values for them.
	 */
	private void createConnectionPanel(Composite parent) {
		topPanel = new Composite(parent, SWT.NONE);
		topPanel.setLayout(LayoutBuilder.layout().create());
		topPanel.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());

		stackLayout = new StackLayout();
		stackPanel = new Composite(topPanel, SWT.NONE);
		stackPanel.setLayout(stackLayout);
		stackPanel.setLayoutData(GridDataBuilder.gridData().grab(true, false).create());

		linkPanel = new Composite(stackPanel, SWT.NONE);
		linkPanel.setLayout(LayoutBuilder.layoutSpaced().spacing(5, 3).padding(0, 0, 5, 0).create());
		linkPanel.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());
		restartLink = new Link(linkPanel, SWT.NONE);
		restartLink.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());
		restartLink.addSelectionListener(new RestartListener(this));
		resetRestartLink();

		connectionInfoPanel = new Composite(stackPanel, SWT.NONE);
		connectionInfoPanel.setLayout(LayoutBuilder.layoutSpaced().columns(6).margins(2,5).padding(0, 0, 2, 0).create());
		connectionInfoPanel.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());
		final String path = "/t3/utils/fc/connection/16x16/";
		userIcon = new Label(connectionInfoPanel, SWT.NONE);
		userIcon.setImage(ImageCache.getImage(path + "user.png"));
		userIcon.setLayoutData(GridDataBuilder.dataGridSimple().align(SWT.LEFT, SWT.CENTER).exclude(true).create());
		userLabel = new Label(connectionInfoPanel, SWT.NONE);
		userLabel.setLayoutData(GridDataBuilder.dataGridSimple().exclude(true).create());

		serverIcon = new Label(connectionInfoPanel, SWT.NONE);
		serverIcon.setImage(ImageCache.getImage(path + "database_server.png"));
		serverIcon.setVisible(false);
		hostLabel = new Label(connectionInfoPanel, SWT.NONE);
		hostLabel.setLayoutData(GridDataBuilder.dataGridSimple().create());

		databaseIcon = new Label(connectionInfoPanel, SWT.NONE);
		databaseIcon.setImage(ImageCache.getImage(path + "database.png"));
		databaseIcon.setVisible(false);
		databaseLabel = new Label(connectionInfoPanel, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.dataGridSimple().create());
	}

	/**
	 * Each label shows at most 44 characters, abbreviated in the middle, while its tooltip keeps
	 * the full value.
	 */
	private void updateConnectionInfo(final String host, final String database, final String user) {
		final int maxLength = 44;

		hostLabel.setToolTipText(host);
		hostLabel.setText(TextUtils.abbreviateMiddle(host, maxLength));
		databaseLabel.setToolTipText(database);
		databaseLabel.setText(TextUtils.abbreviateMiddle(database, maxLength));
		userLabel.setToolTipText(user);
		userLabel.setText(TextUtils.abbreviateMiddle(user, maxLength));
	}
	/**
	 * The whole script toolbar starts disabled and is enabled by the initializeShell callback once
	 * the shell is connected. Run-selection also starts disabled until text is selected. The save
	 * button is a drop-down whose menu offers save and save-as.
	 */
	private void createToolBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, false).create());
		composite.setLayout(
				LayoutBuilder.layout().columns(5).margins(0, 0).padding(0, 0, 2, 3).create());

		scriptToolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
		scriptToolBar.setLayoutData(GridDataBuilder.dataGridSimple().create());

		final ToolItem queryItem = new ToolItem(scriptToolBar,SWT.PUSH);
		queryItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
		queryItem.setToolTipText("&Open a script");
		queryItem.addSelectionListener(new OpenScriptItemListener(this));

		Menu menu = new Menu(getShell(), SWT.POP_UP);
		addDisposeListener((event) -> menu.dispose());
		ActionMenuItem menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("Save the current script");
		menuItem.addSelectionListener(new SaveScriptItemListener(this));

		ActionMenuItem menuItem2 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem2.setText("Save the current script as...");
		menuItem2.addSelectionListener(new SaveScriptAsItemListener(this));

		ToolItem exportItem = new ToolItem(scriptToolBar,SWT.DROP_DOWN);
		exportItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
		exportItem.setToolTipText("Save the current script");
		ToolItemMenuListener menuListener1 = new ToolItemMenuListener(this,exportItem, menu);
		exportItem.addSelectionListener(menuListener1);

		SwtUtils.addSpacerItem(scriptToolBar, 16);

		runScriptItem = new ToolItem(scriptToolBar, SWT.PUSH);
		runScriptItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
		runScriptItem.setToolTipText("Execute entire script (F5)");
		runScriptItem.setData("@@_3T_COMPONENT_ID_@@", "RUN_INTELLISHELL_SCRIPT_BUTTON");
		runScriptItem.addSelectionListener(new RunScriptItemListener(this));

		runAtCursorItem = new ToolItem(scriptToolBar, SWT.PUSH);
		runAtCursorItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
		runAtCursorItem.setToolTipText("Execute statement at cursor (F6)");
		runAtCursorItem.addSelectionListener(new RunAtCursorItemListener(this));

		runSelectionItem = new ToolItem(scriptToolBar, SWT.PUSH);
		runSelectionItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute_selection_gt.png"));
		runSelectionItem.setToolTipText("Execute selection (F9)");
		runSelectionItem.addSelectionListener(new ToolbarExecuteSelectionListener(this));
		runSelectionItem.setEnabled(false);

		SwtUtils.addSpacerItem(scriptToolBar, 16);

		final ToolItem clearTabsItem = new ToolItem(scriptToolBar, SWT.PUSH);
		clearTabsItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
		clearTabsItem.setToolTipText("Clear the result tabs");
		clearTabsItem.addSelectionListener(new ToolbarMaximizeResultsListener(this));

		retainTabsItem = new ToolItem(scriptToolBar, SWT.CHECK);
		retainTabsItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/retain_previous_tabs_gt.png"));
		retainTabsItem.setToolTipText("Retain previous result tabs ("
	+ SwtUtils.formatShortcut(SWT.MOD3 | SWT.SHIFT | 'P') + ")");
		retainTabsItem.addSelectionListener(new RetainTabsToggleListener(this));
		retainTabsItem.setSelection(retainResultTabs);

		SwtUtils.addSpacerItem(scriptToolBar, 16);

		rawModeItem = new ToolItem(scriptToolBar, SWT.CHECK);
		rawModeItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/shell_tn.png"));
		rawModeItem
				.setToolTipText("Raw shell mode - pass commands to the shell and show shell output directly ("
		+ SwtUtils.formatShortcut(SWT.MOD3 | SWT.SHIFT | 'R') + ")");
		rawModeItem.addSelectionListener(new RawOutputToggleListener(this));
		rawModeItem.setSelection(rawShellOutput);

		SwtUtils.addSpacerItem(scriptToolBar, 16);

		queryBuilderItem = new ToolItem(scriptToolBar, SWT.PUSH);
		queryBuilderItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/custom_search.png"));
		queryBuilderItem.setToolTipText("Toggle visual query builder (" + SwtUtils.formatShortcut(SWT.MOD1 + 'B') + ")");
		queryBuilderItem.setText("Show Visual Query Builder");
		queryBuilderItem.addSelectionListener(new QueryBuilderToggleListener(this));

		final Link link = new Link(composite, SWT.NONE);
		link.setLayoutData(GridDataBuilder.dataGridSimple().align(SWT.BEGINNING, SWT.CENTER).span(17,OperatingSystem.isMac()?4:2).create());
		link.setText("<a>Shell Methods Reference</a>");
		link.addSelectionListener(new OpenUrlListener(this));

		scriptToolBar.setEnabled(false); // Disabled until connected
	}

	/**
	 * Returns the collection in the query at the selection; or the current caret position.
	 *
	 * @return the collection name or an empty string, if no collection can be found
	 */
	private String getCollectionAtCursor() {
		try {
			Point selection = getSelectionOrCaret();
			String text = editor.getViewer().getTextWidget().getText();
			if (text.trim().isEmpty() || containsNoCommands(text)) {
				return "";
			}

			String statement = getStatementAt(selection, text);
			if (statement.trim().isEmpty() || containsNoCommands(statement)) {
				return "";
			}

			// Wrapped the same way executeChecked wraps text before running it, so parsing here
			// sees what would actually be executed.
			statement = ScriptUtils.wrapShellHelpers(statement);
			boolean trace = hasDialectErrors(statement);
			List<String> errors = collectParseErrors(statement, trace);
			if (!errors.isEmpty()) {
				return "";
			}

			if (Strings.nullToEmpty(statement).trim().isEmpty()) {
				return "";
			}
			ExecuteCommand command = new ExecuteCommand(statement, trace, false);
			if (command.getStatements().isEmpty()) {
				// Not a recognized statement or empty expression;
				return "";
			}

			List<ShellCommand> list = shell.getSplitter().parseExecuteCommands(command);
			if (list.isEmpty()) {
				return "";
			}

			BaseQuery query = null;
			for (ShellCommand cmd : list) {
				if (cmd instanceof FindCommand) {
					FindCommand command2 = (FindCommand) cmd;
					query = command2.getQuery();
				}
				else if (cmd instanceof IntelliShellAggregateCommand) {
					IntelliShellAggregateCommand command2 = (IntelliShellAggregateCommand) cmd;
					query = command2.getQuery();
				}
				if (query != null) {
					return query.getCollectionName();
				}
			}
		} catch (Exception ex) {
			return "";
		}
		return "";
	}

	/**
	 * Refreshes the builder's collection list, then, when nothing is selected, selects the whole
	 * statement span around the caret. Span end indexes are inclusive, so a span 5..20 gives a
	 * selection of length 16. The collection lookup runs after this, against the new selection.
	 * restoreSelection is set whenever the selection was empty, even if no span matched.
	 */
	private void updateQueryBuilder() {
		StyledText textWidget = getEditor().getViewer().getTextWidget();
		if (connection != null) {
			queryBuilder.setCollections(connection.listCollections(databaseName,true,true));
		}
		Point selection = textWidget.getSelection();
		if (selection.x == selection.y) {
			int caretOffset = textWidget.getCaretOffset();
			int lineNumber = textWidget.getLineAtOffset(caretOffset);
			String lineText;
			if (lineNumber >= textWidget.getLineCount()) {
				lineText = "";
			}
			else {
				lineText = textWidget.getLine(lineNumber);
			}

			boolean trace = hasDialectErrors(textWidget.getText());
			List<CommandSpan> uncheckedSegments = CommandParser.splitIntoGroups(textWidget.getText(),trace);
			List<CommandSpan> segments = uncheckedSegments.stream().filter(r -> r.intersects(selection))
				.collect(Collectors.toList());
			if (!segments.isEmpty()) {
				textWidget.setSelectionRange(segments.get(0).startIndex, segments.get(0).endIndex - segments.get(0).startIndex + 1);
			}

			restoreSelection = true;
		}

		String name = getCollectionAtCursor();
		queryBuilder.setDatabase(databaseName);
		queryBuilder.selectCollection(name);
	}

	/**
	 * On show, updateQueryBuilder syncs the builder with the statement at the caret. On hide, a
	 * selection widened by that sync is collapsed to its start. The splitter is laid out again so
	 * the builder's space is given or taken back.
	 */
	public void toggleQueryBuilder() {
		queryBuilderVisible = !queryBuilderVisible;
		queryBuilderItem.setText(queryBuilderVisible ? "Hide Visual Query Builder" : "Show Visual Query Builder");
		queryBuilder.setVisible(queryBuilderVisible);
		StyledText textWidget = getEditor().getViewer().getTextWidget();
		if (queryBuilderVisible) {
			updateQueryBuilder();
		}
		else {
			// Restore selection if we changed it.
			if (restoreSelection) {
				Point selection = textWidget.getSelection();
				int start = selection.x;
				if (selection.x != selection.y) {
					textWidget.setSelection(start, start);
				}
			}
			restoreSelection = false;
		}

		splitter.layout(true, true);
	}

	public boolean isQueryBuilderVisible() {
		return queryBuilderVisible;
	}

	/**
	 * Flips the flag, mirrors it on the check item and persists it. appendResult reads the flag to
	 * decide whether a new run clears old tabs.
	 */
	final void toggleRetainTabs() {
		retainResultTabs = !retainResultTabs;
		retainTabsItem.setSelection(retainResultTabs);
		AppSettings.getInstance().getIntelliShell().setSidebarVisible(retainResultTabs);
		Logger.debug("retainPreviousResultTabs = " + retainResultTabs);
	}

	/**
	 * Flips raw mode, mirrors it on the check item and persists it. runQueryAsync passes the flag
	 * into each new ExecuteCommand.
	 */
	final void toggleRawOutput() {
		rawShellOutput = !rawShellOutput;
		rawModeItem.setSelection(rawShellOutput);
		AppSettings.getInstance().getIntelliShell().setCompact(rawShellOutput);
		Logger.debug("showRawShellOutput = " + rawShellOutput);
	}

	/**
	 * formatWithCaret returns the formatted text with the caret moved to the matching offset. A
	 * null pair or null text leaves the editor untouched. Setting the selection at the caret
	 * clears any old selection.
	 */
	final void formatScript() {
		StyledText textWidget = editor.getViewer().getTextWidget();
		Pair<String, Integer> formattedResult = this.scriptFormatter.formatWithCaret(textWidget.getText(),textWidget.getCaretOffset());
		if(formattedResult!=null) {
			final String formattedQuery=formattedResult.getFirst();
			Integer formattedCaretPos=formattedResult.getSecond();
			if(formattedQuery!=null) {
				textWidget.setText(formattedQuery);
				if(formattedCaretPos!=null)
					textWidget.setCaretOffset(formattedCaretPos);
				textWidget.setSelection(textWidget.getCaretOffset());
			}
		}
	}

	private void registerMenuListener() {
		Menu menu = editor.getContextMenu();
		menu.addMenuListener(new EditorMenuListener(this,menu));
	}

	/**
	 * Clears the link text and lays out the top panel again so the empty link takes no space.
	 */
	private void resetRestartLink() {
		shellState = RestartMode.NONE;
		restartLink.setText("");
		topPanel.layout();
	}

	/**
	 * Built with the current databaseName, so a restarted shell opens on the database last
	 * reported by updateConnectionStatus. onShellTerminated is passed in as the shell's
	 * termination callback.
	 */
	private CommandExecutor createShell() {
		return new CommandExecutor(connection, databaseName, this::onShellTerminated, null, connectionSource);
	}

	/**
	 * Splits on LF or CRLF, drops every line containing ".dbshell" and rejoins with LF. The line
	 * count comes from what remains: three lines with one mention gives a count of two.
	 */
	private ShellResult removeDbshellLines(ShellResult initialOutput) {
		String[] lines = initialOutput.getText().split("\\r?\\n");
		List<String> resultLines = new ArrayList<>(Arrays.asList(lines));
		// Skip all lines mentioning .dbshell
		resultLines.removeIf(l -> l.contains(".dbshell"));
		String text = Joiner.on('\n').join(resultLines);
		return new ShellResult(text, resultLines.size(),initialOutput.getShellStatus(),initialOutput.isProcessFailedToStart());
	}

	/**
	 * Destroys the old process, shows a connecting message and starts a new shell. The post-start
	 * step runs on the background thread: it hands the new session to the shared ShellHolder and
	 * the holder's collection source to the query builder. It then restores shellReady, the
	 * editor, the toolbar and the connection strip on the UI thread.
	 */
	final void restartShell() {
		if (shell != null) {
			shell.destroy();
		}
		appendResult(createMessageResult("Connecting...","<connect>"));
		this.shell = createShell();
		startShellAsync(() -> {
			this.shellHolder.setSession(shell.getSession());
			queryBuilder.schemaSource = shellHolder.getCollectionSource();
			SwtUtils.asyncExecIfAlive(ShellEditorTab.this, () -> {
				shellReady = true;
				editor.setEnabled(true);
				scriptToolBar.setEnabled(true);
				// Update enabled status of select toolbar items
				updateToolItems();
				resetRestartLink();
				layout(true, true);
				editor.setFocus();
			});
		}, (ex) -> Dialogs.showException(getShell(), "Unable to restart shell", ex));
	}

	/**
	 * Uses an empty selection at the caret, so executeAtPoint treats the run as at-cursor even if
	 * text is selected.
	 */
	final void executeStatementAtCursor() {
		if (!connected || executing)
			return;

		int caretOffset = editor.getViewer().getTextWidget().getCaretOffset();
		executeAtPoint(new Point(caretOffset, caretOffset), ExecuteMode.EXECUTE_AT_CURSOR);
	}
	/**
	 * Bound to the modifier+Enter shortcut; it runs the selection when there is one, and otherwise
	 * the statement at the caret.
	 */
	private void executeSelectionOrStatement() {
		if (!connected || executing)
			return;

		final Point selection = editor.getViewer().getTextWidget().getSelection();
		final boolean atCursor = selection.x == selection.y;
		final ExecuteMode mode = atCursor ? ExecuteMode.EXECUTE_AT_CURSOR : ExecuteMode.EXECUTE_SELECTION;
		executeAtPoint(selection, mode);
	}

	/**
	 * Three checks can stop the run: the whole editor has no commands, nothing could be extracted
	 * at the point, or the extracted text has no commands. Each one shows the mode-specific
	 * notice. Extracted text is run with its snippet shown in any error dialog, worded as a single
	 * command only when at the cursor.
	 */
	private void executeAtPoint(Point selection, ExecuteMode executeMode) {
		String content = editor.getViewer().getTextWidget().getText();
		if (TextUtils.isBlank(content) || containsNoCommands(content)) {
			showNoCommandsMessage(executeMode);
			return;
		}
		String statement = getStatementAt(selection, content);
		if (TextUtils.isBlank(statement)) {
			showNoCommandsMessage(executeMode);
			return;
		}

		if (!containsNoCommands(statement)) {
			boolean atCursor = selection.x == selection.y;
			String title = atCursor ? "statement at the current cursor position" : "selection";
			executeChecked(executeMode, statement, title,atCursor,true);
		}
		else {
			showNoCommandsMessage(executeMode);
		}
	}

	/**
	 * Returns the selection in the editor. If empty, returns the position of the caret.
	 *
	 * @return the selection in the editor or the caret position
	 */
	private Point getSelectionOrCaret() {
		Point selection = editor.getViewer().getTextWidget().getSelection();
		if (selection.x == selection.y) {
			selection.x = editor.getViewer().getTextWidget().getCaretOffset();
			selection.y = editor.getViewer().getTextWidget().getCaretOffset();
		}
		return selection;
	}

	/**
	 * Despite adjusting endIndex, this only ever moves it back. When an element's stop token is
	 * EOF or one of the other two listed token kinds, it scans earlier tokens and sets the end to
	 * the last one not of those kinds. Example: stop is EOF at token 12 and token 11 ends at
	 * character 40, so endIndex becomes 40.
	 */
	private void extendStatementEnd(CommandSpan span, CommonTokenStream lexer) {
		for (SourceElementContext n : (List<SourceElementContext>) span.getSourceElements()) {
			Token stop = n.getStop();
			// Move the end index back to the last token that is not of a trailing kind.
			if (stop != null && (stop.getType() == Token.EOF || stop.getType() == 105 || stop.getType() == 2)) {
				for (int i = stop.getTokenIndex() - 1; i >= 0; i--) {
					Token t = lexer.get(i);
					if (t.getType() == Token.EOF || t.getType() == 105 || t.getType() == 2) {
						continue;
					}
					span.endIndex = t.getStopIndex();
					break;
				}

			}
		}
	}
	/**
	 * Splits the content into command spans, then parses the whole content once. Parsing fills the
	 * token stream that extendStatementEnd reads by index. The console error listeners are removed
	 * so parse errors are not printed. Elements of every span touching the selection are joined
	 * into one text range. If none touch it, the first span for which isFollowedByNewline holds is
	 * used, and otherwise the result is empty.
	 */
	private String getStatementAt(Point selection, String content) {
		final boolean trace = hasDialectErrors(content);
		List<CommandSpan> segments = CommandParser.splitIntoGroups(content,trace);
		GrammarParser grammarParser = new GrammarParser(new ANTLRInputStream(content));
		grammarParser.removeErrorListener(ConsoleErrorListener.INSTANCE);
		CommonTokenStream lexer = new CommonTokenStream(grammarParser);
		ParseResult parseResult = new ParseResult(lexer);
		parseResult.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parseResult.program();

		for (CommandSpan span : segments) {
			extendStatementEnd(span, lexer);
		}

		List<SourceElementContext> statements = segments.stream().filter(r -> r.intersects(selection))
				.flatMap(r -> ((List<SourceElementContext>) r.getSourceElements()).stream())
				.collect(Collectors.toList());
		if (!statements.isEmpty()) {
			return getTextSpan(statements, content);
		}

		for (CommandSpan span : segments) {
			if (span.isFollowedByNewline(selection)) {
				return getTextSpan(span.getSourceElements(), content);
			}
		}

		return "";
	}

	/**
	 * Takes the earliest start and latest stop over all elements, inclusive, so any text between
	 * them is included. Elements spanning 4..10 and 15..22 give substring(4, 23). A missing start
	 * counts as 0 and a missing stop as the last character.
	 */
	private String getTextSpan(List<SourceElementContext> statements, String content) {
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (SourceElementContext pn : statements) {
			start = Math.min(pn.getStart()==null?0:pn.getStart().getStartIndex(), start);
			end = Math.max(pn.getStop()==null?content.length()-1:pn.getStop().getStopIndex(), end);
		}
		return content.substring(start, end + 1);
	}

	/**
	 * Runs the entire editor text as one script.
	 */
	final void executeScript() {
		String content = editor.getViewer().getTextWidget().getText();
		executeText(content, ExecuteMode.EXECUTE_SCRIPT);
	}

	/**
	 * A non-empty selection runs as a selection; otherwise the whole script runs.
	 */
	final void executeSelectionOrScript() {
		String selection = editor.getViewer().getTextWidget().getSelectionText();
		if (!TextUtils.isEmpty(selection)) {
			executeText(selection, ExecuteMode.EXECUTE_SELECTION);
		}
		else {
			executeScript();
		}
	}

	/**
	 * Executes the text expression.
	 *
	 * @param text the expressions
	 */
	private void executeText(String text, ExecuteMode executeMode) {
		if (!connected || executing) {
			return;
		}
		if (TextUtils.isBlank(text) || containsNoCommands(text)) {
			showNoCommandsMessage(executeMode);
			return;
		}

		executeChecked(executeMode, text, executeMode == ExecuteMode.EXECUTE_SCRIPT ? "script" : "selection", true,false);
	}

	/**
	 * The wrapped text is what gets parsed and executed, while the original text is kept for
	 * history. Any parse error stops the run and is reported instead; only clean text is logged to
	 * telemetry and submitted.
	 */
	private void executeChecked(final ExecuteMode executeMode, final String text, final String sourceType, final boolean singleCommand, boolean display) {
		String textToRun = ScriptUtils.wrapShellHelpers(text);
		final boolean trace = hasDialectErrors(textToRun);

		final List<String> errors = collectParseErrors(textToRun, trace);
		if (!errors.isEmpty()) {
			reportScriptErrors(textToRun, sourceType, errors, singleCommand, display);
		}
		else {
			Telemetry.INSTANCE.logExecutedQueryInIntelliShell(executeMode.toString(), rawShellOutput, retainResultTabs,
																											AppSettings.getInstance().getDefaultDocumentsView().toString());
			runQueryAsync(text, textToRun, trace);
		}
	}

	/**
	 * Parses with trace off first. Only if that yields errors does it parse again with trace on,
	 * choosing trace on when that gives strictly fewer errors: 3 errors against 1 gives true, 2
	 * against 2 stays false.
	 */
	private boolean hasDialectErrors(String statement) {
		boolean trace = false;
		List<String> errors = collectParseErrors(statement, trace);
		if(!errors.isEmpty()) {
			final List<String> e2 = collectParseErrors(statement, true);
			if(errors.size()>e2.size())
				trace = true;
		}
		return trace;
	}

	/**
	 * Starts from the whole-script wording and switches to cursor or selection wording according
	 * to the mode.
	 */
	public void showNoCommandsMessage(ExecuteMode executeMode) {
		String title = "Script contains no executable commands";
			String message = "The script you are attempting to execute contains no executable commands.";
		if (ExecuteMode.EXECUTE_AT_CURSOR.equals(executeMode)) {
			title = "No executable commands at cursor";
				message = "There are no executable commands at the current cursor position.";
		}
		else if (ExecuteMode.EXECUTE_SELECTION.equals(executeMode)) {
			title = "Selection contains no executable commands";
				message = "The selection you are attempting to execute contains no executable commands.";
		}
		Dialogs.openInformation(getShell(),title,message);
	}

	/**
	 * Reports script errors, if any.
	 *
	 * @param text the text to parse
	 * @param sourceType the source type, eg. snippet, script, selection
	 * @param errors list of parse errors
	 * @param singleCommand true, if this is a single command
	 * @param showSnippet true, if the text is shown in the report
	 * @return true, if errors were encountered
	 */
	public boolean reportScriptErrors(final String text, final String sourceType,
			final List<String> errors, boolean singleCommand, boolean showSnippet) {
		if (!errors.isEmpty()) {
			List<String> lines = Splitter.on('\n').splitToList(text);
			if (lines.size() > TOOLTIP_LINES) {
				lines = new ArrayList<>(lines.subList(0, TOOLTIP_LINES));
				lines.add("...");
			}
			if (errors.size() > TOOLTIP_LINES) {
				List<String> list2 = new ArrayList<>(errors.subList(0, TOOLTIP_LINES));
				list2.add("...");
				errors.clear();
				errors.addAll(list2);
			}
			Dialogs.showError(getShell(), "Script contains errors",
					"The "+sourceType+(showSnippet?":\n\n" + Joiner.on('\n').join(lines)+"\n\n":" ")+"cannot be executed as "+(singleCommand?"it contains":"they contain")+" the following "+TextUtils.pluralize("error",errors.size())+":\n\n"
							+ Joiner.on('\n').join(errors));
		}
		return !errors.isEmpty();
	}

	/**
	 * Collects a list of parse errors.
	 */
	private List<String> collectParseErrors(final String content, boolean trace) {
		GrammarParser g = new ParserBuilder(content).setTrace(trace).getParser();
		ParseResult parser = new ParserFacade(g).getParser();
		List<String> syntaxErrors = new ArrayList<>();
		parser.addErrorListener(new SyntaxErrorCollector(this,syntaxErrors));
		ParseTreeWalker.DEFAULT.walk(new ErrorNodeCollector(this,syntaxErrors), parser.program());
		return syntaxErrors;
	}

	/**
	 * Returns true, if the content parses without errors but the visitor counts no nodes.
	 */
	private boolean containsNoCommands(String content) {
		final ParseResult parser = new ParserFacade(content).getParser();
		final int nodeCount[] = { 0 };
		final int otherCount[] = { 0 };

		ParseTreeWalker.DEFAULT.walk(new NodeCountingVisitor(this,nodeCount,otherCount), parser.program());
		return parser.getNumberOfSyntaxErrors() == 0 && otherCount[0] == 0 && nodeCount[0] == 0;
	}

	/**
	 * Runs the command asynchronously and shows its results in the result tabs.
	 */
	private void runQueryAsync(String originalQuery, String command, boolean trace) {
		if (TextUtils.isBlank(command)) {
			return;
		}
		beginCancelPrompt();
		final int currentExecution = ++executionCounter;
		executor.submit(new ExecuteCommand(command, trace, rawShellOutput), results -> {
			SwtUtils.asyncExecIfAlive(this, () -> {
				if (currentExecution != executionCounter) {
					return; // Only the last execution will have effect on UI
				}

				for (ExecutionResult result : results) {
					appendResult(result);
				}
				ScriptHistory.add(originalQuery.trim()); // Trim whitespace
			});
		}, error -> SwtUtils.asyncExecIfAlive(this, () -> showExecutionError(error)));
	}

	/**
	 * Reports errors encountered during command execution.
	 */
	public void showExecutionError(Exception error) {
		Logger.debug(error, "Execution error");
		Dialogs.showErrorWithException(getShell(), "Unable to execute commands", "Unable to execute the selected commands", error);
		finishExecution();
	}

	/**
	 * Closes the result tabs that can be closed.
	 */
	final void maximizeResultsPane() {
		SwtUtils.closeClosableTabs(resultsFolder);
	}

	/**
	 * Returns null when no tab is selected, the tab is disposed, or its control is not a documents
	 * view; text results are wrapped in a plain composite and so also give null.
	 */
	public DocumentsViewBase getSelectedResultView() {
		CTabItem item = resultsFolder.getSelection();
		if (item == null || item.isDisposed()) {
			return null;
		}
		if (item.getControl() instanceof DocumentsViewBase) {
			DocumentsViewBase view = (DocumentsViewBase) item.getControl();
			return view;
		}

		return null;
	}
	@Override
	public boolean exportDocuments() {
		DocumentsViewBase view = getSelectedResultView();
		if (view instanceof Exportable) {
			return ((Exportable) view).exportDocuments();
		}
		Dialogs.showError(getShell(), "Export", "No exportable data");
		return false;
	}

	@Override
	public void configureExport(ExportEvent panel) {
		DocumentsViewBase view = getSelectedResultView();
		if (view instanceof Exportable) {
			((Exportable) view).configureExport(panel);
		}
		appWindow.hideOperationsPanel();
	}

	/**
	 * Creates a result container
	 */
	private Composite createResultContainer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
		composite.setLayout(LayoutBuilder.layout().margins(0, 0).create());
		return composite;
	}

	/**
	 * All results of one submission share an ExecuteCommand id. The first result with a new id
	 * clears existing tabs, unless retain tabs is on and results are already shown. Only that
	 * first result's tab is selected. The result's status then updates the connection strip, and
	 * the last command ends the execution.
	 */
	private void appendResult(ExecutionResult fullResult) {
		if (resultsFolder.isDisposed()) {
			return;
		}

		UUID queryUUID = fullResult.getCommand().getExecuteCommand().getId();
		UUID previousQueryId = lastQueryId;

		boolean replaceResults = !queryUUID.equals(lastQueryId);
		if (replaceResults) {
			lastQueryId = queryUUID;
			if (!retainResultTabs || !resultsShown) {
				clearResultTabs();
			}
		}
		// We now show results.
		if(connected) {
			resultsShown = true;
		}

		String source;
		// The tooltip limit reuses TOOLTIP_LINES, so each tab tooltip shows at most 10 lines of
		// the command source.
		final int CHARS_WIDE = TOOLTIP_LINES;
		CTabItem tab;
		if (fullResult instanceof DocumentsResult) {
			DocumentsResult result = (DocumentsResult) fullResult;
			tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
			tab.setText(" " + result.getTitle());

			source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
			tab.setToolTipText(source);
			DocumentsPanel docsView = new ScriptDocsView(this, resultsFolder,appWindow.app,connection,
																									 AppSettings.getInstance().getDefaultDocumentsView());
			docsView.setDuration(result.getDuration());
			// The query gets the default database and connection before binding, so the view can
			// work from it without the editor's context.
			BaseQuery operationStats = result.getQuery();
			operationStats.setDefaultDatabase(databaseName);
			operationStats.setConnection(connection);
			docsView.bindSource(connection, operationStats);
			docsView.setExportEnabled(true);
			docsView.setSourceLabel("IntelliShell output");

			tab.setControl(docsView);
			if(replaceResults) {
				resultsFolder.setSelection(tab);
				appWindow.setFlagsEnabled(true, this.getShell());
				docsView.setFocusTarget(editor.getViewer().getTextWidget());
			}

		}
		else if (fullResult instanceof LiveDocumentsResult) {
			LiveDocumentsResult result = (LiveDocumentsResult) fullResult;
			tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
			tab.setText(" " + result.getTitle());

			source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
			tab.setToolTipText(source);

			LiveCursorView docsView = new ScriptDocsTabView(this, resultsFolder,
					result.getDocSource(), appWindow.app,AppSettings.getInstance().getDefaultDocumentsView(),tab);

			docsView.setExportEnabled(true);
			docsView.setDocsSupplier(result.getDocsSupplier());
			docsView.setExportSource("IntelliShell output");
			docsView.setDuration(result.getDuration());
			tab.setControl(docsView);

			if(replaceResults) {
				resultsFolder.setSelection(tab);
				appWindow.setFlagsEnabled(true, this.getShell());
				docsView.setFocusControl(editor.getViewer().getTextWidget());
			}
		}
		else if (fullResult instanceof DocumentListResult) {
			DocumentListResult result = (DocumentListResult) fullResult;
			tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
			tab.setText(" " + result.getTitle());

			source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
			tab.setToolTipText(source);

			DocumentListView docsView = new ScriptDocsListView(this, resultsFolder, appWindow.app,
					AppSettings.getInstance().getDefaultDocumentsView());

			docsView.setExportEnabled(true);
			docsView.setSourceName("IntelliShell Output");
			docsView.setDuration(result.getDuration());
			docsView.setDocuments(result.getDocuments());

			tab.setControl(docsView);

			if(replaceResults) {
				resultsFolder.setSelection(tab);
				appWindow.setFlagsEnabled(true, this.getShell());
				docsView.setFocusControl(editor.getViewer().getTextWidget());
			}
		}
		else if (fullResult instanceof DocumentValuesResult) {
			DocumentValuesResult result = (DocumentValuesResult) fullResult;
			tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
			tab.setText(" " + result.getTitle());

			source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
			tab.setToolTipText(source);

			DocumentValuesView docsView = new ScriptDocsOptionView(this, resultsFolder, appWindow.app,
					AppSettings.getInstance().getDefaultDocumentsView(), new DocumentConverter());

			docsView.setExportEnabled(true);
			docsView.setSourceName("IntelliShell output");
			docsView.setDuration(result.getDuration());
			docsView.showDocument(result.getDocument());

			tab.setControl(docsView);

			if(replaceResults) {
				resultsFolder.setSelection(tab);
				appWindow.setFlagsEnabled(true, this.getShell());
				docsView.setFocusControl(editor.getViewer().getTextWidget());
			}
		}
		else if (fullResult instanceof TextResult) {
			TextResult result = (TextResult) fullResult;
			final boolean hasContent = !TextUtils.isEmpty(result.getText());
			// An empty, non-error text result adds no tab. Restoring the previous id lets the next
			// result of this run still count as new, so it clears old tabs and is selected.
			final boolean isError = result.getStatusCode() == 1 && replaceResults; // Only show first error.
			if (!hasContent && !isError) {
				lastQueryId = previousQueryId; // Reset id, because nothing was shown
			}
			else {
				tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
				tab.setText(" " + result.getTitle());

				source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
				tab.setToolTipText(source);

				Composite composite2 = createResultContainer(resultsFolder);

				CodeEditor textViewer = new CodeEditor(composite2, SWT.NONE, 42);
				textViewer.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
				textViewer.getViewer().getTextWidget().setText(Strings.nullToEmpty(result.getText()));

				DurationLabel durationLabel = new DurationLabel(SwtUtils.createLayoutComposite(composite2, 1), SWT.NONE);
				durationLabel.setDuration(result.getDuration());
				tab.setControl(composite2);

				if (replaceResults) {
					resultsFolder.setSelection(tab);
					appWindow.setFlagsEnabled(false,getShell());
				}
			}
		}
		else if (fullResult instanceof RawTextResult) {
			RawTextResult result = (RawTextResult) fullResult;
			final boolean hasContent = !TextUtils.isEmpty(result.getResult().getText());
			final boolean isError = result.getStatusCode() == 1;
			// Unlike TextResult, a raw result with error status always gets a tab, not only when
			// it is first.
			if (hasContent || isError) {
				tab = SwtUtils.addTabItem(resultsFolder, SWT.CLOSE);
				tab.setText(" " + result.getTitle());

				source = TextUtils.truncateLines(CHARS_WIDE,true,result.getCommand().getRawSource());
				tab.setToolTipText(source);

				Composite composite2 = createResultContainer(resultsFolder);

				CodeEditor textViewer = new CodeEditor(composite2, SWT.NONE, 42);
				textViewer.setLayoutData(GridDataBuilder.dataGridSimple().grab(true, true).create());
				textViewer.getViewer().getTextWidget().setData("@@_3T_COMPONENT_ID_@@","INTELLISHELL_RAW_OUTPUT_TEXT");
				textViewer.getViewer().getTextWidget().setText(Strings.nullToEmpty(result.getResult().getText()));
				textViewer.addTextFocusListener(new ResultsFocusListener(this));

				DurationLabel durationLabel = new DurationLabel(SwtUtils.createLayoutComposite(composite2, 1), SWT.NONE);
				durationLabel.setDuration(result.getDuration());
				tab.setControl(composite2);

				if (replaceResults) {
					resultsFolder.setSelection(tab);
					appWindow.setFlagsEnabled(false, this.getShell());
				}
			}
		}

		if (fullResult.hasResult()) {
			updateConnectionStatus(fullResult.getResult());
		}

		if (fullResult.getCommand().isLastCommand()) {
			finishExecution();
		}

		// On Linux the folder is packed and redrawn at once, and the full layout and refocus run
		// in a later UI cycle.
		if (OperatingSystem.isLinux()) {
			resultsFolder.pack();
			resultsFolder.getParent().redraw();
			SwtUtils.asyncExecIfAlive(resultsFolder, () -> {
				resultsFolder.getParent().layout(true, true);
				if(shellReady)
					editor.setFocus();
			});
		} else {
			if(shellReady)
				editor.setFocus();
		}
	}

	/**
	 * Marks the run as executing, disables the run items and replaces any leftover cancel tab with
	 * a fresh one that is selected while the run lasts. Discarding asks through a dialog whose
	 * choice can be remembered, and goes ahead only for the first button. It then drops pending
	 * results via the counter, sets restarting so onShellTerminated restarts the shell, destroys
	 * the process and ends the execution.
	 */
	private void beginCancelPrompt() {
		this.executing = true;
		updateToolItems();
		if (cancelTab != null && !cancelTab.isDisposed()) {
			cancelTab.dispose();
		}
		cancelTab = SwtUtils.addExecutingTab(resultsFolder, true, false, () -> {
			if(Dialogs.showRememberedChoice(getShell(),"Discard Operation", "IntelliShell runs on top of a mongo shell process. To discard your current operation, the underlying mongo shell process will be terminated and relaunched.\n\nPlease note that this may not actually cancel the current operation on the server. Please consider using Querydock's Current Operations monitor to explicitly kill long-running, discarded operations."
					,3,"cancel_warning_intellishell",new String[] { "Discard Operation", IDialogConstants.CANCEL_LABEL},0,1)!=0)
				return;
			if(!SwtUtils.isNullOrDisposed(cancelTab))
				cancelTab.dispose();
			executionCounter++; // Results of the discarded execution are ignored
			restarting = true;
			shell.destroy();
			finishExecution();
		});

		resultsFolder.setSelection(cancelTab);
	}

	/**
	 * Clears executing and removes the cancel tab, which may already have been disposed by
	 * clearResultTabs, then re-enables the run items as far as shellReady allows.
	 */
	private void finishExecution() {
		executing = false;
		if (cancelTab != null && !cancelTab.isDisposed()) {
			cancelTab.dispose();
		}
		cancelTab = null;

		updateToolItems();
	}
	/**
	 * Enables the appropriate toolbar items depending on whether a selection exists.
	 */
	private void updateToolItems() {
		if (!shellReady || executing) {
			disableRunItems();
		}
		else {
			enableRunItems();
		}
	}

	/**
	 * Run-selection is enabled only when the editor has selected text.
	 */
	private void enableRunItems() {
		runScriptItem.setEnabled(true);
		runAtCursorItem.setEnabled(true);
		boolean textSelected = !editor.getViewer().getTextWidget().getSelectionText().isEmpty();
		runSelectionItem.setEnabled(textSelected);
	}

	private void disableRunItems() {
		runScriptItem.setEnabled(false);
		runAtCursorItem.setEnabled(false);
		runSelectionItem.setEnabled(false);
	}

	/**
	 * Clears the existing result tabs
	 */
	public void clearResultTabs() {
		CTabItem[] items = resultsFolder.getItems();
		for (CTabItem item : items) {
			item.dispose();
		}
	}

	/**
	 * Without a ready shell, only the restart link panel is shown. A null result changes nothing.
	 * A bad or missing status clears the database, and also the connection name while the shell is
	 * invalidating, but only if there is something to clear. A good status copies host label,
	 * database and user, keeping the old label when no host is reported, and points the shell at
	 * the database. Labels refresh only on change.
	 */
	private void updateConnectionStatus(ShellResult result) {
		if (!shellReady) {
			showLinkPanel();
			return;
		}
		if (result == null) {
			// Ignore if no result
			return;
		}

		boolean refresh = false;
		ShellStatus status = result.getShellStatus();
		if (status == null || !status.getStatusOk()) {
			Logger.debug("Status not OK: " + result.getShellStatus());

			if (!Strings.isNullOrEmpty(connectionName) || databaseName != null) {
				if (shell.isInvalidating()) {
					connectionName = "";
				}
				databaseName = null;
				shell.setDatabase(null);
				refresh = true;
			}
		}
		else {
			String newConnectionName = formatConnectionName(status);
			final String newDatabaseName = status.getDb();
			final String newUserName = status.getUser();

			if (!Objects.equals(newConnectionName, connectionName)) {
				Logger.debug("Connection has changed from '" + connectionName + "' to '" + newConnectionName + "'.");

				if (Strings.isNullOrEmpty(status.getHost())) {
					newConnectionName = connectionName; // Keep the connection label
				}
				refresh = true;
			}
			if (!Objects.equals(newDatabaseName, databaseName)) {
				Logger.debug("Database has changed from '" + databaseName + "' to '" + newDatabaseName + "'.");
				refresh = true;
			}
			if (!Objects.equals(newUserName, userName)) {
				Logger.debug("User has changed from '" + userName + "' to '" + newUserName + "'.");
				refresh = true;
			}
			connectionName = newConnectionName;
			databaseName = newDatabaseName;
			userName = newUserName;
			shell.setDatabase(databaseName);
		}

		if (refresh) {
			// Runs later on the UI thread and reads the fields at that time, not the values from
			// this call. An empty user name excludes the user icon and label from layout, and
			// empty names hide their icons.
			SwtUtils.asyncExecIfAlive(this, () -> {
				showConnectionInfo();
				updateConnectionInfo(Strings.nullToEmpty(connectionName), Strings.nullToEmpty(databaseName),
						Strings.nullToEmpty(userName));
				((GridData) userIcon.getLayoutData()).exclude = Strings.isNullOrEmpty(userName);
				((GridData) userLabel.getLayoutData()).exclude = Strings.isNullOrEmpty(userName);
				serverIcon.setVisible(!Strings.isNullOrEmpty(connectionName));
				databaseIcon.setVisible(!Strings.isNullOrEmpty(databaseName));
				topPanel.layout(true, true);
				getParent().redraw();
			});
		}
	}

	/**
	 * Changing topControl takes effect only after the stack panel is laid out, and the top panel
	 * is laid out so its height follows.
	 */
	private void showLinkPanel() {
		stackLayout.topControl = linkPanel;
		stackPanel.layout();
		topPanel.layout();
	}
	private void showConnectionInfo() {
		stackLayout.topControl = connectionInfoPanel;
		stackPanel.layout();
		topPanel.layout();
	}

	/**
	 * Formats a connection name from the shell status.
	 *
	 * @param status the shell status
	 * @return a formatted connection name
	 */
	private String formatConnectionName(ShellStatus status) {
		StringBuilder sb = new StringBuilder();
		String host = Strings.nullToEmpty(status.getHost()).trim();
		if (!host.isEmpty()) {
			sb.append(host).append(" ");
		}
		final String serverName = Strings.nullToEmpty(status.getHost()).trim();
		if (!serverName.isEmpty()) {
			sb.append("(").append(serverName);
			final String version = Strings.nullToEmpty(status.getVersion()).trim();
			if (!version.isEmpty()) {
				sb.append("-").append(version);
			}
			sb.append(") ");
		}
		if (sb.length() == 0 && !shell.isInvalidating()) {
			sb.append(connection.getDefaultName());
		}
		return sb.toString();
	}

	/**
	 * Invoked by the underlying shell, when it has been terminated.
	 */

	public void onShellTerminated() {
		if (isDisposed() || getDisplay().isDisposed())
			return;
		getDisplay().asyncExec(() -> {
			if (isDisposed())
				return;
			shellReady = false;
			if (restarting) {
				try {
					restarting = false;
					restartShell();
				}
				catch (Exception e) {
					Dialogs.showException(getShell(), "Unable to restart shell", e);
				}
			}
			else {
				shellState = RestartMode.RESTART;
				restartLink.setText("The shell process has terminated. <a>Click here to restart</a>");
				showLinkPanel();
				scriptToolBar.setEnabled(false);
				layout(true, true);
				restartLink.setFocus();
			}
		});
	}

	private VerifyKeyListener createKeyListener() {
		return this::handleKey;
	}

	/**
	 * Each branch sets doit to false so the key does not reach the editor text. F5, F6 and F9 fire
	 * only without modifiers; F9 runs only with a selection. MOD1+Enter excludes Shift, so
	 * MOD1+Shift+Enter falls through to the next branch and runs the selection or the whole
	 * script. The format shortcut needs MOD1 and MOD3 together and excludes Shift and MOD4.
	 */
	private void handleKey(VerifyEvent event) {
		if(keyHandlingDisabled)
			return;
		if (event.keyCode == SWT.F5 && 0 == (event.stateMask & (SWT.MOD1 | SWT.SHIFT | SWT.MOD3 | SWT.MOD4))) {
			event.doit = false;
			executeScript();
		}
		else if (event.keyCode == SWT.F6 && 0 == (event.stateMask & (SWT.MOD1 | SWT.SHIFT | SWT.MOD3 | SWT.MOD4))) {
			event.doit = false;
			executeStatementAtCursor();
		}
		else if (event.keyCode == SWT.F9 && 0 == (event.stateMask & (SWT.MOD1 | SWT.SHIFT | SWT.MOD3 | SWT.MOD4))) {
			event.doit = false;
			if(isTextSelected()) {
				executeSelectionOrScript();
			}
		}
		else if (((event.keyCode == SWT.CR
				|| event.keyCode == SWT.KEYPAD_CR) && 0 != (event.stateMask & SWT.MOD1)
				&& 0 == (event.stateMask & (SWT.SHIFT | SWT.MOD3 | SWT.MOD4)))) {
			event.doit = false;
			executeSelectionOrStatement();
		}
		else if (((event.keyCode == SWT.CR
				|| event.keyCode == SWT.KEYPAD_CR) && 0 != (event.stateMask & SWT.MOD1)
				&& 0 != (event.stateMask & SWT.SHIFT)
				&& 0 == (event.stateMask & (SWT.MOD3 | SWT.MOD4)))) {
			event.doit = false;
			executeSelectionOrScript();
		}
		else if (((event.keyCode == '/' && 0 != (event.stateMask & SWT.MOD1)
				&& 0 == (event.stateMask & (SWT.SHIFT | SWT.MOD3 | SWT.MOD4)))
				|| (event.keyCode == '7' && 0 != (event.stateMask & SWT.MOD1)
						&& 0 != (event.stateMask & SWT.SHIFT)
						&& 0 == (event.stateMask & (SWT.MOD3 | SWT.MOD4))))) {
			event.doit = false;
			// Toggle line comments
			CommentUtils.toggleLineComment(editor.getViewer().getTextWidget(),"//");
		}
		else if ((event.keyCode == 'p' && 0 != (event.stateMask & SWT.SHIFT) && 0 != (event.stateMask & SWT.MOD3) && 0 == (event.stateMask & (SWT.MOD1|SWT.MOD4)))
				) {
			event.doit = false;
			toggleRetainTabs();
		}
		else if ((event.keyCode == 'r' && 0 != (event.stateMask & SWT.SHIFT) && 0 != (event.stateMask & SWT.MOD3) && 0 == (event.stateMask & (SWT.MOD1|SWT.MOD4)))
				) {
			event.doit = false;
			toggleRawOutput();
		}
		else if ((event.keyCode == 'b'
				&& 0 != (event.stateMask & SWT.MOD1)
				&& 0 == (event.stateMask & (SWT.SHIFT | SWT.MOD3 | SWT.MOD4)))
				) {
			event.doit = false;
			toggleQueryBuilder();
		}
		else if (event.keyCode == 'l' && 0 != (event.stateMask & SWT.MOD1) && 0 != (event.stateMask & SWT.MOD3) && 0 == (event.stateMask & (SWT.MOD2|SWT.MOD4))) {
			event.doit = false;
			formatScript();
		}
	}

	public boolean isTextSelected() {
		return !editor.getViewer().getTextWidget().getSelectionText().isEmpty();
	}

	/**
	 * Only the file name becomes the tab title: "/a/b/q.js" shows as "q.js".
	 */
	public void setFileTitle(String path) {
		setTabTitle(new File(path).getName());
	}
	/**
	 * Looks up the tab item that holds this composite and does nothing if there is none or it is
	 * disposed.
	 */
	private void setTabTitle(String title) {
		CTabItem item = SwtUtils.findTabItem(this);
		if (item != null && !item.isDisposed()) {
			item.setText(title);
		}
	}
	private String getTabTitle() {
		CTabItem item = SwtUtils.findTabItem(this);
		if (item == null)
			return null;
		return item.getText();
	}

	@Override
	public MongoConnection getConnection() {
		return connection;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getDatabase() {
		return databaseName;
	}

	@Override
	public String getLabel() {
		return collectionName;
	}

	/**
	 * The colour comes from the parent connection tab when there is one, and is null otherwise.
	 */
	@Override
	public Color getColor() {
		if(parentEditor!=null)
			return parentEditor.getColor();
		return null;
	}

	@Override
	public boolean isReady() {
		// Whether the tab may close is decided by the application window, not by this tab's own
		// state.
		return AppWindow.getInstance().canCloseScript(this);
	}

	@Override
	public ScriptLanguage getScriptModel() {
		return ScriptLanguage.JAVASCRIPT;
	}

	@Override
	public String getScriptPath() {
		 return filePath;
	}

	@Override
	public void setScriptPath(String path) {
		this.filePath=path;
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
		return this.dirty || (fileBacked && !new File(filePath).exists());
	}

	@Override
	public void setModified(boolean modified) {
		this.dirty = modified;
	}

	/**
	 * The error is logged before the disposal check, so it is recorded even for a closed tab; the
	 * dialog itself is posted to the UI thread.
	 */
	@Override
	public void reportError(String message, Exception e) {
		Logger.error(e, message);
		if(isDisposed())
			return;
		SwtUtils.asyncExecIfAlive(this, () -> Dialogs.showErrorWithException(getShell(), "Intellishell Script Error", message, e));
	}

	/**
	 * Copying is allowed at any time until the tab is disposed.
	 */
	@Override
	public boolean canCopy() {
		if (isDisposed()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null for a disposed tab, which applyScript treats as nothing to load.
	 */
	@Override
	public String loadScript(String path) throws Exception {
		if (isDisposed()) {
			return null;
		}

		return TextUtils.readFileText(Paths.get(path));
	}

	/**
	 * The path is stored at once, but the text and title are applied later on the UI thread. The
	 * method returns true before the editor actually holds the new text.
	 */
	@Override
	public boolean applyScriptText(String path, String text) throws Exception {
		if (isDisposed()) {
			return false;
		}
		final String normalizedText = TextUtils.normalizeNewlines(text);
		setScriptPath(path);

		SwtUtils.asyncExecIfAlive(this, () -> {
			editor.setText(normalizedText);
			setFileTitle(filePath);
		});
		return true;
	}

	/**
	 * The tab becomes file-backed and unmodified only when the text was read and accepted.
	 */
	@Override
	public void applyScript(String path) throws Exception {
		String text = loadScript(path);
		if (text != null && applyScriptText(path, text)) {
			setFileBacked(true);
			setModified(false);
		}
	}

	@Override
	public String getScriptForCopy() throws Exception {
		if (isDisposed()) {
			return null;
		}
		return editor.getText();
	}

	/**
	 * Writes the file first, then updates the title through syncExec, which blocks until the UI
	 * thread has run it and runs inline when already on the UI thread.
	 */
	@Override
	public boolean writeScriptFile(String path, String text) throws Exception {
		if (isDisposed()) {
			return false;
		}
		// Write the script to the file.
		TextUtils.writeFile(path, text);
		getDisplay().syncExec(() -> {
			setFileTitle(path);
		});
		return true;
	}

	/**
	 * Only records the opened path in telemetry; loading happens in applyScript.
	 */
	@Override
	public void openScript(String path) {
		Telemetry.INSTANCE.logOpenedFileInIntelliShell(path);
	}

	/**
	 * Returns the results folder only while focus is in it and it has tabs, and null otherwise.
	 */
	@Override
	public CTabFolder getTabFolder() {
		if (focusArea == TabKind.RESULTS_TAB) {
			if (resultsFolder.getItemCount() == 0)
				return null;
			return resultsFolder;
		}
		return null;
	}

	/**
	 * Refreshing reruns the whole script through the normal checks.
	 */
	@Override
	public void refresh() {
		executeScript();
	}

	@Override
	public void refreshView() {
		focusArea=TabKind.TOP_LEVEL_TAB;
	}

	@Override
	public boolean isDirty() {
		if(isDisposed())
			return false;
		if (focusArea == TabKind.TOP_LEVEL_TAB) {
			return false;
		}
		else if (focusArea == TabKind.RESULTS_TAB) {
			if (resultsFolder.getItemCount() == 0)
				return false;
			resultsFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
		}
		return true;
	}

	@Override
	public boolean isValid() {
		if(isDisposed())
			return false;
		if (focusArea == TabKind.TOP_LEVEL_TAB) {
			return false;
		}
		else if (focusArea == TabKind.RESULTS_TAB) {
			if (resultsFolder.getItemCount() == 0)
				return false;
			resultsFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
		}
		return true;
	}
}
