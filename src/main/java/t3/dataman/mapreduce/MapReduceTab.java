/*
 * Builds an editor tab for one map-reduce job: a header showing user, host and database plus an
 * editable value kept in mapReduceScript, a toolbar, and a vertical sash with parameter tabs above
 * result tabs. Each run method gathers options from the registered ParametersTab instances in tabs
 * into a Map, checks that the needed functions are present, and hands the map to MapReduceService
 * with a new JobPanel that receives the results. collectState and restoreState turn the tab
 * contents into text through the service and back again; ScriptActions uses them to copy, paste,
 * load and save. focusArea records which folder was last activated, and getTabFolder, isDirty and
 * isValid act on that folder.
 */
package t3.dataman.mapreduce;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ConnectionAware;
import app.utils.OperatingSystem;
import app.utils.ReadyCheck;
import app.utils.ScriptActions;
import app.utils.ScriptLanguage;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocumentsPanel;
import app.utils.docsview.Exportable;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.TabFolderCloseable;
import t3.utils.gui.TabKind;
import t3.utils.gui.ViewLifecycle;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.q.MapReduceService;
import t3.utils.q.OutAction;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import t3.dataman.actions.AppWindow;

/**
 * Tab for editing and running a map-reduce job on a collection.
 */
public class MapReduceTab extends Composite
                          implements ReadyCheck,ScriptActions,Exportable,TabFolderCloseable,ViewLifecycle,ConnectionAware {
	
	// constants
	public static final String
		OPEN_TITLE = "Open Map-Reduce",
		TITLE = "Map-Reduce";
	/**
	 * Fallback that getLimit returns when the preview limit field cannot be parsed as an int.
	 */
	public static final int DEFAULT_LIMIT = 50;
	// injections
	protected MapReduceService mapReduceService;
	// properties
	
	protected final String database;
	/**
	 * Kept equal to collectionText by that field's modify listener. It is passed to every service
	 * call, returned as the label and written into saved state.
	 */
	protected String mapReduceScript;
	
	// model properties
	protected MongoConnection connection;

	// other fields
	protected AppWindow appWindow;
	/**
	 * Together with scriptLinked and dirty, this decides isModified.
	 */
	private String scriptPath=null;
	private boolean scriptLinked=false;
	private boolean dirty=false;
	
	// controls
	protected Text collectionText;
	protected Label userLabel;
	protected ToolItem showInputItem;
	protected ToolItem showOutputItem;
	/**
	 * Read from settings once, when the tab is built. It sets the retain button's starting state
	 * and is reported to telemetry on each full run.
	 */
	boolean retainTabs = AppSettings.getInstance().isRetainPrevMapReduceResultTabs();
	protected CTabFolder topTabFolder,resultsTabFolder;
	/**
	 * Set to STAGES or RESULTS_TAB by the two folders' Activate listeners and reset by
	 * refreshView. getTabFolder, isDirty and isValid branch on it.
	 */
	TabKind focusArea = TabKind.TOP_LEVEL_TAB;
	
	// parameter tabs
	protected Map tabs = new Hashtable();


	/**
	 * Any non-null query, sort or limit opens the tab on the input panel with those values;
	 * otherwise the options page is selected.
	 */
	public MapReduceTab(Composite parent,AppWindow appWindow,MongoConnection connection,String database,String mapReduceScript,String query,String sort,String limit) {
		super(parent, SWT.NONE);
		this.setLayout(LayoutBuilder.fillDefaults().margins(0,0).create());
		this.setLayoutData(GridDataBuilder.fillDefaults().grab(true,true).create());

		this.appWindow = appWindow;
		this.connection = connection;
		mapReduceService = appWindow.app.getMapReduceService();
		this.database = database;
		this.mapReduceScript = Strings.nullToEmpty(mapReduceScript); 

		// The toolbar must exist before createTabFolders, because that method disables
		// showInputItem and showOutputItem.
		createConnectionHeader(this);
		createToolBar(this);
		createTabFolders(this);
		
		// pre-select default active screen
		if(query != null || sort != null || limit != null) {
			// the current or new default
			
			InputDataPanel inputPanel = (InputDataPanel) findTab(InputDataPanel.class);
			// A new panel built here receives all three values, while an existing panel is updated
			// through setters.
			if(inputPanel == null) {
				inputPanel = new InputDataPanel(this,query,sort,limit);
			} else {
				inputPanel.setQuery(query);
				inputPanel.setSort(sort);
				// A limit of "0" (after trimming, for example " 0 ") is not applied, so the
				// existing limit is kept.
				if(limit != null && !limit.trim().equals("0"))
					inputPanel.setLimit(limit);
			}
			topTabFolder.setSelection(inputPanel.tabItem);
		} else {
			// find the default
			topTabFolder.setSelection(((OptionsPage)findTab(OptionsPage.class)).tabItem);
		}
		// Enables the sample buttons only if the selected tab is a SampleableTab, and refreshes
		// the window's validators.
		updateToolItems(false);
		
		// Starts the tab as unmodified, so isModified stays false unless the tab is file-backed
		// and its file is missing.
		setModified(false);
	}

	// COMPOSITE CONTROL
	
	protected void createConnectionHeader(Composite parent) {
		Composite composite = new Composite(parent,SWT.NONE);
		// Eight columns hold four icon/value pairs: user, host, database and the editable field.
		composite.setLayout(LayoutBuilder.swtDefaults().numColumns(8).margins(2,5).create());
		composite.setLayoutData(GridDataBuilder.fillDefaults().grab(true,false).create());
		
		// if user
		Label lbl = new Label(composite,SWT.NONE);
		lbl.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/user.png"));
		// The user icon and name are left out of the layout unless getUserName returns a non-empty
		// name.
		lbl.setLayoutData(GridDataBuilder.fillDefaults().exclude(true).create());
		userLabel = new Label(composite,SWT.NONE);
		userLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL,SWT.CENTER).span(1,1).grab(false,false).exclude(true).create());
		if(!getUserName().isEmpty()) {
			userLabel.setText(getUserName());
			((GridData)lbl.getLayoutData()).exclude=false;
			((GridData)userLabel.getLayoutData()).exclude=false;
		}
		SwtUtils.addCopyMenu(userLabel);

		// host
		lbl = new Label(composite,SWT.NONE);
		lbl.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		// Host and database names longer than this are shortened in the middle; the full text
		// stays in the tooltip.
		final int HOST_DB_TRUNCATION=22;
		Label db = new Label(composite,SWT.NONE);
		db.setLayoutData(GridDataBuilder.fillDefaults().indent(0,2).create());
		String host = connection.getHost();
		db.setToolTipText(host);
		db.setText(TextUtils.abbreviateMiddle(host,HOST_DB_TRUNCATION));
		SwtUtils.addCopyMenu(db);

		// database
		lbl = new Label(composite,SWT.NONE);
		lbl.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));
		Label db2 = new Label(composite,SWT.NONE);
		db2.setLayoutData(GridDataBuilder.fillDefaults().indent(0,2).create());
		db2.setToolTipText(database);
		db2.setText(TextUtils.abbreviateMiddle(database,HOST_DB_TRUNCATION));
		SwtUtils.addCopyMenu(db2);
		
		// collection
		lbl = new Label(composite,SWT.NONE);
		lbl.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
		collectionText = new Text(composite,SWT.BORDER);
		collectionText.setLayoutData(GridDataBuilder.fillDefaults().grab(true,false).indent(SWT.FILL,SWT.DEFAULT).create());
		// The text is set before the modify listener is attached, so filling in the starting value
		// does not mark the tab modified.
		collectionText.setText(mapReduceScript);
		// Every edit copies the text into mapReduceScript, so the field and the script value stay
		// equal. Each edit also calls setModified(true).
		collectionText.addModifyListener(e -> {
			mapReduceScript = collectionText.getText();
			getParent().redraw();
			setModified(true);
		});
		collectionText.addFocusListener(new TopLevelFocusListener(this));
	}
	
	/**
	 * Reads the selected parameter tab. A SampleableTab supplies the sample buttons' tooltips and
	 * enables them; any other tab disables them. MapReduceInnerTab instances are told they were
	 * activated, and forceUpdate is passed on to them (restoreState passes true).
	 */
	protected void updateToolItems(boolean forceUpdate) {
		CTabItem item = topTabFolder.getSelection();
		if(item != null) {
			Control tab = item.getControl();
			boolean isSampleable = tab instanceof SampleableTab;
			if(isSampleable) {
				showInputItem.setToolTipText(((SampleableTab)tab).getInputHint());
				showOutputItem.setToolTipText(((SampleableTab)tab).getOutputHint());
			}
			showInputItem.setEnabled(isSampleable);
			showOutputItem.setEnabled(isSampleable);
			
			if(tab instanceof MapReduceInnerTab)
				((MapReduceInnerTab)tab).onActivated(forceUpdate);
			updateAppWindow();
		}
	}

	/**
	 * Lets the application window reconfigure its validators for this shell; called when a
	 * parameter tab is selected or the stages folder is activated.
	 */
	protected void updateAppWindow() { appWindow.configureForValidators(getShell()); }
	
	protected void createTabFolders(Composite parent) {
		// The vertical sash stacks the parameter folder above the results folder.
		SashContainer stack = new SashContainer(parent,SWT.VERTICAL|SWT.SMOOTH);
		stack.setLayout(LayoutBuilder.fillDefaults().margins(0,0).create());
		stack.setLayoutData(GridDataBuilder.fillDefaults().grab(true,true).create());
		
		// the stages tab folder
		topTabFolder = new CTabFolder(stack,SWT.BORDER);
		topTabFolder.setLayout(LayoutBuilder.fillDefaults().margins(0,0).create());
		topTabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true,true).create());
		topTabFolder.addSelectionListener(new ShowStagesListener(this));
		topTabFolder.addFocusListener(new StagesFocusListener(this));
		// Activating the stages folder switches focusArea so that isDirty and isValid move through
		// parameter tabs.
		topTabFolder.addListener(SWT.Activate,event -> {
			if(event.type == SWT.Activate) {
				focusArea=TabKind.STAGES;
				updateAppWindow();
			}
		});
		
		// the results tab folder
		resultsTabFolder = SwtUtils.createTabFolder(stack);
		resultsTabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true,true).create());
		resultsTabFolder.addSelectionListener(new ResultsSelectionListener(this));
		resultsTabFolder.addFocusListener(new ResultsFolderFocusListener(this));
		// Activating the results folder makes it the target of getTabFolder, isDirty and isValid;
		// unlike the stages folder, it does not refresh the window.
		resultsTabFolder.addListener(SWT.Activate,event -> {
			if(event.type == SWT.Activate) {
				focusArea=TabKind.RESULTS_TAB;
			}
		});
			
		// default on a 2:3 scale
		stack.setWeights(new int[] {2,3});
		
		// create top tabs
		new OptionsPage(this);
		new InputDataPanel(this);
		new MapFunctionPage(this);
		new ReduceTab(this);
		new FinalizePanel(this);
		new ScopeTab(this);
		((FinalizePanel)findTab(FinalizePanel.class)).setChecked(false);
		((ScopeTab)findTab(ScopeTab.class)).setChecked(false);

		// deactivate them by default
		showInputItem.setEnabled(false);
		showOutputItem.setEnabled(false);
	}

	/**
	 * Creates and configures the action item(s) shown on the toolbar.
	 */
	protected void createToolBar(Composite parent) {
		Composite upper = new Composite(parent,SWT.NONE);
		upper.setLayoutData(GridDataBuilder.fillDefaults().grab(true,false).create());
		// The toolbar and the documentation link share this row.
		upper.setLayout(LayoutBuilder.fillDefaults().numColumns(5).margins(0,0).extendedMargins(0,0,0,3).create());

		ToolBar toolBar = new ToolBar(upper,SWT.FLAT);
		toolBar.setLayoutData(GridDataBuilder.fillDefaults().create());
		ToolItem button = new ToolItem(toolBar,SWT.PUSH);
		button.setToolTipText("Load map-reduce file...");
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
		button.addSelectionListener(new TopLevelAddListener(this)); 
		
		// The save menu belongs to the shell, not to this composite, so the dispose listener frees
		// it together with this tab.
		Menu menu = new Menu(getShell(),SWT.POP_UP);
		addDisposeListener(e -> menu.dispose());
		ActionMenuItem item = new ActionMenuItem(menu,SWT.PUSH);
		item.setText("Save map-reduce file");
		item.addSelectionListener(new TopLevelGroupListener(this));
		item = new ActionMenuItem(menu,SWT.PUSH);
		item.setText("Save map-reduce file as...");
		item.addSelectionListener(new TopLevelHandleListener(this));
		
    	// The drop-down save button shows the save/save-as menu built above.
    	button = new ToolItem(toolBar,SWT.DROP_DOWN);
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
		button.setToolTipText("Save map-reduce file");
		button.addSelectionListener(new ToolItemMenuListener(this,button,toolBar,menu)); 

		SwtUtils.addSpacerItem(toolBar,16);
		button = new ToolItem(toolBar,SWT.PUSH);
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
		button.setToolTipText("Validate and execute the map-reduce job");
		button.addSelectionListener(new TopLevelSelectionListener(this));

		showInputItem = new ToolItem(toolBar,SWT.PUSH);
		showInputItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
		showInputItem.addSelectionListener(new SampleInputTabListener(this));

		showOutputItem = new ToolItem(toolBar,SWT.PUSH);
		showOutputItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
		showOutputItem.addSelectionListener(new SampleOutputTabListener(this));

		button = new ToolItem(toolBar,SWT.PUSH);
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
		button.setToolTipText("Clear Result Tabs");
		button.addSelectionListener(new TabRefreshListener(this));

		
		final ToolItem retainButton = new ToolItem(toolBar,SWT.CHECK);
		retainButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/retain_previous_tabs_gt.png"));
		retainButton.setToolTipText("Retain previous result tabs ("+SwtUtils.formatShortcut(SWT.MOD3|SWT.SHIFT|'P')+")");
		retainButton.addSelectionListener(new ToggleSelectionListener(this));
		// Starts in the state read from settings.
		retainButton.setSelection(retainTabs);

		SwtUtils.addSpacerItem(toolBar,16);
		button = new ToolItem(toolBar,SWT.PUSH);
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
		button.setToolTipText("Copies the current map-reduce job to the clipboard");
		button.addSelectionListener(new CopyScriptListener(this));
		
		button = new ToolItem(toolBar,SWT.PUSH);
		button.setImage(ImageCache.getImage("/t3/utils/fc/16x16/paste.png"));
		button.setToolTipText("Pastes a map-reduce job from the clipboard");
		button.addSelectionListener(new PasteScriptListener(this));
		
		// docs link
		Link docsLink = new Link(upper,SWT.NONE);
		docsLink.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.BEGINNING,SWT.CENTER).indent(17,OperatingSystem.isMac()?4:2).create());
		docsLink.setText("<a>Map-Reduce Documentation</a>");
		docsLink.addSelectionListener(new OpenDocsLinkListener(this));
	}
	
	/**
	 * Gathers parameters from every non-disposed tab that is checked and shows all collected
	 * errors together. It requires "map" and "reduce" keys, logs telemetry, then submits the job
	 * with a JobPanel for the results. Returns true once the job is submitted; returns false after
	 * validation errors or an exception, which is logged and shown.
	 */
	protected boolean runJob() {
		try {
			Map params = new Hashtable();
			List errors = new ArrayList();

			// add parameters from all tabs
			tabs.forEach((BiConsumer<String,ParametersTab>)(k,tab) -> {
				// check if field is enabled
				if(tab.isDisposed())
					return;
				if(tab.isChecked()) 
					errors.addAll(tab.collectParameters(params));
			});
			
			if(!errors.isEmpty()) {
				showError("Options missing or invalid:\n\n"+String.join("\n",errors));
				return false;
			}
			Logger.debug("MapReduceTab.asyncRunJob(): options:\n\t"+params);
		
			// runtime validation
			if(!params.containsKey("map")) {
				showError("A valid map() function is missing");
				return false;
			}
			if(!params.containsKey("reduce")) {
				showError("A valid reduce(key, values) function is missing");
				return false;
			}

			Telemetry.INSTANCE.logExecutedFullJobInMapReduceScreen(retainTabs,AppSettings.getInstance().getDefaultDocumentsView().toString());
			mapReduceService.executeMapReduce(connection,database,mapReduceScript,(String)params.get("map"),(String)params.get("reduce"),params,new JobPanel(this,params));
			
			return true;
		} catch(Exception x) {
			Logger.error(x);
			showError(x.toString());
		}
		return false;
	}
	
	/**
	 * Runs the job with inline output and the preview limit, and sends the results to a JobPanel
	 * tied to targetCollection. Tab selection here differs from runJob, and the same validation
	 * runs before submitting.
	 */
	protected boolean runJobIntoCollection(String targetCollection,boolean includeFinalize) {
		try {
			Map params = new Hashtable();
			List errors = new ArrayList();

			// add parameters from all tabs
			tabs.forEach((BiConsumer<String,ParametersTab>)(k,tab) -> {
				// check if field is enabled
				if(tab.isDisposed())
					return;
				// The options page is never collected, finalize is collected only when
				// includeFinalize is true, and input and scope are collected only when checked;
				// map and reduce are collected whether or not they are checked. Example: with
				// includeFinalize false and finalize checked, the finalize tab is skipped.
				if(!(tab instanceof OptionsPage) && (!(tab instanceof FinalizePanel) || includeFinalize) && !(tab instanceof InputDataPanel && !tab.isChecked()) && !(tab instanceof ScopeTab && !tab.isChecked()))
					errors.addAll(tab.collectParameters(params));
			});
			
			if(!errors.isEmpty()) {
				showError("Options missing or invalid:\n\n"+String.join("\n",errors));
				return false;
			}
			Logger.debug("MapReduceTab.asyncRunJob(): options:\n\t"+params);
		
			// runtime validation
			if(!params.containsKey("map")) {
				showError("A valid map() function is missing");
				return false;
			}
			if(!params.containsKey("reduce")) {
				showError("A valid reduce(key, values) function is missing");
				return false;
			}

			// limit to spec
			params.put("outAction", OutAction.INLINE);
			params.put("limit",getLimit());
			
			
			mapReduceService.executeMapReduce(connection,database,mapReduceScript,(String)params.get("map"),(String)params.get("reduce"),params,new JobPanel(this,params,targetCollection));
			return true;
		} catch(Exception x) {
			Logger.error(x);
			showError(x.toString());
		}
		return false;
	}
	
	/**
	 * Runs only the map stage: reduce, finalize and options are never collected, and any other
	 * checked tab is. The mapReduce value and the input database are added to the map, a "map" key
	 * is required, and the preview runs with a JobPanel tied to pipelineStage.
	 */
	protected boolean runPreviewJob(String pipelineStage,boolean isPreview) {
		try {
			Map params = new Hashtable();
			List errors = new ArrayList();

			// add parameters from all tabs
			tabs.forEach((BiConsumer<String,ParametersTab>)(k,tab) -> {
				// check if field is enabled
				if((tab instanceof ReduceTab) || (tab instanceof FinalizePanel) || (tab instanceof OptionsPage) || tab.isDisposed())
					return;
				if(tab.isChecked()) 
					errors.addAll(tab.collectParameters(params));
			});
			
			if(!errors.isEmpty()) {
				showError("Options missing or invalid:\n\n"+String.join("\n",errors));
				return false;
			}
			
			// limit to spec
			params.put("outAction", OutAction.INLINE);
			params.put("mapReduce", mapReduceScript);
			params.put("inputDB", database);

			Logger.debug("MapReduceTab.asyncRunPreviewJob(): options:\n\t"+params);
			if(!params.containsKey("map")) {
				showError("A valid map() function is missing");
				return false;
			}
			
			// The limit is added only after the map check has passed.
			params.put("limit",getLimit());
			mapReduceService.previewMapReduce(connection,database,mapReduceScript,(String)params.get("map"),params,new JobPanel(this,params,pipelineStage),isPreview);
			return true;
		} catch(Exception x) {
			Logger.error(x);
			showError(x.toString());
		}
		return false;
	}

	/**
	 * Only the last path element becomes the title, for example "jobs/count.js" gives "count.js".
	 */
	public void setTitleFromFile(String titlePath) {
		String title = new File(titlePath).getName();
		setTabTitle(title);
	}
	/**
	 * Does nothing when this composite is not found in a tab item.
	 */
	private void setTabTitle(String value) {
		CTabItem item = SwtUtils.findTabItem(this);
		if(item != null)
			item.setText(value);
	}
	private String getTabTitle() {
		CTabItem item = SwtUtils.findTabItem(this);
		if(item != null)
			return item.getText();
		return null;
	}
	// ACCESSORS

	@Override public MongoConnection getConnection() { return connection; }
	@Override public String getDatabase() { return database; }
	@Override public String getLabel() { return mapReduceScript; }
	/**
	 * Builds the text form of the job. Each checked tab writes its collected values into
	 * preferredValues, and the raw editor contents go into overwrittenValues. Any key a tab did
	 * collect is then removed from overwrittenValues, so raw text survives only for keys that were
	 * not collected. Example: if the map function was collected, the raw "map" text is dropped;
	 * otherwise the raw text is kept.
	 */
	protected String collectState() {
		Map preferredValues = new HashMap(); // values collected from the checked tabs
		Map overwrittenValues = new HashMap(); // raw UI values, used for keys the tabs did not provide
		
		// No tab collects inputDB here, so it normally remains in the raw map. The mapReduce value
		// is in both maps, so the preferred copy wins.
		overwrittenValues.put("inputDB", database);
		overwrittenValues.put("mapReduce", mapReduceScript);
		preferredValues.put("mapReduce", mapReduceScript);
	
		for(Object o : tabs.values()) {
			ParametersTab tab = (ParametersTab)o;
			// only checked tabs are persisted
			if(!tab.isChecked())
				continue;
			// Errors returned by collectParameters are ignored; persisting state does not require
			// valid options.
			tab.collectParameters(preferredValues);
			if(tab instanceof MapFunctionPage) {
				overwrittenValues.put("map",((MapFunctionPage)tab).functionEditor.getText());
			} else if(tab instanceof ReduceTab) {
				overwrittenValues.put("reduce",((ReduceTab)tab).reduceEditor.getText());
			} else if(tab instanceof FinalizePanel) {
				overwrittenValues.put("finalize",((FinalizePanel)tab).finalizeEditor.getText());
			} else if(tab instanceof InputDataPanel) {
				InputDataPanel panel = ((InputDataPanel)tab);
				overwrittenValues.put("query",panel.queryText.getText());
				overwrittenValues.put("sort",panel.sortText.getText());
				overwrittenValues.put("limit",panel.limitText.getText());
			} else if(tab instanceof ScopeTab) {
				overwrittenValues.put("scope",((ScopeTab)tab).scopeEditor.getText());
			} else if(tab instanceof OptionsPage) {
				OptionsPage panel = ((OptionsPage)tab);
				overwrittenValues.put("out", panel.outputCollectionText.getText());
				overwrittenValues.put("outAction", panel.outputAction);
				overwrittenValues.put("db", panel.getOutputDatabase());
				overwrittenValues.put("sharded", panel.shardedButton.getSelection());
				overwrittenValues.put("nonAtomic", panel.nonAtomicButton.getSelection());
			}
		}

		preferredValues.keySet().forEach(k -> {
			overwrittenValues.remove(k);
		});

		// The service combines both maps into the returned text.
		return mapReduceService.serializeOptions(preferredValues,overwrittenValues);
	}
	
	@SuppressWarnings({ "unchecked","rawtypes" })
	protected boolean restoreState(Map state) {
		if(!TextUtils.toStringOrEmpty(state.get("mapReduce")).isEmpty() && state.containsKey("inputDB") && !database.equals(state.get("inputDB"))) {
			Logger.warn("Loading/pasting for different database");
			String message = "Job was for database '"+state.get("inputDB")+"' while this job will run on database '"+database+"'\n\nDo you want to continue?";
			if(Dialogs.showRememberedChoice(getShell(),"Warning",message,2,"MapReduceTab.loadStateFromString.different_database",new String[] {"Yes","No"},0,1)!=0)
				return false;
		}
		
		// The class of the selected tab is recorded before the tabs are replaced, so the same kind
		// of tab can be selected again afterwards.
		Class tabClass = topTabFolder.getSelection().getControl().getClass();
		
		// replace all tabs by default panels
		((ArrayList<ParametersTab>)new ArrayList(tabs.values())).forEach(tab -> tab.close());
		OptionsPage optionsTab = new OptionsPage(this);
		// Missing query, sort or limit keys become empty strings.
		InputDataPanel input = new InputDataPanel(this,TextUtils.toStringOrEmpty(state.get("query")),TextUtils.toStringOrEmpty(state.get("sort")),TextUtils.toStringOrEmpty(state.get("limit")));
		MapFunctionPage map = new MapFunctionPage(this);
		ReduceTab reduce = new ReduceTab(this);
		FinalizePanel finalize = new FinalizePanel(this);
		ScopeTab scope = new ScopeTab(this);
		
		if(state.containsKey("mapReduce")) {
			mapReduceScript = TextUtils.toStringOrEmpty(state.get("mapReduce"));
			collectionText.setText(mapReduceScript);
		}
		if(state.containsKey("map"))
			map.functionEditor.setText(TextUtils.toStringOrEmpty(state.get("map")));
		if(state.containsKey("reduce"))
			reduce.reduceEditor.setText(TextUtils.toStringOrEmpty(state.get("reduce")));
		// setOutput is always called; if the state has no outAction, the cast yields null.
		optionsTab.setOutput((OutAction)state.get("outAction"),TextUtils.toStringOrEmpty(state.get("out")));
		if(state.containsKey("db"))
			optionsTab.selectOutputDatabase(TextUtils.toStringOrEmpty(state.get("db")));
		if(state.containsKey("sharded"))
			optionsTab.shardedButton.setSelection(Boolean.parseBoolean(state.get("sharded").toString()));
		if(state.containsKey("nonAtomic"))
			optionsTab.nonAtomicButton.setSelection(Boolean.parseBoolean(state.get("nonAtomic").toString()));
		if(state.containsKey("finalize"))
			finalize.setFunctionText(TextUtils.toStringOrEmpty(state.get("finalize")));
		if(state.containsKey("scope"))
			scope.setScopeText(TextUtils.toStringOrEmpty(state.get("scope")));
		
		// The input tab is checked if any one of its three keys is present; finalize and scope are
		// checked only if their own key is present.
		input.setChecked(state.containsKey("query") || state.containsKey("sort") || state.containsKey("limit"));
		finalize.setChecked(state.containsKey("finalize"));
		scope.setChecked(state.containsKey("scope"));
		topTabFolder.setSelection(findTab(tabClass).tabItem);
		// Passing true makes the selected inner tab refresh itself fully.
		updateToolItems(true);
		
		return true;
	}

    /**
     * Returns the user's currently selected limit.
     *
     * @return the limit from the Limit text box, or {@link #DEFAULT_LIMIT} if no
     *         valid value is set.
     */
	public int getLimit() {
		try {
			return Integer.parseInt(((OptionsPage)findTab(OptionsPage.class)).previewLimitText.getText().trim());
		} catch(Exception x) {
			return DEFAULT_LIMIT;
		}
	}

    /**
     * Adds a new result tab showing a documents panel for this tab's connection.
     *
     * @param title
     *            title of the tab.
     * @return the new document panel.
     */
    protected DocumentsPanel addResultTab(String title) {
        // Each result tab uses the default documents view from settings, carries a close button
        // and becomes the selected tab.
        DocumentsPanel documentsPanel = new ResultsTabView(this, resultsTabFolder, appWindow.app, connection, AppSettings.getInstance().getDefaultDocumentsView());

        CTabItem item = SwtUtils.addTabItem(resultsTabFolder, SWT.NONE);
        item.setText(title);
        item.setShowClose(true);
        item.setControl(documentsPanel);
        documentsPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        resultsTabFolder.setSelection(item);
        return documentsPanel;
    }
	
	/**
	 * Exports the documents of the selected result tab if it shows a job's results.
	 */
	@Override
	public boolean exportDocuments() {
		// Export works only when the selected result tab's control is a JobPanel; otherwise this
		// returns false.
		Object tab = resultsTabFolder!=null ? resultsTabFolder.getSelection() : null;
		if(tab != null) {
			Control c = ((CTabItem)tab).getControl();
			@SuppressWarnings("unchecked")
			Control control = c instanceof JobPanel ? c : null;
			return control==null ? false : ((JobPanel)control).exportDocuments();
		}
		return false;
	}
	/**
	 * Returns the first tab that is an instance of the given class.
	 * @param tabClass
	 * @return the tab, or null if there is none
	 */
	protected ParametersTab findTab(Class tabClass) {
		// isInstance also matches subclasses of the requested class.
		Iterator it = tabs.values().iterator();
		while(it.hasNext()) {
			ParametersTab paramsTab = (ParametersTab)it.next();
			if(tabClass.isInstance(paramsTab))
				return paramsTab;
		}
		return null;
	}
	/**
	 * Returns an empty string when there is no connection or no user, which keeps the header's
	 * user label hidden.
	 */
	private String getUserName() {
		String name = "";
		if(connection != null && connection.getUser() != null)
			name = connection.getUser().getName();
		return name;
	}
	
	// UTILITY METHODS

	protected void showMessage(String message, String title) {
		Dialogs.openInformation(getShell(), title, message);
	}
	
	protected void showError(String message) { showMessage(message, "Error"); }
	
	// IMPLEMENTATION
	
	@Override
	public boolean isReady() {
		// The application window decides whether this script may close.
		return AppWindow.getInstance().canCloseScript(this);
	}
	
	// ScriptActions
	
	@Override public ScriptLanguage getScriptModel() { return ScriptLanguage.MAP_REDUCE_SCRIPT; }
	@Override public String getScriptPath() { return scriptPath; }
	@Override public void setScriptPath(String filePath) { scriptPath = filePath; }
	@Override public boolean isFileBacked() { return scriptLinked; }
	@Override public void setFileBacked(boolean fileBacked) { scriptLinked = fileBacked; }
	/**
	 * A file-backed tab also counts as modified when its file no longer exists. Example: after a
	 * save, deleting the file makes this return true while dirty is false.
	 */
	@Override public boolean isModified() { return dirty || (scriptLinked && !new File(scriptPath).exists()); }
	@Override public void setModified(boolean modified ) { dirty = modified; }
	/**
	 * Only records telemetry; the contents are loaded through loadScript and applyScriptText.
	 */
	@Override public void openScript(String path) {
		Telemetry.INSTANCE.logOpenedFileInMapReduceScreen(path);
	}

	/**
	 * The error is always logged. The dialog is posted with asyncExec so callers off the UI thread
	 * can use this, and it is skipped once the tab is disposed.
	 */
	@Override
	public void reportError(String message,Exception ex) {
		Logger.error(ex,message);
		if(isDisposed())
			return;
		getDisplay().asyncExec(() -> Dialogs.showErrorWithException(getShell(), "Map-Reduce Query Script Error", message, ex));
	}

	@Override
	public boolean canCopy() {
		if(isDisposed()) 
			return false;
		return true;
	}

	@Override
	public String loadScript(String filePath) throws Exception {
		if(isDisposed()) 
			return null;
		return TextUtils.readFileText(Paths.get(filePath));
	}
	
	@Override
	public boolean applyScriptText(String filePath,String text) throws Exception {
		if(isDisposed())
			return false;
		Map params = mapReduceService.parseOptions(text);
		StringBuilder builder = new StringBuilder("Loading state:\n");
		params.forEach((k,v) -> builder.append("\tkey="+k+"   value=("+v.getClass()+") "+v.toString()+"\n"));
		Logger.debug(builder.toString());
		if(params.isEmpty())
			throw new Exception("No valid map-reduce job found");
		
		getDisplay().syncExec(() -> {
			boolean success = restoreState(params);
			if(success) {
				if(filePath != null)
					setTitleFromFile(filePath);
				else
					setTabTitle("Map-Reduce: "+Strings.nullToEmpty(mapReduceScript));
			}
		});
		return true;
	}
	
	@Override
	public String getScriptForCopy() throws Exception {
		if(isDisposed())
			return null;
		// Copying uses the same serialized form as saving.
		return collectState();
	}
	
	@Override
	public boolean writeScriptFile(String filePath,String text) throws Exception {
		if(isDisposed()) 
			return false;
		// The file is written on the calling thread; only the title update is run on the UI
		// thread.
		TextUtils.writeFile(filePath, text);
		getDisplay().syncExec(() -> setTitleFromFile(filePath));
		return true;
	}

	// TabFolderCloseable

	@Override
	public CTabFolder getTabFolder() {
		// Only the results folder is offered, and only when it was the last activated folder and
		// holds at least one tab.
		if(focusArea == TabKind.RESULTS_TAB) {
			if(resultsTabFolder.getItemCount()==0)
				return null;
			return resultsTabFolder;
		} else {
			// only the results tab folder can be closed from here
			return null;
		}
	}

	// ViewLifeCycle
	
	@Override
	public void refreshView() {
		// Resets focus tracking so isDirty and isValid return false until a folder is activated
		// again.
		focusArea=TabKind.TOP_LEVEL_TAB;
	}
	
	@Override
	public boolean isDirty() {
		if(isDisposed())
			return false;
		else if(focusArea == TabKind.TOP_LEVEL_TAB)
			return false;
		else if(focusArea == TabKind.RESULTS_TAB) {
			// a results tab is selected but this page has no result tabs
			if(resultsTabFolder.getItemCount()==0)
				return false;
			resultsTabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
		} else if(focusArea == TabKind.STAGES) {
			topTabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
		}
		return true;
	}

	@Override
	public boolean isValid() {
		if(isDisposed())
			return false;
		else if(focusArea == TabKind.TOP_LEVEL_TAB)
			return false;
		else if(focusArea == TabKind.RESULTS_TAB) {
			// a results tab is selected but this page has no result tabs
			if(resultsTabFolder.getItemCount()==0)
				return false;
			resultsTabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
		} else if(focusArea == TabKind.STAGES) {
			topTabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
		}
		return true;
	}
}
