package app.compare.table;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import app.compare.ui.SchemaScanDialog;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.FieldMatch;
import app.comparison.FieldMatchList;
import app.comparison.MatchType;
import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Edits the settings of one comparison: the filter queries of both collections, the fields that
 * match documents, which fields are compared and how numbers are compared. Changes stay in the
 * panel's own copies until performPrimaryAction writes them to the config.
 */
public class ComparisonPanel extends Composite {

	/** Documents read from the source collection to offer its field names. */
	private static final int SCANNED_DOCUMENTS = 100;

	/**
	 * Only performPrimaryAction writes to this config. Cancel and closing the shell leave it as it
	 * was.
	 */
	private final ComparisonConfig config;
	private final MongoConnection sourceConnection;
	private final Runnable closeAction;

	/** Working copies of the config's lists, written back on apply. */
	private final FieldMatchList matchFields;
	private final FieldMatchList comparisonFields;
	private final FieldMatchList ignoredFields;

	TabFolder tabFolder;

	// filter tab: each query has a multi-line and a single-line page
	Button sourceToggle;
	Text editorText;
	Text sourceText;
	Button toggleButton;
	Text textFieldA;
	Text textFieldB;

	// match tab
	Button selectableToggle;
	TableViewer selectableTable;
	Table fieldTable;
	Table secondTable;

	// compare tab
	Button radioA;
	Button radioB;
	Button radioC;
	Table ruleTable;
	private TableViewer ruleViewer;
	Table table;
	private TableViewer itemViewer;
	private FieldNameEditingSupport[] fieldNameEditors = new FieldNameEditingSupport[3];

	// options tab
	Button firstToggle;
	Button secondToggle;

	private boolean applied;

	public ComparisonPanel(Composite parent, ComparisonConfig config, MongoConnection sourceConnection, Runnable closeAction) {
		super(parent, SWT.NONE);
		this.config = config;
		this.sourceConnection = sourceConnection;
		this.closeAction = closeAction;
		// Rows are added, edited and removed in these three lists. The config receives blank-free
		// lists built from them, and only on OK.
		this.matchFields = new FieldMatchList(config.getMatchFields());
		this.comparisonFields = new FieldMatchList(config.getComparisonFields());
		this.ignoredFields = new FieldMatchList(config.getIgnoredFields());
		setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());

		// The tabs must be built before scanFieldNames, because loadFieldNames goes through all
		// three fieldNameEditors slots and each tab fills one of them.
		tabFolder = new TabFolder(this, SWT.TOP);
		tabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		buildFilterTab();
		buildMatchTab();
		buildCompareTab();
		buildOptionsTab();
		// buildButtons makes OK the shell's default button, so the shell must already exist.
		buildButtons();
		scanFieldNames();
	}

	/**
	 * Reads some source documents in the background and offers their field paths in the name editors.
	 */
	private void scanFieldNames() {
		// Without a source connection nothing is scanned, and the name editors get no scanned
		// paths.
		if (sourceConnection == null) {
			return;
		}
		final org.eclipse.swt.widgets.Display display = getDisplay();
		// Reads up to SCANNED_DOCUMENTS (100) documents of the source collection. The callback may
		// run off the UI thread.
		new ComparisonLoaderImpl().scanSchema(sourceConnection, config.getSourceConfig().getDatabaseName(),
			config.getSourceConfig().getCollectionName(), SCANNED_DOCUMENTS, (schema, cancelled) -> {
				// The display is checked first because asyncExec on a disposed display throws an
				// SWTException.
				if (cancelled || display.isDisposed()) {
					return;
				}
				// Widgets may only be touched on the UI thread. By then the panel may have been
				// closed, so it is checked again.
				display.asyncExec(() -> {
					if (!isDisposed()) {
						loadFieldNames(schema);
					}
				});
			});
	}

	/**
	 * Each query has a stack with a multi-line and a single-line page. Only the single-line text
	 * is filled from the config here. At apply time the checkbox decides which text is saved.
	 */
	private void buildFilterTab() {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Filters");
		Composite page = new Composite(tabFolder, SWT.NONE);
		page.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());

		new Label(page, SWT.NONE).setText("Source filter query ("
			+ config.getSourceConfig().getDatabaseName() + "." + config.getSourceConfig().getCollectionName() + "):");
		sourceToggle = new Button(page, SWT.CHECK);
		sourceToggle.setText("Multi-line editor");
		Composite sourceStack = new Composite(page, SWT.NONE);
		sourceStack.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		StackLayout sourceLayout = new StackLayout();
		sourceStack.setLayout(sourceLayout);
		Composite sourceMulti = textPage(sourceStack);
		editorText = new Text(sourceMulti, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		editorText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		Composite sourceSingle = textPage(sourceStack);
		sourceText = new Text(sourceSingle, SWT.SINGLE | SWT.BORDER);
		sourceText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		sourceText.setText(config.getSourceConfig().getFilterQuery());
		// The single-line page is on top first, which matches the unchecked checkbox.
		sourceLayout.topControl = sourceSingle;
		sourceToggle.addSelectionListener(new SourceToggleListener(this, sourceLayout, sourceMulti, sourceSingle, sourceStack));

		new Label(page, SWT.NONE).setText("Target filter query ("
			+ config.getTargetConfig().getDatabaseName() + "." + config.getTargetConfig().getCollectionName() + "):");
		toggleButton = new Button(page, SWT.CHECK);
		toggleButton.setText("Multi-line editor");
		Composite targetStack = new Composite(page, SWT.NONE);
		targetStack.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		StackLayout targetLayout = new StackLayout();
		targetStack.setLayout(targetLayout);
		Composite targetMulti = textPage(targetStack);
		// For the target query, textFieldB is the multi-line editor and textFieldA the single-line
		// one. performPrimaryAction reads them in that pairing.
		textFieldB = new Text(targetMulti, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		textFieldB.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		Composite targetSingle = textPage(targetStack);
		textFieldA = new Text(targetSingle, SWT.SINGLE | SWT.BORDER);
		textFieldA.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		textFieldA.setText(config.getTargetConfig().getFilterQuery());
		targetLayout.topControl = targetSingle;
		toggleButton.addSelectionListener(new ViewToggleListener(this, targetLayout, targetMulti, targetSingle, targetStack));
		item.setControl(page);
	}

	private void buildMatchTab() {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Match fields");
		Composite page = new Composite(tabFolder, SWT.NONE);
		page.setLayout(LayoutBuilder.swtDefaults().numColumns(2).equalWidth(false).create());

		selectableToggle = new Button(page, SWT.RADIO);
		selectableToggle.setText("Match documents on _id");
		selectableToggle.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		Button fieldsToggle = new Button(page, SWT.RADIO);
		fieldsToggle.setText("Match documents on these fields:");
		fieldsToggle.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

		fieldTable = new Table(page, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		// secondTable refers to the same Table as fieldTable, not to a second widget.
		secondTable = fieldTable;
		fieldTable.setHeaderVisible(true);
		fieldTable.setLinesVisible(true);
		fieldTable.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		selectableTable = new TableViewer(fieldTable);
		TableViewerColumn nameColumn = new TableViewerColumn(selectableTable, SWT.NONE);
		nameColumn.getColumn().setText("Field");
		nameColumn.getColumn().setWidth(300);
		nameColumn.setLabelProvider(new FieldNameCellLabels(this));
		fieldNameEditors[0] = new FieldNameEditingSupport(selectableTable);
		nameColumn.setEditingSupport(fieldNameEditors[0]);
		selectableTable.setContentProvider(new RowContentProvider(this));
		selectableTable.setInput(matchFields);
		Menu menu = new Menu(fieldTable);
		menu.addMenuListener(new TableContextMenu(this, menu));
		fieldTable.setMenu(menu);
		fieldTable.addKeyListener(new DeleteKeyListener(this));
		fieldTable.addMouseListener(new FieldDoubleClickListener(this));

		Composite buttons = buttonColumn(page);
		Button add = pushButton(buttons, "Add");
		add.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> addField()));
		Button remove = pushButton(buttons, "Remove");
		// Starts disabled, since no row is selected yet.
		remove.setEnabled(false);
		remove.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> removeField()));
		fieldTable.addSelectionListener(new SelectionButtonUpdater(this, remove));
		Button clear = pushButton(buttons, "Clear");
		clear.addSelectionListener(new ClearListener(this));

		// Button.setSelection sends no selection event, so the enabled states that follow the
		// radios are set here by hand. When matching on _id, the table, Add and Clear are
		// disabled.
		selectableToggle.setSelection(config.isMatchOnId());
		fieldsToggle.setSelection(!config.isMatchOnId());
		fieldTable.setEnabled(!config.isMatchOnId());
		add.setEnabled(!config.isMatchOnId());
		clear.setEnabled(!config.isMatchOnId());
		selectableToggle.addSelectionListener(new ToggleTableListener(this, fieldsToggle));
		fieldsToggle.addSelectionListener(new ToggleEnableListener(this, fieldsToggle, add, clear));
		item.setControl(page);
	}

	private void buildCompareTab() {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Compare fields");
		Composite page = new Composite(tabFolder, SWT.NONE);
		page.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
		radioA = new Button(page, SWT.RADIO);
		radioA.setText("Compare all fields");
		radioB = new Button(page, SWT.RADIO);
		radioB.setText("Compare only these fields:");
		radioC = new Button(page, SWT.RADIO);
		radioC.setText("Compare all fields except these:");

		Composite specificPanel = new Composite(page, SWT.NONE);
		specificPanel.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).create());
		ruleTable = new Table(specificPanel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		ruleTable.setHeaderVisible(true);
		ruleTable.setLinesVisible(true);
		ruleTable.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		ruleViewer = new TableViewer(ruleTable);
		TableViewerColumn ruleName = new TableViewerColumn(ruleViewer, SWT.NONE);
		ruleName.getColumn().setText("Field");
		ruleName.getColumn().setWidth(250);
		ruleName.setLabelProvider(new FieldNameLabelProvider(this));
		fieldNameEditors[1] = new FieldNameEditingSupport(ruleViewer);
		ruleName.setEditingSupport(fieldNameEditors[1]);
		TableViewerColumn ruleMode = new TableViewerColumn(ruleViewer, SWT.NONE);
		ruleMode.getColumn().setText("Match");
		ruleMode.getColumn().setWidth(150);
		ruleMode.setLabelProvider(new ModeLabelProvider(this));
		ruleMode.setEditingSupport(new MatchModeEditingSupport(ruleViewer));
		ruleViewer.setContentProvider(new RulesContentProvider(this));
		ruleViewer.setInput(comparisonFields);
		Menu ruleMenu = new Menu(ruleTable);
		ruleMenu.addMenuListener(new RuleContextMenu(this, ruleMenu));
		ruleTable.setMenu(ruleMenu);
		ruleTable.addKeyListener(new RuleDeleteKeyListener(this));
		ruleTable.addMouseListener(new RuleDoubleClickListener(this));
		Composite ruleButtons = buttonColumn(specificPanel);
		pushButton(ruleButtons, "Add").addSelectionListener(new AddListener(this));
		Button removeRule = pushButton(ruleButtons, "Remove");
		removeRule.setEnabled(false);
		removeRule.addSelectionListener(new RemoveListener(this));
		ruleTable.addSelectionListener(new SelectionEnableListener(this, removeRule));

		Composite ignorePanel = new Composite(page, SWT.NONE);
		ignorePanel.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).create());
		table = new Table(ignorePanel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		itemViewer = new TableViewer(table);
		TableViewerColumn itemName = new TableViewerColumn(itemViewer, SWT.NONE);
		itemName.getColumn().setText("Field");
		itemName.getColumn().setWidth(250);
		itemName.setLabelProvider(new IgnoredFieldNameLabelProvider(this));
		fieldNameEditors[2] = new FieldNameEditingSupport(itemViewer);
		itemName.setEditingSupport(fieldNameEditors[2]);
		TableViewerColumn itemMode = new TableViewerColumn(itemViewer, SWT.NONE);
		itemMode.getColumn().setText("Match");
		itemMode.getColumn().setWidth(150);
		itemMode.setLabelProvider(new FieldTypeLabelProvider(this));
		itemMode.setEditingSupport(new MatchModeEditingSupport(itemViewer));
		itemViewer.setContentProvider(new ItemContentProvider(this));
		itemViewer.setInput(ignoredFields);
		Menu itemMenu = new Menu(table);
		itemMenu.addMenuListener(new ContextMenuBuilder(this, itemMenu));
		table.setMenu(itemMenu);
		table.addKeyListener(new IgnoredFieldDeleteKeyListener(this));
		table.addMouseListener(new DoubleClickOpenListener(this));
		Composite itemButtons = buttonColumn(ignorePanel);
		pushButton(itemButtons, "Add").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> addItem()));
		Button removeItem = pushButton(itemButtons, "Remove");
		removeItem.setEnabled(false);
		removeItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> removeItem()));
		table.addSelectionListener(new TableSelectionButtonUpdater(this, removeItem));

		radioA.addSelectionListener(new ModeAToggleListener(this, specificPanel, ignorePanel, page));
		radioB.addSelectionListener(new ModeASelectListener(this, specificPanel, ignorePanel, page));
		radioC.addSelectionListener(new ModeBSelectListener(this, specificPanel, ignorePanel, page));
		// A missing compare mode is treated as ALL_FIELDS. In that mode both field panels are
		// collapsed.
		CompareMode mode = config.getCompareMode() == null ? CompareMode.ALL_FIELDS : config.getCompareMode();
		radioA.setSelection(mode == CompareMode.ALL_FIELDS);
		radioB.setSelection(mode == CompareMode.SPECIFIC_FIELDS);
		radioC.setSelection(mode == CompareMode.IGNORE_FIELDS);
		// SPECIFIC_FIELDS (radioB) shows the first panel through showModeA. IGNORE_FIELDS (radioC)
		// shows the second through showModeB.
		if (mode == CompareMode.SPECIFIC_FIELDS) {
			showModeA(specificPanel, ignorePanel, page);
		} else if (mode == CompareMode.IGNORE_FIELDS) {
			showModeB(specificPanel, ignorePanel, page);
		} else {
			collapse(specificPanel);
			collapse(ignorePanel);
		}
		item.setControl(page);
	}

	private void buildOptionsTab() {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Options");
		Composite page = new Composite(tabFolder, SWT.NONE);
		page.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
		firstToggle = new Button(page, SWT.CHECK);
		firstToggle.setText("Compare numbers exactly, including their type");
		secondToggle = new Button(page, SWT.CHECK);
		// Shows the configured tolerance when it is positive, otherwise DEFAULT_FLOAT_TOLERANCE.
		// That default is also the value performPrimaryAction stores when the tolerance is not
		// set.
		secondToggle.setText("Compare floating-point numbers with a tolerance of "
			+ (config.getFloatComparisonTolerance() > 0 ? config.getFloatComparisonTolerance() : ComparisonConfig.DEFAULT_FLOAT_TOLERANCE));
		// firstToggle is the inverse of isNumbersEqual: checked means numbers are compared
		// exactly, including their type. The tolerance option only applies when numbers are not
		// compared exactly, so it starts unchecked and disabled in that case.
		firstToggle.setSelection(!config.isNumbersEqual());
		secondToggle.setSelection(config.isCompareFloatsWithTolerance() && config.isNumbersEqual());
		secondToggle.setEnabled(config.isNumbersEqual());
		firstToggle.addSelectionListener(new ExclusiveToggleListener(this));
		item.setControl(page);
	}

	private void buildButtons() {
		Composite bar = new Composite(this, SWT.NONE);
		bar.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		bar.setLayout(LayoutBuilder.fillDefaults().numColumns(4).equalWidth(false).create());
		Button schemaButton = new Button(bar, SWT.PUSH);
		schemaButton.setText("Source schema...");
		schemaButton.addSelectionListener(new ShowDialogListener(this));
		new Label(bar, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		Button ok = new Button(bar, SWT.PUSH);
		ok.setText("OK");
		ok.addSelectionListener(new PrimaryButtonListener(this));
		getShell().setDefaultButton(ok);
		Button cancel = new Button(bar, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SecondaryButtonListener(this));
	}

	private static Composite textPage(Composite stack) {
		Composite page = new Composite(stack, SWT.NONE);
		page.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());
		return page;
	}

	private Composite buttonColumn(Composite parent) {
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.TOP).create());
		buttons.setLayout(LayoutBuilder.fillDefaults().numColumns(1).create());
		return buttons;
	}

	private Button pushButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		return button;
	}

	/**
	 * exclude(true) takes the panel out of GridLayout sizing, so the hidden panel leaves no empty
	 * gap. setVisible(false) alone would keep its space.
	 */
	private static void collapse(Composite panel) {
		panel.setLayoutData(GridDataBuilder.builder().alignment(SWT.LEFT, SWT.TOP).grab(false, false).indent(0, 0).exclude(true).create());
		panel.setVisible(false);
	}

	/**
	 * A new GridData without exclude puts the panel back into the layout. The caller must lay out
	 * the parent afterwards.
	 */
	private static void expand(Composite panel) {
		GridData data = GridDataBuilder.fillDefaults().grab(true, true).create();
		panel.setLayoutData(data);
		panel.setVisible(true);
	}

	/**
	 * Offers the paths of a scanned document as choices in every field-name editor.
	 */
	private void loadFieldNames(RootDocument schema) {
		// All three slots are set by the time this runs, because it is only reached through the
		// asynchronous scan callback after construction.
		for (FieldNameEditingSupport editor : fieldNameEditors) {
			editor.loadFieldNames(schema);
		}
	}

	/** Shows the specific-fields list and hides the ignored-fields list. */
	void showModeA(Composite panelA, Composite panelB, Composite panelC) {
		expand(panelA);
		collapse(panelB);
		// Lays out the whole page so the changed exclude flags take effect.
		panelC.layout(true, true);
	}

	/** Shows the ignored-fields list and hides the specific-fields list. */
	void showModeB(Composite panelA, Composite panelB, Composite panelC) {
		collapse(panelA);
		expand(panelB);
		panelC.layout(true, true);
	}

	/**
	 * The new row has an empty name and ABSOLUTE_PATH, and its name cell opens for editing at
	 * once. If it is left blank, withoutBlanks drops it on apply.
	 */
	private static void addTo(FieldMatchList list, TableViewer viewer) {
		FieldMatch match = new FieldMatch("", MatchType.ABSOLUTE_PATH);
		list.add(match);
		viewer.refresh();
		viewer.editElement(match, 0);
	}

	private static void removeFrom(FieldMatchList list, TableViewer viewer) {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// The viewer is refreshed once after all selected rows are gone, not after each removal.
		for (Object selected : selection.toList()) {
			list.removeByIdentity(selected);
		}
		viewer.refresh();
	}

	void addField() {
		addTo(matchFields, selectableTable);
	}

	void removeField() {
		removeFrom(matchFields, selectableTable);
	}

	void addRule() {
		addTo(comparisonFields, ruleViewer);
	}

	void removeRule() {
		removeFrom(comparisonFields, ruleViewer);
	}

	void addItem() {
		addTo(ignoredFields, itemViewer);
	}

	void removeItem() {
		removeFrom(ignoredFields, itemViewer);
	}

	/** Empties the match-field list. */
	void clear() {
		// Clears only the match-field list. The compare tab's lists are kept.
		matchFields.clear();
		selectableTable.refresh();
	}

	/** Shows the structure of the source collection's documents. */
	void showDialog() {
		if (sourceConnection != null) {
			new SchemaScanDialog(getShell(), sourceConnection, config.getSourceConfig().getDatabaseName(),
				config.getSourceConfig().getCollectionName()).open();
		}
	}

	/**
	 * Writes the edited settings into the config and closes.
	 */
	void performPrimaryAction() {
		// Only the text of the editor chosen by the checkbox is saved. The other editor's text is
		// discarded.
		config.getSourceConfig().setFilterQuery(sourceToggle.getSelection() ? editorText.getText() : sourceText.getText());
		config.getTargetConfig().setFilterQuery(toggleButton.getSelection() ? textFieldB.getText() : textFieldA.getText());
		// The match-field list is saved too when matching on _id, so it comes back if the mode is
		// switched later.
		config.setMatchOnId(selectableToggle.getSelection());
		// blank names added and never filled in are dropped
		config.setMatchFields(withoutBlanks(matchFields));
		config.setComparisonFields(withoutBlanks(comparisonFields));
		config.setIgnoredFields(withoutBlanks(ignoredFields));
		// With neither radioB nor radioC selected, the mode is ALL_FIELDS.
		config.setCompareMode(radioB.getSelection() ? CompareMode.SPECIFIC_FIELDS
			: radioC.getSelection() ? CompareMode.IGNORE_FIELDS : CompareMode.ALL_FIELDS);
		// Inverse of the checkbox: unchecked means numbers are treated as equal across types.
		config.setNumbersEqual(!firstToggle.getSelection());
		config.setCompareFloatsWithTolerance(secondToggle.getSelection());
		// A stored positive tolerance is kept. A value of 0 or below is replaced by
		// DEFAULT_FLOAT_TOLERANCE, but only when the tolerance option is on.
		if (secondToggle.getSelection() && config.getFloatComparisonTolerance() <= 0) {
			config.setFloatComparisonTolerance(ComparisonConfig.DEFAULT_FLOAT_TOLERANCE);
		}
		// Set before closing, so a caller that checks isApplied after the shell is gone sees true.
		applied = true;
		closeAction.run();
	}

	/** Closes without changing the config. */
	void performSecondaryAction() {
		// applied stays false, so the caller leaves the pair unchanged.
		closeAction.run();
	}

	public boolean isApplied() {
		return applied;
	}

	/**
	 * Keeps the original order and the same FieldMatch objects. null, "" and whitespace-only names
	 * such as "  " are dropped.
	 */
	private static FieldMatchList withoutBlanks(FieldMatchList list) {
		FieldMatchList result = new FieldMatchList();
		for (FieldMatch match : list) {
			if (match.fieldName != null && !match.fieldName.trim().isEmpty()) {
				result.add(match);
			}
		}
		return result;
	}
}
