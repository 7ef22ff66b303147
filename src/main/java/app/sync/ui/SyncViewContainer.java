/*
 * Shows the source and target documents of a collection comparison as two trees side by side, with
 * a painted overlay column between them, and copies whole documents, single fields or trailing
 * array elements from one side to the other. Comparison rows come in through setRows, which
 * indexes them by source id and by target id. loadPage filters the rows, fetches one page on a
 * background thread and hands both document groups to the two panes on the UI thread. Writes go
 * through syncOperator, which reports back through the SyncTarget callbacks. A busy flag, a status
 * sequence counter and a queue of pending operations keep most actions from starting while another
 * runs, and resetBusyState starts the next queued one. Selection, expansion and scrolling are
 * mirrored between the trees through each node's cursor to its counterpart.
 */
package app.sync.ui;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.text.StrBuilder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.DocumentSource;
import app.comparison.DocPairRetriever;
import app.comparison.FieldMatchList;
import t3.compare.core.export.ComparisonExporter;
import app.export.wizard.CsvExportOptions;
import t3.compare.model.SyncPair;
import t3.dataman.actions.AppWindow;
import app.utils.DumpOption;
import app.utils.ExceptionMessages;
import app.utils.NamedThread;
import app.utils.MutableTriple;
import app.utils.Percentages;
import app.utils.ScriptUtils;
import app.utils.TreeItemUtils;
import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;
import app.utils.docsview.CopyMode;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewController;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.ElementField;
import app.utils.docsview.FieldChangeEvent;
import app.utils.docsview.PageCache;
import app.utils.docsview.OperationHandle;
import app.utils.docsview.TablePane;
import t3.utils.docsview.dialogs.AddFieldDialog;
import t3.utils.docsview.mongo.DocsViewControllerMongo;
import t3.utils.docsview.editors.BsonEditorFactory;
import app.utils.docsview.tableview.DocsTableColumn;
import app.utils.document.ArrayNode;
import app.utils.document.Container;
import app.utils.document.DiffType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import app.utils.export.OutputFormat;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.dialog.MessageBoxDialog;
import t3.utils.gui.dialog.MessageType;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationTracker;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonViewerDialog;
import t3.utils.docloc.CopyDirection;
import t3.utils.docloc.SyncTarget;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Side-by-side view of the source and target documents of a collection comparison,
 * with actions to synchronize documents, fields and array elements between both sides.
 */
public class SyncViewContainer extends Composite implements SyncTarget {

    /**
     * Default for the retain-id choice passed to mergeDocuments. The dialogs overwrite it with the
     * user's choice, so it only takes effect in copyDocument when showDialog is false, as for
     * multi-item copies. It is static, so every instance shares it.
     */
    static boolean confirmCopy = true;

	/**
	 * Documents of the current page, one group per side. loadPage fills both groups pair by pair,
	 * so index i in one group and index i in the other belong to the same comparison row;
	 * buildPair and syncDocumentRow rely on this when they replace a pair in place. Both stay as
	 * "empty" placeholders until a page arrives.
	 */
	protected DocumentGroup sourceDocuments  = DocumentGroup.ofName("empty");
	protected DocumentGroup targetDocuments = DocumentGroup.ofName("empty");

	/**
	 * The two tree panes. The match-field list is read only from sourceView.highlightFields, for
	 * both sides, in feature checks, page loads and exports.
	 */
	protected PairsView sourceView;
	protected PairsView targetView;

	/**
	 * Context menus of the two panes; null while detached. loadPage detaches them when a page is
	 * empty and attaches them again before a real fetch.
	 */
	private DocumentMenu sourceMenu = null;
	private DocumentMenu targetMenu = null;

	/**
	 * Pane whose selection the edit actions (editValue, renameKey, addField, removeNode,
	 * copyToClipboard and others) work on. initViews sets it to sourceView, and setActiveView
	 * changes it.
	 */
	protected DocsViewComposite activeView; // source/target

	/**
	 * Performs the database writes and copies. It is created with this container as its target, so
	 * its results come back through the SyncTarget callbacks implemented below.
	 */
	protected DocsViewController syncOperator;

    // asynchronous local operations
	protected Image cancelIcon;

	/**
	 * Status bar widgets. showDelayedStatus shows them and resetBusyState hides them again.
	 */
	protected Label statusLabel;
	protected ProgressBar progressBar;
	protected ToolBar statusToolBar;
	protected Composite statusComposite;

	protected Composite paginationComposite = null;
	/**
	 * Set to true synchronously by showDelayedStatus and cleared by resetBusyState. Most user
	 * actions check it and show a "Busy" message instead of starting a second operation.
	 */
	protected boolean busy = false;
	/**
	 * Thread that waits before a status is shown. A newer status or a reset interrupts it, so a
	 * stale status is never displayed.
	 */
	protected Thread statusThread = null;
	/**
	 * Incremented for every new status and on every reset. A delayed status is only applied if
	 * this still equals the value it captured, so a reset inside the delay cancels the display.
	 */
	protected int statusSequence = 0;

	private Label messageLabel = null;

	/**
	 * All comparison rows, plus two indexes: one keyed by each row's left value (source id), one
	 * keyed by its right value (target id). setRows rebuilds them, and onIdChanged and removeRow
	 * keep them in step with the list.
	 */
	private List<SyncPair> rows = new ArrayList<>();
	private Map<Object, SyncPair> sourceRowsById = new HashMap<>();
	private Map<Object, SyncPair> targetRowsById = new HashMap<>();

	private MongoConnection sourceConnection;
	private MongoConnection targetConnection;

	private List<DocumentPair> loadedDocuments = new ArrayList<>();

	/**
	 * Document-level diff types currently shown. applyStatusFilter rebuilds it from the
	 * view-options menu. collectSyncPairs and exportDifferences filter rows with it.
	 */
	Set<DiffType> visibleStatuses = EnumSet.of(DiffType.IDENTICAL, DiffType.DIFFERING, DiffType.SOURCE_ONLY, DiffType.TARGET_ONLY);

	/**
	 * Middle column between the trees. It is painted by ConnectorPaintListener and redrawn after
	 * anything that moves or changes items in either tree.
	 */
	protected Composite diffOverlay;
	protected Label sourceCollectionLabel;
	protected Label targetCollectionLabel;

	private MenuItem differingItem;
	private MenuItem noTargetItem;
	private MenuItem noSourceItem;

	private MenuItem differingFieldsItem;

	protected Button syncSelectedToTargetButton;
	protected Button syncSelectedToSourceButton;

	/**
	 * Queue of copy steps built by copySelectedItems. resetBusyState takes the first entry and
	 * runs it each time the previous operation's busy state ends. showExceptionWithRefresh and
	 * cancelCurrentOperation clear it.
	 */
	private List<Runnable> pendingOperations = new ArrayList<>();

	/**
	 * Page retrieval in flight, or null. The completion callback in loadPage compares its captured
	 * task to this field by identity, so a fetch that a newer one replaced is dropped.
	 */
	private DocPairRetriever fetchTask = null;
	/**
	 * Index into the filtered rows of the first document shown. applyPage sets it, and
	 * showInfoRange, updateNavigationState and isEOF read it.
	 */
	int pageStart = 0;
	int pageSize = AppSettings.getInstance().getInitNumDocsInDocsView();
	/**
	 * Pair count reported by the most recent retriever; isEOF compares it against the current
	 * page.
	 */
	private long totalCount = 0;

	/**
	 * Shared converter used to turn document ids into the plain keys stored in the row maps, and
	 * to format ids in confirmation messages.
	 */
	private DocumentConverter valueFormatter = new DocumentConverter();

	private ToolItem firstPageItem;
	private ToolItem previousPageItem;
	private ToolItem nextPageItem;
	Combo pageSizeCombo;
	private Label pageRangeLabel;
	private ToolItem refreshItem;
	List selectedFields;

	/**
	 * Handle of the running sync or copy. It is passed to syncOperator.cancelTask on cancel and
	 * cleared by resetBusyState.
	 */
	private OperationHandle currentOperation = null;
	private Button syncAllToSourceButton;
	private Button syncAllToTargetButton;

	/**
	 * Comparison settings; null until setComparison runs. buildPair and the retrievers receive it.
	 */
	protected ComparisonConfig comparison = null;
	/** Field names of the compared documents, offered for export. */
	List<String> allItems = new ArrayList<>();
	/** Exports still running; each is removed when it ends. */
	final Set<OperationHandle> exportMonitor = new HashSet<>();

    /**
     * The layout has three columns, and children are created in grid order. First comes the
     * pagination row spanning all columns. Next come the source button area, a spacer and the
     * target button area, then the source pane, overlay and target pane, and last the status bar.
     * Changing the order of these calls moves widgets into other cells.
     */
    public SyncViewContainer(Composite parent, boolean showTableView) {
        super(parent, SWT.NONE);

        // Loaded before createStatusBar runs, because the cancel item there uses this image.
        cancelIcon = ImageCache.getImage("/t3/utils/fc/16x16/cancel.png");

        setLayout(LayoutBuilder.builder()
        		.numColumns(3)
        		.equalWidth(false)
        		.spacing(0, 0)
        		.marginSize(0, 0)
        		.margins(5, 5, 5, 5)
        		.create());

        createPagination(this);
        createSyncButtons(this);

        BsonEditorFactory options = new BsonEditorFactory();

        // The operator gets this container as its cancel check and, through later calls, as the
        // target it reports to.
        syncOperator = new DocsViewControllerMongo(options).withCancelCheck(this);

        initViews(valueFormatter, options, showTableView);
        attachMenus();

        createStatusBar();

        // Cancels any page retrieval still running when the composite is disposed.
        addDisposeListener(event -> {
            if (fetchTask != null) {
            	fetchTask.cancel();
            }
        });
    }

    public void cleanup() {
    }

    @Override
    public boolean isReadOnly() {
       return false;
    }

    @Override
	public OperationHandle getCurrentOperation() {
		return currentOperation;
	}

    @Override
	public void setCurrentOperation(OperationHandle operation) {
		currentOperation = operation;
	}

	/**
	 * Calls equals on the argument, so the argument must not be null. When no operation is
	 * current, the result is false.
	 */
	@Override
	public boolean isCurrentOperation(OperationHandle operation) {
		return operation.equals(currentOperation);
	}

    public void setSourceConnection(MongoConnection connection) {
        this.sourceConnection = connection;
    }

    public void setTargetConnection(MongoConnection connection) {
        this.targetConnection = connection;
    }

    protected ComparisonConfig getComparisonConfig() {
        return comparison;
    }

    /**
     * Fills the first row under the pagination bar. The source area holds a label and the two "→"
     * buttons. An empty label sits in the middle column. The target area holds the two "←" buttons
     * and a right-aligned label. Both "Sync selected" buttons start disabled.
     */
    protected void createSyncButtons(Composite parent) {
		Composite sourceSelectionArea = new Composite(parent, SWT.NONE);
		sourceSelectionArea.setLayoutData(GridDataBuilder
				.gridData()
				.grab(true, false)
				.indent(0, 5)
				.create());
		sourceSelectionArea.setLayout(PopupUtils.createGridLayout(3));

		sourceCollectionLabel =  new Label(sourceSelectionArea, SWT.NONE);
		sourceCollectionLabel.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		syncSelectedToTargetButton = new Button(sourceSelectionArea, SWT.PUSH);
		syncSelectedToTargetButton.setText("Sync Selected \u2192");
		syncSelectedToTargetButton.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).create());
		syncSelectedToTargetButton.setToolTipText("Copies selected items to the target collection");
		syncSelectedToTargetButton.setEnabled(false);
		syncSelectedToTargetButton.addSelectionListener(new SourceSelectionListener(this));

		syncAllToTargetButton = new Button(sourceSelectionArea, SWT.PUSH);
		syncAllToTargetButton.setText("Sync all \u2192");
		syncAllToTargetButton.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).create());
		syncAllToTargetButton.setToolTipText("Copies all differing source documents to the target collection");
		syncAllToTargetButton.addSelectionListener(new SourceSelectListener(this));

		// Occupies the middle grid cell above the overlay, so the target area lands in the third
		// column.
		new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.gridData().indent(0, 5).create());

		Composite targetSelectionArea = new Composite(parent, SWT.NONE);
		targetSelectionArea.setLayoutData(GridDataBuilder.gridData().grab(true, false).indent(0, 5).create());
		targetSelectionArea.setLayout(PopupUtils.createGridLayout(3));

		syncAllToSourceButton = new Button(targetSelectionArea, SWT.PUSH);
		syncAllToSourceButton.setText("\u2190 Sync all");
		syncAllToSourceButton.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).create());
		syncAllToSourceButton.setToolTipText("Copies all differing target documents to the source collection");
		syncAllToSourceButton.addSelectionListener(new TargetSelectListener(this));

		syncSelectedToSourceButton = new Button(targetSelectionArea, SWT.PUSH);
		syncSelectedToSourceButton.setText("\u2190 Sync selected");
		syncSelectedToSourceButton.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).create());
		syncSelectedToSourceButton.setToolTipText("Copies selected items to the target collection");
		syncSelectedToSourceButton.setEnabled(false);
		syncSelectedToSourceButton.addSelectionListener(new SelectTargetListener(this));

		targetCollectionLabel = new Label(targetSelectionArea, SWT.NONE);
		targetCollectionLabel.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		targetCollectionLabel.setAlignment(SWT.RIGHT);
	}

	/**
	 * Builds the source pane, the overlay and the target pane in that order, so they fill the
	 * three grid columns. Then scrolling and the overlay listeners are linked.
	 */
	private void initViews(DocumentConverter valueFormatter, BsonEditorFactory options, boolean showTableView) {

		sourceView = new PairsView(this, this, valueFormatter, options);
		sourceView.init(showTableView);
		sourceView.setLayoutData(GridDataBuilder.gridData().grab(true, true).indent(0, 5).create());

		sourceView.getTreeView().getKeyColumn().getColumn().setText("Source field");
		sourceView.getTreeView().getValueColumn().getColumn().setText("Source value");
		sourceView.getTreeView().getTypeColumn().getColumn().setText("Source type");

		sourceView.getTreeView().getTree().addSelectionListener(new SourceTreeListener(this));

		// The tree's own key handler is removed and replaced. handleKeyShortcut shows how a key
		// still reaches the tree view's handleKey, with the sync features added on top of the
		// normal ones.
		sourceView.getTreeView().getTree().removeKeyListener(sourceView.getTreeView().getKeyHandler());

		sourceView.getTreeView().getTree().addKeyListener(new SourceKeyListener(this));
		sourceView.getTreeView().getTree().addFocusListener(new SourceViewFocusListener(this));
		sourceView.getTreeView().getTree().addFocusListener(new ViewFocusListener(this));

		sourceView.getTreeView().setReorderable(true);
		sourceView.getTreeView().setMultiSelect(false);

		// The source pane is active until a focus change or setActiveView selects the target pane.
		activeView = sourceView;

		// The overlay has no layout because it only paints. Double buffering avoids flicker on the
		// frequent redraws.
		diffOverlay = new Composite(this, SWT.DOUBLE_BUFFERED);

		diffOverlay.setLayout(null);
		diffOverlay.setLayoutData(GridDataBuilder.gridData().grab(false, true).indent(0, 5).create());

		targetView = new PairsView(this, this, valueFormatter, options);
		targetView.init(showTableView);
		targetView.setLayoutData(GridDataBuilder.gridData().grab(true, true).indent(0, 5).create());

		targetView.getTreeView().getKeyColumn().getColumn().setText("Target field");
		targetView.getTreeView().getValueColumn().getColumn().setText("Target value");
		targetView.getTreeView().getTypeColumn().getColumn().setText("Target type");

		targetView.getTreeView().getTree().addSelectionListener(new TargetTreeListener(this));

		targetView.getTreeView().getTree().removeKeyListener(targetView.getTreeView().getKeyHandler());
		targetView.getTreeView().getTree().addKeyListener(new TargetKeyListener(this));
		targetView.getTreeView().getTree().addFocusListener(new TargetViewFocusListener(this));
		targetView.getTreeView().getTree().addFocusListener(new ViewFocusListener(this));

		targetView.getTreeView().setReorderable(true);
		targetView.getTreeView().setMultiSelect(false);

		// Called twice with the arguments swapped, so scrolling either tree moves the other.
		linkScrolling(sourceView, targetView);
		linkScrolling(targetView, sourceView);

		attachListeners();
	}

	/**
	 * Adds the sync features that apply to the pane's selection. An empty selection leaves the
	 * features unchanged. For one node, roots get document features and other nodes get node
	 * features. If that node's match mode is in ONE_SIDE_OTHER_SIDE_ONLY, every edit, navigation
	 * and copy-value feature is switched off, and only the sync flags set before remain. For
	 * several nodes, only the "sync selected" flag of the pane is set, and only if canSyncAll
	 * passes for every node.
	 */
	public void setFeaturesFor(DocsViewFeatures features, DocsViewComposite container) {
		List<DocumentNode> fields = container.getSelectedFields();
		if (fields.size() == 0) {
			return;
		}
		if (fields.size() == 1) {
			DocumentNode node = fields.get(0);
			if (node instanceof RootDocument) {
				applyDocumentFeatures(node, features);
			} else {
				applyNodeFeatures(node, features);
			}
			if (DiffType.ONE_SIDE_OTHER_SIDE_ONLY.contains(node.getMatchMode())) {
				features.setAddDoc(false);
				features.setEditJson(false);
				features.setDeleteDoc(false);
				features.setAddKey(false);
				features.setAddColumn(false);
				features.setAddElement(false);
				features.setRemoveField(false);
				features.setRemoveElement(false);
				features.setRenameKey(false);
				features.setEditValue(false);
				features.setAddNewValue(false);
				features.setStepInto(false);
				features.setStepIntoIndividually(false);
				features.setStepOut(false);
				features.setCopyValue(false);
				features.setFind(false);
			}
		} else if (container == sourceView && canSyncAll(CopyDirection.SOURCE)) {
			features.setSyncSelectedToTarget(true);
		} else if (container == targetView && canSyncAll(CopyDirection.TARGET)) {
			features.setSyncSelectedToSource(true);
		}
	}

	/**
	 * Chooses sync features for a non-root node from its match mode; nodes matched by the
	 * match-field list get none. For each one-sided mode, the root's mode decides: if the root has
	 * the same mode, the whole document is one-sided and document sync is offered. Otherwise, a
	 * parent array present on both sides (IDENTICAL_OR_DIFFERING) offers trailing-element sync,
	 * and anything else offers field sync. Example: a SOURCE_ONLY_SOURCE_SIDE node under a
	 * DIFFERING array, in a DIFFERING root, gets syncAdditionalElementsToTarget. Differing nodes
	 * get field sync in both directions for their side.
	 */
	private void applyNodeFeatures(DocumentNode node, DocsViewFeatures features) {
		if (sourceView.highlightFields.matchesDocument(node)) {
			return;
		}
		if (DiffType.SOURCE_ONLY_SOURCE_SIDE.equals(node.getMatchMode())) {
			// A node with no root gets no sync feature.
			if (node.getRoot() != null) {
				if (DiffType.SOURCE_ONLY_SOURCE_SIDE.equals(node.getRoot().getMatchMode())) {
					features.setSyncDocumentToTarget(true);
				} else if (node.getParent() instanceof ArrayNode && DiffType.IDENTICAL_OR_DIFFERING.contains(node.getParent().getMatchMode())) {
					features.setSyncAdditionalElementsToTarget(true);
				} else {
					features.setSyncFieldToTarget(true);
				}
			}
		} else if (DiffType.SOURCE_ONLY_TARGET_SIDE.equals(node.getMatchMode())) {
			if (node.getRoot() != null) {
				if (DiffType.SOURCE_ONLY_TARGET_SIDE.equals(node.getRoot().getMatchMode())) {
					features.setSyncDocumentFromSource(true);
				} else if (node.getParent() instanceof ArrayNode && DiffType.IDENTICAL_OR_DIFFERING.contains(node.getParent().getMatchMode())) {
					features.setSyncAdditionalElementsFromSource(true);
				} else {
					features.setSyncFieldFromSource(true);
				}
			}
		} else if (DiffType.TARGET_ONLY_TARGET_SIDE.equals(node.getMatchMode())) {
			if (node.getRoot() != null) {
				if (DiffType.TARGET_ONLY_TARGET_SIDE.equals(node.getRoot().getMatchMode())) {
					features.setSyncDocumentToSource(true);
				} else if (node.getParent() instanceof ArrayNode && DiffType.IDENTICAL_OR_DIFFERING.contains(node.getParent().getMatchMode())) {
					features.setSyncAdditionalElementsToSource(true);
				} else {
					features.setSyncFieldToSource(true);
				}
			}
		} else if (DiffType.TARGET_ONLY_SOURCE_SIDE.equals(node.getMatchMode())) {
			if (node.getRoot() != null) {
				if (DiffType.TARGET_ONLY_SOURCE_SIDE.equals(node.getRoot().getMatchMode())) {
					features.setSyncDocumentFromTarget(true);
				} else if (node.getParent() instanceof ArrayNode && DiffType.IDENTICAL_OR_DIFFERING.contains(node.getParent().getMatchMode())) {
					features.setSyncAdditionalElementsFromTarget(true);
				} else {
					features.setSyncFieldFromTarget(true);
				}
			}
		} else if (DiffType.DIFFERING_SOURCE_SIDE.equals(node.getMatchMode())) {
			features.setSyncFieldFromTarget(true);
			features.setSyncFieldToTarget(true);
		} else if (DiffType.DIFFERING_TARGET_SIDE.equals(node.getMatchMode())) {
			features.setSyncFieldFromSource(true);
			features.setSyncFieldToSource(true);
		}
	}

	/**
	 * Same mapping as applyNodeFeatures, for a root document. One-sided modes offer the single
	 * matching direction, and differing modes offer both directions of document sync for that
	 * side.
	 */
	private void applyDocumentFeatures(DocumentNode node, DocsViewFeatures features) {
		if (sourceView.highlightFields.matchesDocument(node)) {
			return;
		}
		if (DiffType.SOURCE_ONLY_SOURCE_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentToTarget(true);
		} else if (DiffType.SOURCE_ONLY_TARGET_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentFromSource(true);
		} else if (DiffType.TARGET_ONLY_TARGET_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentToSource(true);
		} else if (DiffType.TARGET_ONLY_SOURCE_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentFromTarget(true);
		} else if (DiffType.DIFFERING_SOURCE_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentFromTarget(true);
			features.setSyncDocumentToTarget(true);
		} else if (DiffType.DIFFERING_TARGET_SIDE.equals(node.getMatchMode())) {
			features.setSyncDocumentFromSource(true);
			features.setSyncDocumentToSource(true);
		}
	}

	/**
	 * Checks that every selected node of the pane can be synced toward the other side. For the
	 * SOURCE pane that means to-target flags, and for TARGET it means to-source flags. A root
	 * needs document sync, and other nodes need field or trailing-element sync. An empty selection
	 * returns true. Example: a SOURCE_ONLY_SOURCE_SIDE root plus a DIFFERING_SOURCE_SIDE field in
	 * the source pane pass; adding an identical field makes the result false.
	 */
	boolean canSyncAll(CopyDirection location) {
		for (DocumentNode node : (List<DocumentNode>) (location == CopyDirection.SOURCE ? sourceView : targetView).getSelectedFields()) {
			DocsViewFeatures features = new DocsViewFeatures(true);
			if (node instanceof RootDocument) {
				applyDocumentFeatures(node, features);
				if (location == CopyDirection.SOURCE && !features.isSyncDocumentToTarget()) {
					return false;
				} else if (location == CopyDirection.TARGET && !features.isSyncDocumentToSource()) {
					return false;
				}
			} else {
				applyNodeFeatures(node, features);
				if (location == CopyDirection.SOURCE && !features.isSyncFieldToTarget() && !features.isSyncAdditionalElementsToTarget()) {
					return false;
				} else if (location == CopyDirection.TARGET && !features.isSyncFieldToSource() && !features.isSyncAdditionalElementsToSource()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Handles shortcuts for source or target pane.
	 */
	void handleKeyShortcut(final KeyEvent event, DocsViewComposite container) {
		// Starts from the pane's normal selection features and adds the sync ones, so the same
		// flags drive both the tree's own keys and the shortcuts below.
		DocsViewFeatures features = container.getSelectionFeatures();
		setFeaturesFor(features, container);

		// The tree view handles the key first, with the extended features.
		container.getTreeView().handleKey(event, features);

		if (event.keyCode == 'u' && (event.stateMask & SWT.MOD1) > 0) {
			if (features.isSyncDocumentFromTarget()) {
				event.doit = false;
				copyDocumentFrom(CopyDirection.TARGET);
			}
			if (features.isSyncDocumentToSource()) {
				event.doit = false;
				copyDocumentInto(CopyDirection.SOURCE);
			}
			if (features.isSyncFieldFromTarget()) {
				event.doit = false;
				copyNodeFrom(CopyDirection.TARGET);
			}
			if (features.isSyncFieldToSource()) {
				event.doit = false;
				copyNodeInto(CopyDirection.SOURCE);
			}
			if (features.isSyncAdditionalElementsFromTarget()) {
				event.doit = false;
				copyElementsFrom(CopyDirection.TARGET);
			}
			if (features.isSyncAdditionalElementsToSource()) {
				event.doit = false;
				copyElementsInto(CopyDirection.SOURCE);
			}
			if (features.isSyncSelectedToSource()) {
				event.doit = false;
				copySelectedItems(CopyDirection.TARGET);
			}
		} else if (event.keyCode == 'i' && (event.stateMask & SWT.MOD1) > 0) {
			if (features.isSyncDocumentToTarget()) {
				event.doit = false;
				copyDocumentInto(CopyDirection.TARGET);
			}
			if (features.isSyncDocumentFromSource()) {
				event.doit = false;
				copyDocumentFrom(CopyDirection.SOURCE);
			}
			if (features.isSyncFieldToTarget()) {
				event.doit = false;
				copyNodeInto(CopyDirection.TARGET);
			}
			if (features.isSyncFieldFromSource()) {
				event.doit = false;
				copyNodeFrom(CopyDirection.SOURCE);
			}
			if (features.isSyncAdditionalElementsToTarget()) {
				event.doit = false;
				copyElementsInto(CopyDirection.TARGET);
			}
			if (features.isSyncAdditionalElementsFromSource()) {
				event.doit = false;
				copyElementsFrom(CopyDirection.SOURCE);
			}
			if (features.isSyncSelectedToTarget()) {
				event.doit = false;
				copySelectedItems(CopyDirection.SOURCE);
			}
		} else if (event.keyCode == SWT.ARROW_UP) {
			diffOverlay.redraw();
		} else if (event.keyCode == SWT.ARROW_DOWN) {
			diffOverlay.redraw();
		}
	}

	/**
	 * Listens on the first pane's vertical and horizontal scroll bars and on its mouse wheel, and
	 * aligns the second pane's top item each time.
	 */
	private void linkScrolling(DocsViewComposite container, DocsViewComposite newContainer) {
		Tree sourceTree = container.getTreeView().getTree();
		Tree targetTree = newContainer.getTreeView().getTree();

		ScrollBar bar = sourceTree.getVerticalBar();
		ScrollBar bar2 = sourceTree.getHorizontalBar();

		SyncTreeSelectListener listener = new SyncTreeSelectListener(this, sourceTree, targetTree);

		bar.addSelectionListener(listener);
		bar2.addSelectionListener(listener);

		sourceTree.addMouseWheelListener(event -> syncTopItem(sourceTree, targetTree));
	}

	/**
	 * Deferred with asyncExec so the scroll has finished and getTopItem reports the new top row.
	 * The counterpart item is found through the node's cursor when there is one. Otherwise it is
	 * found by document id, and for fields also by path. The overlay is repainted in every case
	 * except an empty tree.
	 */
	void syncTopItem(Tree sourceTree, Tree targetTree) {
		Display.getCurrent().asyncExec(() -> {
			TreeItem sourceItem = sourceTree.getTopItem();
			if (sourceItem == null) {
				return;
			}
			if (sourceItem.getData() instanceof RootDocument) {
				RootDocument document = (RootDocument) sourceItem.getData();
				RootDocument sourceDocument = (RootDocument) document.getCursor();
				if (sourceDocument != null) {
					TreeItem targetItem = TreeItemUtils.findItemByData(targetTree.getItems(), sourceDocument);
					if (targetItem != null) {
						targetTree.setTopItem(targetItem);
					}
				} else {
					// Without a counterpart, the target tree is searched by the document's id
					// value instead.
					TreeItem targetItem = TreeItemUtils.findItemByKey(targetTree.getItems(), document.getIdValue());
					if (targetItem != null) {
						targetTree.setTopItem(targetItem);
					}
				}
			} else if (sourceItem.getData() instanceof DocumentNode) {
				DocumentNode node = (DocumentNode) sourceItem.getData();
				DocumentNode sourceNode = node.getCursor();
				if (sourceNode != null) {
					TreeItem targetItem = TreeItemUtils.findItemByData(targetTree.getItems(), sourceNode);
					if (targetItem != null) {
						targetTree.setTopItem(targetItem);
					}
				} else {
					TreeItem targetItem = TreeItemUtils.findItemByKeyAndName(targetTree.getItems(), node.getRoot().getIdValue(), node.getPath());
					if (targetItem != null) {
						targetTree.setTopItem(targetItem);
					}
				}
			}
			redrawOverlay();
		});
	}

    /**
     * Attaches paint listener to overlay comparing source and target trees.
     */
    private void attachListeners() {
    	// The refresher is shared by both viewers, so expanding or collapsing in either tree
    	// reaches it.
    	diffOverlay.addPaintListener(new ConnectorPaintListener(this));
    	{
	        TreeExpansionRefresher refresher = new TreeExpansionRefresher(this);
	        sourceView.getTreeView().getTreeViewer().addTreeListener(refresher);
	        targetView.getTreeView().getTreeViewer().addTreeListener(refresher);
    	}
    }

    final void redrawOverlay() {
        diffOverlay.redraw();
	}

	/**
	 * The pagination row spans all three layout columns. A grabbing empty label between the page
	 * controls and the Export button pushes the button to the right edge.
	 */
	protected void createPagination(Composite parent) {
	    paginationComposite = new Composite(parent, SWT.NONE);
	    paginationComposite.setLayout(LayoutBuilder.builder()
	    		.numColumns(8)
	            .equalWidth(false)
	            .spacing(5, 0)
	            .marginSize(0, 0)
	            .margins(0, 0, 0, 0)
	            .create());
	    paginationComposite.setLayoutData(GridDataBuilder.gridDataSpanning()
	            .align(SWT.FILL, SWT.CENTER)
	            .hint(-1, 30)
	            .span(3, 1)
	            .grab(true, false)
	            .create());

	    createPageControls();
	    new Label(paginationComposite, SWT.NONE).setLayoutData(GridDataBuilder.gridData().grab(true, false).create());
	    createExportButton(paginationComposite);
	}

	/**
	 * Rebuilds the visible statuses from the three check items and reloads from the first page.
	 * The "Differing documents" item turns on both IDENTICAL and DIFFERING. Example: with only "No
	 * target matched" checked, the set becomes {SOURCE_ONLY}.
	 */
	final void applyStatusFilter() {
		visibleStatuses.clear();
		if (differingItem.getSelection()) {
			visibleStatuses.add(DiffType.IDENTICAL);
			visibleStatuses.add(DiffType.DIFFERING);
		}
		if (noTargetItem.getSelection()) {
			visibleStatuses.add(DiffType.SOURCE_ONLY);
		}
		if (noSourceItem.getSelection()) {
			visibleStatuses.add(DiffType.TARGET_ONLY);
		}
		loadPage(0, pageSize);
	}

	/**
	 * When "Show differing fields only" is checked, both trees hide nodes whose match mode is
	 * IDENTICAL. Otherwise everything passes. Both viewers are refreshed before the overlay is
	 * repainted, so the lines follow the new rows.
	 */
	final void applyDiffFilter() {
		Predicate<? super Object> predicate = o -> true;
		if (differingFieldsItem.getSelection()) {
			predicate = o -> ((DocumentNode) o).getMatchMode() != DiffType.IDENTICAL;
		}
		sourceView.getTreeView().setFilter(predicate);
		targetView.getTreeView().setFilter(predicate);
		sourceView.getTreeView().getTreeViewer().refresh();
		targetView.getTreeView().getTreeViewer().refresh();
		redrawOverlay();
	}

	/**
	 * Builds the navigation buttons, the page-size combo, the range label, the view-options menu
	 * and the legend link, separated by vertical bars.
	 */
	private void createPageControls() {
        Composite controlComposite = new Composite(paginationComposite, SWT.NONE);
        controlComposite.setLayoutData(GridDataBuilder.gridDataSpanning()
                .align(SWT.CENTER, SWT.CENTER)
                .span(1, 1)
                .grab(false, false)
                .create());
        controlComposite.setLayout(PopupUtils.createGridLayout(10));

        ToolBar navigationToolBar = new ToolBar(controlComposite, SWT.FLAT);
        navigationToolBar.setLayoutData(GridDataBuilder.gridDataSpanning()
                .align(SWT.FILL, SWT.CENTER)
                .grab(false, false)
                .create());

        firstPageItem = new ToolItem(navigationToolBar, SWT.PUSH);
        firstPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/rewind_tz.png"));
        firstPageItem.setToolTipText("Show first page of results");
        firstPageItem.addSelectionListener(new FirstPageListener(this));

        previousPageItem = new ToolItem(navigationToolBar, SWT.PUSH);
        previousPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
        previousPageItem.setToolTipText("Show previous page of results");
        previousPageItem.addSelectionListener(new PreviousPageListener(this));

        nextPageItem = new ToolItem(navigationToolBar, SWT.PUSH);
        nextPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
        nextPageItem.setToolTipText("Show next page of results");
        nextPageItem.addSelectionListener(new NextPageListener(this));

        refreshItem = new ToolItem(navigationToolBar, SWT.PUSH);
        refreshItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refreshItem.setToolTipText("Refresh current page of results");
        refreshItem.addSelectionListener(new RefreshListener(this));

		new Label(controlComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.gridData().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

        pageSizeCombo = new Combo(controlComposite, SWT.FLAT | SWT.DROP_DOWN);
        // Inserts the current page size into the combo at its sorted position, unless it already
        // is one of PageCache.pageSizes. This keeps ascending order when that list is ascending.
        // Example with sizes 10, 50, 100 and pageSize 30: 10 is added, then 30 before 50, then 50
        // and 100. A size above every entry is appended after the loop, and an equal size is never
        // added twice.
        int lastSize = -1;
		for (int size : PageCache.pageSizes) {
			if (lastSize < pageSize && pageSize < size) {
				pageSizeCombo.add("" + pageSize);
			}
			pageSizeCombo.add("" + size);
			lastSize = size;
		}
		if (pageSize > lastSize) {
			pageSizeCombo.add("" + pageSize);
		}
		pageSizeCombo.setLayoutData(GridDataBuilder
                .gridData()
                .align(SWT.FILL, SWT.CENTER)
                .hint(3 * pageSizeCombo.getTextHeight(), -1)
                .create()
        );
		// Shows the current size even when it came from settings rather than from a list entry.
		pageSizeCombo.setText("" + pageSize);
		pageSizeCombo.addSelectionListener(new SearchSelectionListener(this));
		pageSizeCombo.addFocusListener(new FocusLostListener(this));
		pageSizeCombo.addKeyListener(new EnterKeyListener(this));

		new Label(controlComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.gridData().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

		pageRangeLabel = new Label(controlComposite, SWT.NONE);
		pageRangeLabel.setLayoutData(GridDataBuilder.gridData().align(SWT.FILL, SWT.CENTER).create());
		new Label(controlComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.gridData().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

		// The menu belongs to the shell, not to this composite, so it is disposed explicitly
		// together with this composite.
		Menu popupMenu  = new Menu(getShell(), SWT.POP_UP);
		addDisposeListener(evt -> popupMenu.dispose());

		// The first three check items feed applyStatusFilter and all start checked, matching the
		// initial visibleStatuses.
		differingItem = new MenuItem(popupMenu, SWT.CHECK);
		differingItem.setText("Differing documents");
		differingItem.setSelection(true);
		differingItem.addSelectionListener(new ClearFilterListener(this));

		noTargetItem = new MenuItem(popupMenu, SWT.CHECK);
		noTargetItem.setText("No target matched");
		noTargetItem.setSelection(true);
		noTargetItem.addSelectionListener(new ClearSearchListener(this));

		noSourceItem = new MenuItem(popupMenu, SWT.CHECK);
		noSourceItem.setText("No source matched");
		noSourceItem.setSelection(true);
		noSourceItem.addSelectionListener(new ClearSelectionListener(this));

		new MenuItem(popupMenu, SWT.SEPARATOR);

		// Read by applyDiffFilter; starts unchecked, so all fields are shown.
		differingFieldsItem = new MenuItem(popupMenu, SWT.CHECK);
		differingFieldsItem.setText("Show differing fields only");
		differingFieldsItem.setSelection(false);
		differingFieldsItem.addSelectionListener(new ApplyChangesListener(this));

		// A plain label acts as the menu button; the mouse listener gets the menu and the label to
		// place it.
		Label menuButton = new Label(controlComposite, SWT.NONE);
		menuButton.setText("View Options \u25bc");
		menuButton.setToolTipText("Select view options");

		menuButton.addMouseListener(new TreeContextMenuListener(this, menuButton, controlComposite, popupMenu));

		new Label(controlComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.gridData().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

        Link openHelpLink = new Link(controlComposite, SWT.PUSH);
        openHelpLink.setText("<a>Show Legend</a>");
        openHelpLink.setLayoutData(GridDataBuilder.gridData().align(SWT.RIGHT, SWT.CENTER).create());
		openHelpLink.addSelectionListener(new OpenHelpListener(this));
	}

	/**
	 * Shows a 1-based range formatted with US digit grouping. Example: pageStart 40 with 20
	 * documents on the page gives "Documents 41 to 60", and pageStart 1000 with 5 documents gives
	 * "Documents 1,001 to 1,005". An empty page shows "-- to --". The layout is redone because the
	 * label width changes.
	 */
	protected void showInfoRange(int pageStart) {
		if (SwtUtils.isNullOrDisposed(pageRangeLabel)) {
            return;
        }
        int pageCount = sourceDocuments.size();
        StrBuilder sb = new StrBuilder();
        sb.append("Documents ");
        if (pageCount > 0) {
			sb.append(NumberFormat.getNumberInstance(Locale.US).format(pageStart + 1));
            sb.append(" to ");
			sb.append(NumberFormat.getNumberInstance(Locale.US).format(pageStart + pageCount));
        } else {
            sb.append("-- to --");
        }
        pageRangeLabel.setText(sb.toString());
        paginationComposite.layout(true, true);
	}

	/**
	 * Reads the combo text as the page size. Text that is not a number gives the settings default
	 * and leaves the combo unchanged. Values are clamped to 1..1000 and written back, so "0"
	 * becomes 1 and "5000" becomes 1000.
	 */
	protected int readPageSize() {
		int newSize;
		try {
			newSize = Integer.parseInt(pageSizeCombo.getText());
		} catch (NumberFormatException e) {
			return AppSettings.getInstance().getInitNumDocsInDocsView();
		}
		if (newSize < 1) {
			newSize = 1;
			pageSizeCombo.setText("" + newSize);
		} else if (newSize > 1000) {
			newSize = 1000;
			pageSizeCombo.setText("" + newSize);
		}
		return newSize;
	}

	/**
	 * Called with false while a page loads, which disables everything. With true, first and
	 * previous need pageStart above zero, and next needs isEOF to be false. Each widget is skipped
	 * once disposed.
	 */
	public void updateNavigationState(boolean enabled) {
		if (!SwtUtils.isNullOrDisposed(firstPageItem)) {
			firstPageItem.setEnabled(enabled && pageStart > 0);
		}
		if (!SwtUtils.isNullOrDisposed(previousPageItem)) {
			previousPageItem.setEnabled(enabled && pageStart > 0);
		}
		if (!SwtUtils.isNullOrDisposed(nextPageItem)) {
			nextPageItem.setEnabled(enabled && !isEOF());
		}
		if (!SwtUtils.isNullOrDisposed(refreshItem)) {
			refreshItem.setEnabled(enabled);
		}
		if (!SwtUtils.isNullOrDisposed(pageSizeCombo)) {
			pageSizeCombo.setEnabled(enabled);
		}
	}

	/**
	 * Only updates the text when both the pagination composite and the message label exist.
	 */
	public void setMessage(String message) {
		if (paginationComposite != null && messageLabel != null) {
			messageLabel.setText(message);
			paginationComposite.layout(true, true);
		}
	}

	/**
	 * The null checks keep the listeners from being registered twice; detachMenus resets both
	 * fields so this can attach again.
	 */
	private void attachMenus() {
		if (sourceMenu == null && targetMenu == null) {
			sourceMenu = new DocumentMenu(sourceView, this);
			targetMenu = new DocumentMenu(targetView, this);
			sourceView.getTreeView().addTreeMenuListener(sourceMenu);
			targetView.getTreeView().addTreeMenuListener(targetMenu);
		}
	}

	private void detachMenus() {
		if (sourceMenu != null && targetMenu != null) {
			sourceView.getTreeView().removeTreeMenuListener(sourceMenu);
			targetView.getTreeView().removeTreeMenuListener(targetMenu);
			sourceMenu = null;
			targetMenu = null;
		}
	}

	/**
	 * Holds a cancel toolbar, a progress bar and a label. The toolbar and bar stay hidden until
	 * showDelayedStatus reveals them.
	 */
	protected Composite createStatusBar() {
		statusComposite = new Composite(this, SWT.BORDER);
		statusComposite.setLayoutData(GridDataBuilder.gridDataSpanning().align(SWT.FILL, SWT.FILL).span(21, 1).grab(true, false).create());
		statusComposite.setLayout(LayoutBuilder.builder()
				.numColumns(3)
				.equalWidth(false)
				.spacing(5, 0)
				.marginSize(0, 0)
				.margins(3, 3, 2, 2)
				.create());

		statusToolBar = new ToolBar(statusComposite, SWT.FLAT);
        statusToolBar.setLayoutData(new GridData());
        statusToolBar.setVisible(false);
        ToolItem cancelItem = new ToolItem(statusToolBar, SWT.PUSH);
        cancelItem.setImage(cancelIcon);
        cancelItem.addSelectionListener(new StatusBarCancelListener(this));


		progressBar = new ProgressBar(statusComposite, SWT.HORIZONTAL);
		progressBar.setLayoutData(GridDataBuilder.gridDataSpanning().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());
		progressBar.setVisible(false);

		statusLabel = new Label(statusComposite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.gridDataSpanning().align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(false, false).create());

		return statusComposite;
	}

    @Override
	public void updateProgress(long count, long total) {
		// Progress reported after the busy state was reset is ignored, so a finished operation
		// cannot show the bar again.
		if (isDisposed()) {
            return;
        }
		if (!busy) {
			return;
		}
		progressBar.setSelection(Percentages.percent(count, total));
	}

    @Override
    public void selectionChanged() {
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean canPaste() {
        return false;
    }

	protected void showStatus(final String status) {
		showDelayedStatus(status, true);
	}

	/**
	 * Marks the container busy at once, but shows the status only after 500 ms when delay is true.
	 * Operations that end sooner never flash the bar. Example: status "A" captures sequence 5; a
	 * reset before 500 ms raises the counter to 6 and interrupts the thread, so "A" is never
	 * shown. An older pending status is cancelled by interrupting its thread.
	 */
	protected void showDelayedStatus(final String status, final boolean delay) {
		if (statusThread != null) {
			statusThread.interrupt();
		}
	    Display display = getDisplay();
	    final int statusSeq = ++statusSequence;
	    Runnable runnable = () -> {
	    	if (delay) {
		        try {
		            Thread.sleep(500);
		        } catch (InterruptedException e) {
		        	return;
	            }
				// Covers an interrupt that arrives just after the sleep has ended.
				if (Thread.currentThread().isInterrupted()) {
		        	return;
		        }
	    	}
	        if (display.isDisposed()) {
	        	return;
	        }
	        display.asyncExec(() -> {
                // sanity check.
                if (isDisposed()) {
                    return;
                }
                // check if status is still set, otherwise ignore.
                if (statusSequence == statusSeq) {
                    statusLabel.setText(status);
                    GridData dataL = (GridData) progressBar.getLayoutData();
        			dataL.widthHint = SwtUtils.scaleX(250);
        			progressBar.setLayoutData(dataL);
                    progressBar.setVisible(true);
        			GridData dataC = (GridData) statusToolBar.getLayoutData();
        			dataC.widthHint = -1;
        			statusToolBar.setLayoutData(dataC);
                    statusToolBar.setVisible(true);
                    statusComposite.layout(true);
                }
            });
        };
        busy = true;
        statusThread = new NamedThread(runnable, "DelayedStatusPresenter " + statusSeq);
        statusThread.start();
	}

	/**
	 * Keeps the given list itself as the field names offered for export.
	 */
	public void setHeaders(List<String> headers) {
		this.allItems = headers;
	}

	/**
	 * Rebuilds both id indexes from the new rows. A row is left out of an index when that side's
	 * value is null. For a duplicate id, the later row wins. Lookups elsewhere use ids from
	 * getIdValueAs(valueFormatter) or resolveWith, so they find a row only when those values equal
	 * the stored ones.
	 */
	public void setRows(List<SyncPair> rows) {
		this.rows = rows;
		sourceRowsById = new HashMap<>();
		targetRowsById = new HashMap<>();
		for (SyncPair pair : this.rows) {
			if (pair.getLeftValue() != null) {
				sourceRowsById.put(pair.getLeftValue(), pair);
			}
			if (pair.getRightValue() != null) {
				targetRowsById.put(pair.getRightValue(), pair);
			}
		}
	}

	/**
	 * Label text is the server's short string, then "database.collection", then the server name in
	 * parentheses. The tooltip repeats it for narrow labels. Both connections must be set before
	 * this runs.
	 */
	public void updateCollectionLabels(CollectionConfig leftConfig, CollectionConfig rightConfig) {
		if (sourceCollectionLabel.isDisposed()) {
			return;
		}
		sourceCollectionLabel.setText(sourceConnection.getServer().toShortString() + " " + leftConfig.getDatabaseName() + "." + leftConfig.getCollectionName() + " (" + sourceConnection.getServer().getName() + ")");
		sourceCollectionLabel.setToolTipText(sourceCollectionLabel.getText());

		if (targetCollectionLabel.isDisposed()) {
			return;
		}
		targetCollectionLabel.setText(targetConnection.getServer().toShortString() + " " + rightConfig.getDatabaseName() + "." + rightConfig.getCollectionName() + " (" + targetConnection.getServer().getName() + ")");
		targetCollectionLabel.setToolTipText(targetCollectionLabel.getText());
	}

	/**
	 * The "Sync all" buttons are only enabled when neither pane reports hasZeroIdQuery.
	 */
	final boolean canSyncBoth() {
		return !sourceView.hasZeroIdQuery() && !targetView.hasZeroIdQuery();
	}

	/**
	 * True when either pane has a non-empty query. Whole-document copies then ask
	 * confirmProjection before running.
	 */
	private boolean hasQueryFilter() {
		return !ScriptUtils.isEmptyDocument(sourceView.query) || !ScriptUtils.isEmptyDocument(targetView.query);
	}

	/**
	 * Pushes each part of the comparison to both panes. Each side's projection fields become that
	 * pane's query. setQueries runs last, so the "Sync all" buttons reflect the new queries.
	 */
	public void setComparison(ComparisonConfig comparison) {
		this.comparison = comparison;

		setMatchFields(comparison.getEffectiveMatchFields());
		setCompareMode(comparison.getCompareMode());
		setComparisonFields(comparison.getComparisonFields());
		setIgnoredFields(comparison.getIgnoredFields());
		setQueries(comparison.getSourceConfig().getProjectionFields(), comparison.getTargetConfig().getProjectionFields());
	}

	private void setQueries(String sourceQuery, String targetQuery) {
		sourceView.setQuery(sourceQuery);
		targetView.setQuery(targetQuery);
		syncAllToTargetButton.setEnabled(canSyncBoth());
		syncAllToSourceButton.setEnabled(canSyncBoth());
	}

	protected void setMatchFields(FieldMatchList matchFields) {
		sourceView.setHighlightFields(matchFields);
		targetView.setHighlightFields(matchFields);
	}

	protected void setComparisonFields(FieldMatchList comparisonFields) {
		sourceView.setSpecificFields(comparisonFields);
		targetView.setSpecificFields(comparisonFields);
	}

	protected void setIgnoredFields(FieldMatchList ignoredFields) {
		sourceView.setIgnoredFields(ignoredFields);
		targetView.setIgnoredFields(ignoredFields);
	}

	protected void setCompareMode(CompareMode compareMode) {
		sourceView.setFieldSelection(compareMode);
		targetView.setFieldSelection(compareMode);
	}

    /**
     * Insert and remove callbacks mirror expansion on the other tree: insertions expand the
     * counterpart item, and removals collapse it.
     */
    @Override
    public void onDocumentInserted(final RootDocument document, TreeViewer viewer) {
    	setOppositeExpanded(document, viewer, true);
    }

    @Override
    public void onValueInserted(final ObjectNode node, TreeViewer viewer) {
    	setOppositeExpanded(node, viewer, true);
	}

    @Override
    public void onNodesInserted(final ArrayNode node, TreeViewer viewer) {
    	setOppositeExpanded(node, viewer, true);
	}

    @Override
    public void onDocumentRemoved(final RootDocument document, TreeViewer viewer) {
    	setOppositeExpanded(document, viewer, false);
    }

    @Override
    public void onValueRemoved(final ObjectNode node, TreeViewer viewer) {
    	setOppositeExpanded(node, viewer, false);
    }

    @Override
    public void onNodesRemoved(final ArrayNode node, TreeViewer viewer) {
    	setOppositeExpanded(node, viewer, false);
	}

	/**
	 * Converts the key to its plain value, then finds the item in this viewer by key and by the
	 * template's path. A missing item is ignored.
	 */
	private void setItemExpanded(DocumentNode template, final Object sourceKey, TreeViewer treeViewer, boolean expanded) {
		Object key = DocumentConverter.toPlainValue(sourceKey);
		TreeItem sourceItem = TreeItemUtils.findItemByKeyAndName(treeViewer.getTree().getItems(), key, template.getPath());
		if (sourceItem == null) {
			return;
		}
		sourceItem.setExpanded(expanded);
		treeViewer.refresh();
	}

	/**
	 * The counterpart comes from the node's cursor. The opposite viewer is chosen by comparing
	 * identity with the source viewer. Both viewers are refreshed so their rows stay aligned.
	 */
	private void setOppositeExpanded(DocumentNode node, TreeViewer treeViewer, boolean expanded) {
		DocumentNode oppositeNode = node.getCursor();
		if (oppositeNode == null) {
			return;
		}
		TreeViewer oppositeTreeViewer = treeViewer == sourceView.getTreeView().getTreeViewer() ? targetView.getTreeView().getTreeViewer() : sourceView.getTreeView().getTreeViewer();
		TreeItem oppositeItem = TreeItemUtils.findItemByData(oppositeTreeViewer.getTree().getItems(), oppositeNode);
		if (oppositeItem == null) {
			return;
		}
		oppositeItem.setExpanded(expanded);
		oppositeTreeViewer.refresh();
		treeViewer.refresh();
	}

	/**
	 * Finds the collection of the row the node belongs to. Source-side nodes are looked up in the
	 * source index and give the row's left collection. Other nodes are looked up in the target
	 * index and give its right collection. Example: a source node whose document resolves to 7
	 * gives sourceRowsById.get(7).getLeftKey().
	 */
	public CollectionConfig collectionFor(DocumentNode node) {
		return CopyDirection.SOURCE.equals(node.getMetadata()) ? findLeftCollection(node, true) : findRightCollection(node, false);
	}

	public MongoConnection connectionFor(DocumentNode node) {
		return CopyDirection.SOURCE.equals(node.getMetadata()) ? sourceConnection : targetConnection;
	}

	/**
	 * copyToSrc picks the index: true uses the source index, false the target index. The key comes
	 * from container.resolveWith(valueFormatter). Returns null when there is no container, no key
	 * or no row. findRightCollection works the same way but returns the right collection.
	 */
	public CollectionConfig findLeftCollection(DocumentNode container, boolean copyToSrc) {
		Map<Object, SyncPair> rowsById = copyToSrc ? sourceRowsById : targetRowsById;
		if (container != null) {
			Object key = container.resolveWith(valueFormatter);
			if (key != null) {
				SyncPair pair = rowsById.get(key);
				if (pair != null) {
					return pair.getLeftKey();
				}
			}
		}
		return null;
	}

	public CollectionConfig findRightCollection(DocumentNode container, boolean copyToSrc) {
		Map<Object, SyncPair> rowsById = copyToSrc ? sourceRowsById : targetRowsById;
		if (container != null) {
			Object key = container.resolveWith(valueFormatter);
			if (key != null) {
				SyncPair pair = rowsById.get(key);
				if (pair != null) {
					return pair.getRightKey();
				}
			}
		}
		return null;
	}

	@Override
	public void onFieldTypeChanged(DocumentNode node, FieldType type, Object value) {
		// A busy container refuses the change. A node without a known collection is dropped
		// silently, and the status appears only when the operator accepted the update.
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		CollectionConfig collection = collectionFor(node);
		MongoConnection conn = connectionFor(node);
		if (collection == null) {
			return;
		}
		if (syncOperator.updateFieldValue(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, type, value)) {
			showStatus("Setting value of '" + node.getPath() + "'");
		}
	}

    @Override
    public void editJson() {
    }

	@Override
    public void viewJson() {
		// Works only for exactly one selected node and always shows its whole root document.
		// jsonTextFor re-encodes the document for any format the dialog switches to, starting with
		// the format from settings.
		List<DocumentNode> selectedItems = activeView.getSelectedFields();
		if (selectedItems != null && selectedItems.size() == 1) {
			RootDocument document = selectedItems.get(0).getRoot();
			if (document == null) {
				return;
			}
            Function<OutputFormat, String> jsonTextFor = format -> new DocumentConverter()
                  .getCodecFor(format)
                  .encode(document, DumpOption.NONE)
                  .text;
            String initialValue = jsonTextFor.apply(AppSettings.getInstance().getJsonViewFormat());
			JsonViewerDialog dialog = new JsonViewerDialog(getShell(), AppSettings.getInstance().getJsonViewFormat(), jsonTextFor);
			dialog.setTitle("Document JSON Viewer");
			dialog.setContent(initialValue);
			dialog.open();
		}
	}

    @Override
    public void onFieldUpdated(DocumentNode node, List path, int pos, String key, FieldType type, Object value, DocumentScope scope) {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        // The new field is built from the given key, type and value. The write is always limited
        // to the current document, and the overwrite prompt asks before an existing key is
        // replaced.
        DocumentNode field = new DocumentNode(key, type, value);
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        if (syncOperator.addNewValue(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, path, pos, field, DocumentScope.CURRENT_DOCUMENT, null, DocumentsViewBase.createOverwritePrompt(getShell()))) {
            showStatus("Adding new key and value");
        }
    }

    @Override
    public void onFieldRenamed(DocumentNode node, String key) {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        // Renaming to the same name does nothing.
        if (Objects.equals(node.getName(), key)) {
            return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        if (syncOperator.renameField(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, key)) {
            showStatus("Adding new key and value");
        }
    }

    @Override
    public void onFieldRemoved(DocumentNode field) {
        if (isDisposed()) {
            return;
        }
        activeView.updateNode(field);
	}

    public void updateNode(DocumentNode container) {
        if (isDisposed()) {
            return;
        }
        // Removes the field locally from its object parent and refreshes that parent's row. Fields
        // whose parent is not an ObjectNode are left alone.
        DocumentNode containerField = container.getParent();
        if (containerField == null || !(containerField instanceof ObjectNode)) {
            return;
        }
        ObjectNode objectField = (ObjectNode) containerField;
        objectField.removeField(container);
        updateRow(objectField, FieldChangeEvent.FIELD_REMOVED);
    }

    public void updateRow(DocumentNode field, FieldChangeEvent change) {
        if (isDisposed()) {
            return;
        }
        // Refreshes the row in the active pane, then reselects the field in both trees so the
        // selections stay paired.
        activeView.updateRow(field, change);
        selectFieldNode(field);
    }

    @Override
    public void asyncExecOnUiThread(Runnable runnable) {
        // Drops the runnable once this composite or its display is disposed.
        if (isDisposed()) {
            return;
        }
        if (getDisplay().isDisposed()) {
            return;
        }
        getDisplay().asyncExec(runnable);
	}

	@Override
	public void resetBusyState() {
		if (isDisposed()) {
            return;
        }
		// Stops a status still waiting to appear. Raising the counter also voids one that has
		// already been queued on the UI thread.
		if (statusThread != null) {
			statusThread.interrupt();
		}
        statusSequence++; // statuses that have not been set, won't be set.
        statusLabel.setText("");
        progressBar.setVisible(false);
        statusToolBar.setVisible(false);
        statusComposite.layout(true);
        // Busy is cleared before the next queued step runs, so that step's own busy checks pass.
        // The entry is removed before it runs, so a reset triggered inside it moves on to the next
        // entry.
        busy = false;
        currentOperation = null;

		if (pendingOperations.size() > 0) {
			pendingOperations.remove(0).run();
		}
	}

	public void showError(String message, String exceptionMessage) {
		if (isDisposed()) {
            return;
        }
		// Resets the busy state in every case, but opens a dialog only when there is a non-empty
		// exception message.
		resetBusyState();
		if (!Strings.isNullOrEmpty(exceptionMessage)) {
			Dialogs.openInformation(getShell(), message, exceptionMessage);
		}
	}

	@Override
	public void showExceptionWithRefresh(String title, Throwable exception) {
		if (isDisposed()) {
            return;
        }
		// Queued steps are dropped before the reset, so no further copies start after a failure.
		// Choosing "Refresh View" (button 0) reloads the current page. A null exception only
		// resets.
		pendingOperations.clear();
		resetBusyState();
		if (exception != null) {
			int res = MessageBoxDialog.openMessageBox(getShell(),
					Strings.isNullOrEmpty(title) ? "Operation Failed" : title,
					ExceptionMessages.formatWithCause("", exception),
					MessageBoxDialog.builder()
						.setKind(MessageType.ERROR)
						.setButtons("Refresh View", IDialogConstants.CLOSE_LABEL)
						.setShowCopy(true));
			if (res == 0) {
				refresh();
			}
		}
	}

	public void onDocumentChanged(final RootDocument documentData) {
    	// Ignored until the panes exist.
    	if (activeView == null) {
    		return;
    	}
		refreshDocumentRows(documentData);
    }

    @Override
	public void onValueUpdateError(DocumentNode docNode, final Object oldValue, Throwable exception) {
        if (isDisposed()) {
            return;
        }
        // Shows the error, restores the old value in the tree and ends the busy state.
        Dialogs.showErrorWithException(getShell(), "Update error", "Couldn't store value in field '" + docNode.getPath() + "'", exception);
		docNode.setValue(oldValue);
		activeView.updateNode(docNode);
        resetBusyState();
    }

    @Override
	public void onRenameError(DocumentNode docNode, final String oldKey, Throwable exception) {
        if (isDisposed()) {
            return;
        }
        // Restores the old name locally and refreshes the node.
        Dialogs.showErrorWithException(getShell(), "Rename error", "Couldn't rename field to '" + docNode.getPath() + "'", exception);
		docNode.setName(oldKey);
		activeView.updateNode(docNode);
	}

	@Override
	public void onDocumentReplaced(final RootDocument oldDoc, final RootDocument newDoc) {
		// The replacement keeps the old document's display name.
		newDoc.setName(oldDoc.getName());
		activeView.replaceDocument(oldDoc, newDoc);
	}

	@Override
	public void refreshDocument(RootDocument newDocument) {
		activeView.refreshDocument(newDocument);
	}

    @Override
	public DocumentGroup getDocumentList() {
		// Always null; the page's documents are kept in sourceDocuments and targetDocuments.
		return null;
	}

    @Override
	public SyncTarget getSortHelper() {
		return this;
	}

    // The actions of the docs view listener, run by this view's own operations.

    @Override
    public void beginEdit() {
        refreshSelectionState();
    }

    @Override
    public void deleteCurrentDocument() {
        deleteDocument();
    }

    @Override
    public void addFieldOrElement() {
        addField();
    }

    @Override
    public void renameSelectedField() {
        renameKey();
    }

    @Override
    public void deleteNode() {
        removeNode();
    }

    @Override
    public void editNodeValue() {
        editValue();
    }

    @Override
    public void addColumnValue() {
        addTableField();
    }

    @Override
    public void redoEdit() {
        // Maps to addElementInTableView, which throws UnsupportedOperationException.
        addElementInTableView();
    }

    @Override
    public void copySelectionAs(CopyMode mode) {
        copyToClipboard(mode);
    }

    @Override
    public void onFieldAdded(DocumentNode node) {
        if (isDisposed()) {
            return;
        }
        activeView.updateNode(node);
    }

    @Override
    public void onFieldChanged(DocumentNode node, FieldChangeEvent change) {
        updateRow(node, change);
    }

    @Override
    public void onDocumentAdded(RootDocument document) {
        onDocumentChanged(document);
    }

    @Override
    public void syncNode(DocumentNode node) {
        selectFieldNode(node);
    }

    /**
     * Redrawing is suspended while both trees expand, and the finally block turns it back on even
     * if expansion fails. The overlay is repainted afterwards because every connector has moved.
     */
    public void expandAll() {
    	sourceView.getTreeView().getTree().setRedraw(false);
    	targetView.getTreeView().getTree().setRedraw(false);
    	try {
            sourceView.getTreeView().getTreeViewer().expandAll();
            targetView.getTreeView().getTreeViewer().expandAll();
    	} finally {
    		sourceView.getTreeView().getTree().setRedraw(true);
    		targetView.getTreeView().getTree().setRedraw(true);
    	}
    	sourceView.getTreeView().getTree().redraw();
    	targetView.getTreeView().getTree().redraw();
        diffOverlay.redraw();
    }

    public void collapseAll() {
    	sourceView.getTreeView().getTree().setRedraw(false);
    	targetView.getTreeView().getTree().setRedraw(false);
    	try {
            sourceView.getTreeView().getTreeViewer().collapseAll();
            targetView.getTreeView().getTreeViewer().collapseAll();
    	} finally {
    		sourceView.getTreeView().getTree().setRedraw(true);
    		targetView.getTreeView().getTree().setRedraw(true);
    	}
    	sourceView.getTreeView().getTree().redraw();
    	targetView.getTreeView().getTree().redraw();
        diffOverlay.redraw();
    }

	@Override
    public void refresh() {
		// Reloads the current page with the stored start and size fields.
		loadPage(pageStart, pageSize);
    }

    public void addDocument() {
    	throw new UnsupportedOperationException("Add document not supported in SyncViewContainer.");
	}

    /**
     * For a root, refreshDocumentRows rebuilds the pair and selects it in both trees. For a field,
     * selectFieldNode does the same for the field's path.
     */
    public void selectInBothTrees() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        if (activeView == null) {
            return;
        }
        DocumentNode node = activeView.getSelectedNode();
        if (node == null) {
        	return;
        }
        if (node instanceof RootDocument) {
            refreshDocumentRows((RootDocument) node);
            return;
        }
        selectFieldNode(node);
    }

    public void deleteDocument() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocumentNode node = activeView.getSelectedDocumentNode();
        // Deletion needs a document with side metadata and a root; anything else is ignored.
        if (node == null || node.getMetadata() == null || node.getRoot() == null) {
            return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        RootDocument document = node.getRoot();
        // The callback runs its UI work through asyncExecOnUiThread. A null argument means
        // success: moveDocument removes or rebuilds the row, and the pane is refreshed. Any other
        // value is shown as an error with a refresh option. The busy state is reset in both cases.
        if (DocumentsViewBase.deleteDocument(conn, collection.getDatabaseName(), collection.getCollectionName(), this, document, syncOperator, valueFormatter, getShell(), e ->
                { if (isDisposed()) return; asyncExecOnUiThread(() -> {
                           if (e == null) {
                               moveDocument(document);
                               refreshDocument(null);
                           } else {
                        	   showExceptionWithRefresh("Failed to delete document", (Throwable) e);
                           }
                           resetBusyState();
                       });
                }
            )) {
            showStatus("Deleting document");
        }
    }

    public void editValue() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocumentNode node = activeView.getSelectedNode();
        if (node == null) {
        	return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        if (DocumentsViewBase.editValueWithDialog(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, null, getShell(), syncOperator, valueFormatter, syncOperator.getEditorFactory())) {
            showStatus("Editing value of '" + node.getPath() + "'");
        }
	}

	/**
	 * Copies the counterpart of the selected node, so location names the side the data comes from.
	 * For TARGET, the selection in the source pane is followed through its cursor to a target
	 * document, and that document is copied to the source side. A selected root needs a
	 * RootDocument cursor; for a field, the root of its cursor is used.
	 */
	public void copyDocumentFrom(CopyDirection location) {
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		RootDocument document = null;
		if (container.getSelectedNode() instanceof RootDocument) {
			if (container.getSelectedNode().getCursor() instanceof RootDocument) {
				document = (RootDocument) container.getSelectedNode().getCursor();
			}
		} else {
			if (container.getSelectedNode() != null && container.getSelectedNode().getCursor() != null) {
				document = container.getSelectedNode().getCursor().getRoot();
			}
		}
		if (document == null) {
			return;
		}
        copyDocument(document, location.getOppositeLocation(), true, true);
	}

	/**
	 * Copies the selected document itself, so location is the destination. For TARGET, the root of
	 * the source pane's selection is copied from source to target.
	 */
	public void copyDocumentInto(CopyDirection location) {
		if (location == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		RootDocument document = null;
		if (container.getSelectedNode() instanceof RootDocument) {
			document = (RootDocument) container.getSelectedNode();
		} else {
			if (container.getSelectedNode() != null) {
				document = container.getSelectedNode().getRoot();
			}
		}
		if (document == null) {
			return;
		}
        copyDocument(document, location, true, true);
	}

	/**
	 * Sorts the rows for a bulk sync from the given side. Visible DIFFERING rows become id pairs
	 * in either direction. The second list holds ids that exist only on the side being copied
	 * from, and the third holds ids only on the destination side. syncAllItems reads them in that
	 * order. Example with location SOURCE and rows A DIFFERING, B SOURCE_ONLY and C TARGET_ONLY,
	 * all visible: the pairs are [A], the second list is [B's source id] and the third is [C's
	 * target id].
	 */
	private MutableTriple collectSyncPairs(CopyDirection location) {
		List<t3.utils.docloc.SyncPair> rows = new ArrayList<>();
		List<Object> noSourceButTarget = new ArrayList<>();
		List<Object> sourceButNoTarget = new ArrayList<>();
		for (SyncPair pair : this.rows) {
			if (pair.getDiffType() == DiffType.DIFFERING && visibleStatuses.contains(DiffType.DIFFERING)) {
				rows.add(new t3.utils.docloc.SyncPair(pair.getLeftValue(), pair.getRightValue()));
			} else if (location == CopyDirection.SOURCE) {
				if (pair.getDiffType() == DiffType.SOURCE_ONLY && visibleStatuses.contains(DiffType.SOURCE_ONLY)) {
					sourceButNoTarget.add(pair.getLeftValue());
				} else if (pair.getDiffType() == DiffType.TARGET_ONLY && visibleStatuses.contains(DiffType.TARGET_ONLY)) {
					noSourceButTarget.add(pair.getRightValue());
				}
			} else if (location == CopyDirection.TARGET) {
				if (pair.getDiffType() == DiffType.TARGET_ONLY && visibleStatuses.contains(DiffType.TARGET_ONLY)) {
					sourceButNoTarget.add(pair.getRightValue());
				} else if (pair.getDiffType() == DiffType.SOURCE_ONLY && visibleStatuses.contains(DiffType.SOURCE_ONLY)) {
					noSourceButTarget.add(pair.getLeftValue());
				}
			}
		}
		return new MutableTriple(rows, sourceButNoTarget, noSourceButTarget);
	}

	/**
	 * Copies each selected node of the given pane to the other side. Several items ask once for
	 * confirmation, then run without their own dialogs or status. Each item is queued as a step,
	 * and a final step for multiple items refreshes the selection state and the pane.
	 * resetBusyState then starts the first step. A single item still shows its own dialog inside
	 * its step.
	 */
	public void copySelectedItems(CopyDirection location) {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		List<DocumentNode> selection = (location == CopyDirection.SOURCE ? sourceView : targetView).getSelectedFields();
		if (selection.size() == 0) {
			return;
		}
		boolean multiCopy = selection.size() > 1;
		if (multiCopy && new RetainIdDialog(getShell(), "Copy Selected Items", null,
                "Copy selected items from " + (location == CopyDirection.SOURCE ? "source to target?" : "target to source?"),
                MessageDialog.QUESTION, new String[] { "Copy", "Cancel" }, 0, location.getOppositeLocation()).open() != 0) {
			return;
		}
		for (DocumentNode node : selection) {
			if (node instanceof RootDocument) {
				// Roots become document copies, array elements become trailing-element copies and
				// all other nodes become field copies. Each is aimed at the opposite side.
				pendingOperations.add(() -> copyDocument((RootDocument) node, location.getOppositeLocation(), !multiCopy, !multiCopy));
			} else if (node.getParent() instanceof ArrayNode) {
				pendingOperations.add(() -> copyArrayElements(node, location.getOppositeLocation(), !multiCopy, !multiCopy));
			} else {
				pendingOperations.add(() -> copyField(node, location.getOppositeLocation(), !multiCopy, !multiCopy));
			}
		}
		if (pendingOperations.size() == 0) {
			return;
		}
		if (multiCopy) {
			pendingOperations.add(() -> {
				refreshSelectionState();
				refreshDocument(null);
			});
		}
		resetBusyState();
	}

	/**
	 * Warns that a whole-document sync writes every field, even those hidden by the projection.
	 * Returns the user's confirmation.
	 */
	private boolean confirmProjection() {
		String message = "Your current comparison results have an active field projection in place.\n\n" +
		             "Please be aware that synchronizing entire documents will synchronize all document fields, " +
		             "including those not visible in your current projection.\n\n" +
		             "If you want to synchronize projected fields only, please select those fields individually.";
		return Dialogs.openConfirm(getShell(), "Projection Active", message);
	}

	/**
	 * Copies from the given side to the other in bulk. Nothing is done when all three lists are
	 * empty. The dialog decides which parts are kept. Unchecking "copy differing" drops the pairs.
	 * "Copy no match" adds the from-only ids as one-sided pairs, (id, null) from source or (null,
	 * id) from target. Unless "remove no match" is checked, the destination-only ids are not
	 * removed. Example: 3 pairs and 2 removals give the status "Copying 5 documents from source to
	 * target".
	 */
	void syncAllItems(CopyDirection location) {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		MutableTriple copyRowsPair = collectSyncPairs(location);
		List<t3.utils.docloc.SyncPair> copyRows = (List<t3.utils.docloc.SyncPair>) copyRowsPair.first;
		List<Object> noSourceButTarget = (List<Object>) copyRowsPair.second;
		List<Object> sourceButNoTarget = (List<Object>) copyRowsPair.third;
		if (copyRows.size() == 0 && noSourceButTarget.size() == 0 && sourceButNoTarget.size() == 0) {
			Dialogs.openInformation(getShell(), "Copy All", "There is nothing to synchronize.");
			return;
		}
		if (hasQueryFilter() && !confirmProjection()) {
			return;
		}
		boolean retainId = confirmCopy;
		{
			SyncDialog dialog = new SyncDialog(getShell(), location, copyRows.size(), noSourceButTarget.size(), sourceButNoTarget.size());
	        if (dialog.open() != 0) {
	        	return;
	        }
			retainId = dialog.isRetainId();
			if (!dialog.isCopyDiffering()) {
				copyRows.clear();
			}
			if (dialog.isCopyNoMatch()) {
				for (Object id : noSourceButTarget) {
					if (location == CopyDirection.SOURCE) {
						copyRows.add(new t3.utils.docloc.SyncPair(id, null));
					} else {
						copyRows.add(new t3.utils.docloc.SyncPair(null, id));
					}
				}
			}
			if (!dialog.isRemoveNoMatch()) {
				sourceButNoTarget.clear();
			}
		}
		MongoConnection fromConnection;
		MongoConnection toConnection;
		CollectionConfig fromCollection;
		CollectionConfig toCollection;
		// Collections are taken from the first row. The list is non-empty here because at least
		// one list above was filled from it.
		if (CopyDirection.SOURCE.equals(location)) {
			fromConnection = sourceConnection;
			toConnection = targetConnection;
			fromCollection = rows.get(0).getLeftKey();
			toCollection = rows.get(0).getRightKey();
		} else {
			fromConnection = targetConnection;
			toConnection = sourceConnection;
			fromCollection = rows.get(0).getRightKey();
			toCollection = rows.get(0).getLeftKey();
		}
        currentOperation = syncOperator.mergeDocuments((List) copyRows, (List) sourceButNoTarget, location, retainId, fromConnection, fromCollection.getDatabaseName(), fromCollection.getCollectionName(),
                                                                          toConnection, toCollection.getDatabaseName(), toCollection.getCollectionName(), this, true, true);
        showStatus("Copying " + (copyRows.size() + sourceButNoTarget.size()) + " documents from " + (CopyDirection.SOURCE.equals(location) ? "source to target" : "target to source"));
	}

	/**
	 * Copies one document to the given destination. The document must be on the other side, so for
	 * TARGET the source index is used. Its row supplies both ids of the pair. When the destination
	 * is SOURCE, the source and target variables are swapped so they always mean copy-from and
	 * copy-to. mergeDocuments receives the opposite location, the side copied from, as in
	 * syncAllItems. Without a dialog, retainId keeps the confirmCopy default.
	 */
	private void copyDocument(RootDocument document, CopyDirection location, boolean showDialog, boolean showStatus) {
		CollectionConfig fromCollection = findLeftCollection(document, CopyDirection.TARGET.equals(location));
		if (fromCollection == null) {
			return;
		}
		CollectionConfig toCollection = findRightCollection(document, CopyDirection.TARGET.equals(location));
		if (toCollection == null) {
			return;
		}
		Map<Object, SyncPair> rowsById = CopyDirection.TARGET.equals(location) ? sourceRowsById : targetRowsById;
		SyncPair pair = rowsById.get(document.getIdValueAs(valueFormatter));
		if (pair == null) {
			return;
		}
		t3.utils.docloc.SyncPair copyPair = new t3.utils.docloc.SyncPair(pair.getLeftValue(), pair.getRightValue());
		CollectionConfig sourceCollection, targetCollection;
		MongoConnection sourceConn, targetConn;
		if (CopyDirection.TARGET.equals(location)) {
			sourceCollection = fromCollection;
			targetCollection = toCollection;
			sourceConn = sourceConnection;
			targetConn = targetConnection;
		} else {
			sourceCollection = toCollection;
			targetCollection = fromCollection;
			sourceConn = targetConnection;
			targetConn = sourceConnection;
		}
		Object treeViewSubkeyValue = document.getIdValueAs(valueFormatter);
		if (treeViewSubkeyValue == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Cannot copy document", "_id field is currently excluded.");
			}
			return;
		}
		if (hasQueryFilter() && !confirmProjection()) {
			return;
		}
		boolean retainId = confirmCopy;
		if (showDialog) {
			String message = "Copy document with _id '" + valueFormatter.formatValue(treeViewSubkeyValue, false) + "'\n" +
				             "from " + (CopyDirection.TARGET.equals(location) ? "source" : "target") + " '" + sourceCollection.getDatabaseName() + "." + sourceCollection.getCollectionName() + "'\n" +
				             "to " + (CopyDirection.TARGET.equals(location) ? "target" : "source") + " '" + targetCollection.getDatabaseName() + "." + targetCollection.getCollectionName() + "' ?";
			RetainIdDialog dialog = new RetainIdDialog(getShell(), "Copy Document", null, message,
			                                           MessageDialog.QUESTION, new String[] { "Copy", "Cancel" }, 0, location);
			if (dialog.open() != 0) {
				return;
			}
			retainId = dialog.isRetainId();
		}
		List<t3.utils.docloc.SyncPair> copyRows = new ArrayList<>();
		copyRows.add(copyPair);
		currentOperation = syncOperator.mergeDocuments((List) copyRows, null, location.getOppositeLocation(), retainId, sourceConn, sourceCollection.getDatabaseName(), sourceCollection.getCollectionName(),
		                                                                                                       targetConn, targetCollection.getDatabaseName(), targetCollection.getCollectionName(), this, false, showStatus);
		// Shown without delay, so the status appears at once.
		showDelayedStatus("Synchronizing document '" + document.resolveWith(valueFormatter) + "' from " + (CopyDirection.TARGET.equals(location) ? "source to target" : "target to source"), false);
	}

	/**
	 * Copies the counterpart of the selected node, so location names the side the data comes from.
	 * A counterpart whose match mode is in ONE_SIDE_ONLY is replaced by findMatchRoot before the
	 * copy. The destination passed on is the opposite of location.
	 */
	public void copyNodeFrom(CopyDirection location) {
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		DocumentNode selectedNode = container.getSelectedNode();
		if (selectedNode == null) {
			return;
		}
		DocumentNode node = selectedNode.getCursor();
		if (node == null) {
			return;
		}
		if (DiffType.ONE_SIDE_ONLY.contains(node.getMatchMode())) {
			node = node.findMatchRoot();
		}
		copyField(node, location.getOppositeLocation(), true, true);
	}

	/**
	 * Copies the selected node itself to location. A node whose match mode is in ONE_SIDE_ONLY is
	 * replaced by findMatchRoot first.
	 */
	public void copyNodeInto(CopyDirection location) {
		if (location == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		DocumentNode selectedNode = container.getSelectedNode();
		if (selectedNode == null) {
			return;
		}
		DocumentNode node = selectedNode;
		if (DiffType.ONE_SIDE_ONLY.contains(node.getMatchMode())) {
			node = node.findMatchRoot();
		}
		copyField(node, location, true, true);
	}

	/**
	 * Returns the id of the matching document on the destination side, or null when there is no
	 * row or that side has no id. Example: destination TARGET and a row (7, 9) give 9 for source
	 * id 7.
	 */
	private Object findCounterpartId(Object treeViewSubkeyValue, CopyDirection location) {
		Object counterValue = null;
		if (CopyDirection.TARGET.equals(location)) {
			SyncPair pair = sourceRowsById.get(treeViewSubkeyValue);
			if (pair != null) {
				counterValue = pair.getRightValue();
			}
		} else {
			SyncPair pair = targetRowsById.get(treeViewSubkeyValue);
			if (pair != null) {
				counterValue = pair.getLeftValue();
			}
		}
		return counterValue;
	}

	/**
	 * Copies one field into the matching document on the destination side. It stops when either
	 * collection, the field's root, the root's id or the counterpart id is missing. Messages for
	 * these stops appear only when showDialog is true. The status appears only if the operator
	 * accepted the copy.
	 */
	private void copyField(DocumentNode node, CopyDirection location, boolean showDialog, boolean showStatus) {
		CollectionConfig fromCollection = findLeftCollection(node, CopyDirection.TARGET.equals(location));
		if (fromCollection == null) {
			return;
		}
		CollectionConfig toCollection = findRightCollection(node, CopyDirection.TARGET.equals(location));
		if (toCollection == null) {
			return;
		}
		CollectionConfig sourceCollection, targetCollection;
		MongoConnection sourceConn, targetConn;
		if (CopyDirection.TARGET.equals(location)) {
			sourceCollection = fromCollection;
			targetCollection = toCollection;
			sourceConn = sourceConnection;
			targetConn = targetConnection;
		} else {
			sourceCollection = toCollection;
			targetCollection = fromCollection;
			sourceConn = targetConnection;
			targetConn = sourceConnection;
		}
		RootDocument document = node.getRoot();
		if (document == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy field", "The field's document is currently excluded.");
			}
			return;
		}
		Object treeViewSubkeyValue = document.getIdValueAs(valueFormatter);
		if (treeViewSubkeyValue == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy field", "_id field of the field's document is currently excluded.");
			}
			return;
		}
		Object counterValue = findCounterpartId(treeViewSubkeyValue, location);
		if (counterValue == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy field", "Couldn't determine _id of destination document.");
			}
			return;
		}
		if (showDialog) {
			String message = "Copy field '" + node.getPath() + "'\n" +
		                     "in " + (CopyDirection.TARGET.equals(location) ? "source" : "target") + " document with _id '" + valueFormatter.formatValue(treeViewSubkeyValue, false) + "'\n" +
		                     "in " + sourceCollection.getDatabaseName() + "." + sourceCollection.getCollectionName() + "\n" +
		                     "to " + (CopyDirection.TARGET.equals(location) ? "target" : "source") + " document with _id '" + valueFormatter.formatValue(counterValue, false) + "'\n" +
		                     "in " + targetCollection.getDatabaseName() + "." + targetCollection.getCollectionName() + " ?";
	        if (Dialogs.showButtons(getShell(), "Copy Field", message,
	                                    MessageDialog.QUESTION, new String[] { "Copy &Field", "&Cancel" }, 0) != 0) {
	            return;
	        }
		}
		if (syncOperator.copyField(node, location, counterValue, sourceConn, sourceCollection.getDatabaseName(), sourceCollection.getCollectionName(),
		                                                         targetConn, targetCollection.getDatabaseName(), targetCollection.getCollectionName(), this, showStatus)) {
			showStatus("Copying field '" + node.getPath() + "' from " + (CopyDirection.TARGET.equals(location) ? "Source to Target" : "Target to Source"));
		}
	}

	/**
	 * Copies from the counterpart of the selected node, whose parent must be an array. The
	 * destination is the opposite of location.
	 */
	public void copyElementsFrom(CopyDirection location) {
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		DocumentNode selectedNode = container.getSelectedNode();
		if (selectedNode == null) {
			return;
		}
		DocumentNode node = selectedNode.getCursor();
		if (node == null) {
			return;
		}
		if (!(node.getParent() instanceof ArrayNode)) {
			return;
		}
        copyArrayElements(node, location.getOppositeLocation(), true, true);
	}

	/**
	 * Copies from the selected node itself to location; its parent must be an array.
	 */
	public void copyElementsInto(CopyDirection location) {
		if (location == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
		DocsViewComposite container = CopyDirection.TARGET.equals(location) ? sourceView : targetView;
		DocumentNode selectedNode = container.getSelectedNode();
		if (selectedNode == null) {
			return;
		}
		DocumentNode node = selectedNode;
		if (!(node.getParent() instanceof ArrayNode)) {
			return;
		}
        copyArrayElements(node, location, true, true);
	}

	/**
	 * Copies the elements at the end of an array that has a counterpart array on the other side.
	 * The collections are looked up through the array node. The id checks and messages follow
	 * copyField, and the confirmation names the first and last element copied.
	 */
	private void copyArrayElements(DocumentNode node, CopyDirection location, boolean showDialog, boolean showStatus) {
		if (!(node.getParent() instanceof ArrayNode) || !(node.getParent().getCursor() instanceof ArrayNode)) {
			return;
		}
		ArrayNode array = (ArrayNode) node.getParent();
		List<DocumentNode> toCopy = collectArrayElements(array);
		if (toCopy.isEmpty()) {
			return;
		}
		CollectionConfig fromCollection = findLeftCollection(array, CopyDirection.TARGET.equals(location));
		if (fromCollection == null) {
			return;
		}
		CollectionConfig toCollection = findRightCollection(array, CopyDirection.TARGET.equals(location));
		if (toCollection == null) {
			return;
		}
		CollectionConfig sourceCollection, targetCollection;
		MongoConnection sourceConn, targetConn;
		if (CopyDirection.TARGET.equals(location)) {
			sourceCollection = fromCollection;
			targetCollection = toCollection;
			sourceConn = sourceConnection;
			targetConn = targetConnection;
		} else {
			sourceCollection = toCollection;
			targetCollection = fromCollection;
			sourceConn = targetConnection;
			targetConn = sourceConnection;
		}
		if (toCopy.isEmpty()) {
			return;
		}
		RootDocument document = toCopy.get(0).getRoot();
		if (document == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "The elements' document is currently excluded.");
			}
			return;
		}
		Object treeViewSubkeyValue = document.getIdValueAs(valueFormatter);
		if (treeViewSubkeyValue == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "_id field of the elements' document is currently excluded.");
			}
			return;
		}
		Object counterValue = findCounterpartId(treeViewSubkeyValue, location);
		if (counterValue == null) {
			if (showDialog) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "Couldn't determine _id of destination document.");
			}
			return;
		}
		if (showDialog) {
			String message = (toCopy.size() > 1 ? "Copy elements '" + toCopy.get(0).getPath() + "' through '" + toCopy.get(toCopy.size() - 1).getPath() + "'\n" : "Copy element '" + toCopy.get(0).getPath() + "'\n") +
		                     "in " + (CopyDirection.TARGET.equals(location) ? "source" : "target") + " document with _id '" + valueFormatter.formatValue(treeViewSubkeyValue, false) + "'\n" +
		                     "in " + sourceCollection.getDatabaseName() + "." + sourceCollection.getCollectionName() + "\n" +
		                     "to " + (CopyDirection.TARGET.equals(location) ? "target" : "source") + "  document with _id '" + valueFormatter.formatValue(counterValue, false) + "'\n" +
		                     "in " + targetCollection.getDatabaseName() + "." + targetCollection.getCollectionName() + "' ?";
			if (Dialogs.showButtons(getShell(), "Copy Array Elements", message,
			        MessageDialog.QUESTION, new String[] { "Copy &Elements", "&Cancel" }, 0) != 0) {
				return;
			}
		}
		if (syncOperator.copyArrayElements(toCopy, location, counterValue, sourceConn, sourceCollection.getDatabaseName(), sourceCollection.getCollectionName(),
		                                                          targetConn, targetCollection.getDatabaseName(), targetCollection.getCollectionName(), this, showStatus)) {
			showStatus("Copying " + toCopy.size() + " additional elements from " + (CopyDirection.TARGET.equals(location) ? "Source to Target" : "Target to Source"));
		}
	}

	/**
	 * Finds where the trailing elements begin by walking the counterpart array back from its end
	 * while elements are in ONE_SIDE_ONLY. It then copies this array's elements from that index to
	 * its end. Example: a counterpart whose modes are matched, matched, matched, one-side,
	 * one-side stops at index 3, so elements 3 and 4 of this array are copied.
	 */
	private List<DocumentNode> collectArrayElements(ArrayNode array) {
		ArrayNode counterpartArray = (ArrayNode) array.getCursor();
		int firstIndex = counterpartArray.childCount();
		for (; firstIndex > 0; --firstIndex) {
			DocumentNode counterpart = counterpartArray.getElement(firstIndex - 1);
			if (!DiffType.ONE_SIDE_ONLY.contains(counterpart.getMatchMode())) {
				break;
			}
		}
		List<DocumentNode> toCopy = new ArrayList<>(array.childCount() - counterpartArray.childCount());
		for (int i = firstIndex; i < array.childCount(); ++i) {
			DocumentNode copying = array.getElement(i);
			toCopy.add(copying);
		}
		return toCopy;
	}

	public void refreshSelectionState() {
		// Rebuilds every document row of the active pane, then reselects the previously selected
		// document in both trees by its key and path.
		RootDocument selectedItem = activeView.getSelectedDocument();
		for (RootDocument document : activeView.getDocuments().getDocuments()) {
			refreshDocumentRows(document);
		}
		if (selectedItem != null) {
			selectFieldItem(sourceView.getTreeView().getTree().getItems(), selectedItem, sourceView.getTreeView().getTree());
			selectFieldItem(targetView.getTreeView().getTree().getItems(), selectedItem, targetView.getTreeView().getTree());
		}
		redrawOverlay();
	}

	public void refreshDocumentRows(RootDocument document) {
		// The document's metadata picks the index used to find its row. After the rebuild, the new
		// source and target documents are selected in their trees.
		DocumentPair pair = syncDocumentRow(document, CopyDirection.SOURCE.equals(document.getMetadata()));
		if (pair == null) {
			return;
		}
		selectItem(sourceView.getTreeView().getTree().getItems(), pair.getSource(), sourceView.getTreeView().getTree());
		selectItem(targetView.getTreeView().getTree().getItems(), pair.getTarget(), targetView.getTreeView().getTree());
		redrawOverlay();
	}

	public void refreshDocumentByKey(Object treeViewSubkeyValue, CopyDirection location) {
		DocumentGroup documentGroup = CopyDirection.SOURCE.equals(location) ? sourceView.getDocuments() : targetView.getDocuments();
		// Looks up a document of the current page by key on the given side; an unknown key is
		// ignored.
		RootDocument document = documentGroup.findByKey(treeViewSubkeyValue, valueFormatter);
		if (document != null) {
			refreshDocumentRows(document);
		}
	}

	void selectItem(TreeItem[] items, Object selectedItem, Tree tree) {
		TreeItem treeItem = TreeItemUtils.findItemByData(items, selectedItem);
		if (treeItem != null) {
			tree.setSelection(treeItem);
		}
	}

	/**
	 * Records the new id that a copy gave the counterpart of document oldId on dataLocation's
	 * side. The row becomes IDENTICAL, its other-side value is replaced, and the other index is
	 * re-keyed. Example: SOURCE_ONLY row (7, null) and onIdChanged(7, SOURCE, 12) give row (7, 12)
	 * with targetRowsById[12] pointing to it.
	 */
	public void onIdChanged(Object oldId, CopyDirection dataLocation, Object newId) {
		boolean oldQueryLeftId = CopyDirection.SOURCE.equals(dataLocation);
		Map<Object, SyncPair> oldMap = oldQueryLeftId ? sourceRowsById : targetRowsById;
		Map<Object, SyncPair> newMap =  oldQueryLeftId ? targetRowsById : sourceRowsById;
		SyncPair match = oldMap.get(oldId);
		if (match == null) {
			return;
		}
		Object counterId;
		if (oldQueryLeftId) {
			counterId = match.getRightValue();
			match.setRightValue(newId);
		} else {
			counterId = match.getLeftValue();
			match.setLeftValue(newId);
		}
		match.setDiffType(DiffType.IDENTICAL);
		if (counterId != null) {
			newMap.remove(counterId);
		}
		if (newId != null) {
			newMap.put(newId, match);
		}
	}

	/**
	 * Removes the row found by the id on dataLocation's side from the list and from both indexes.
	 */
	public void removeRow(Object id, CopyDirection dataLocation) {
		boolean oldQueryLeftId = CopyDirection.SOURCE.equals(dataLocation);
		Map<Object, SyncPair> oldMap = oldQueryLeftId ? sourceRowsById : targetRowsById;
		SyncPair match = oldMap.get(id);
		if (match == null) {
			return;
		}
		rows.remove(match);
		if (match.getLeftValue() != null) {
			sourceRowsById.remove(match.getLeftValue());
		}
		if (match.getRightValue() != null) {
			targetRowsById.remove(match.getRightValue());
		}
	}

	/**
	 * Rebuilds one document pair in place and returns it. The pair is null when the document is
	 * not on the current page, has no row or has no tree item. A null metadata is logged and
	 * treated as the target side. Expanded entries are captured before the viewers refresh and
	 * then re-expanded.
	 */
	private DocumentPair syncDocumentRow(RootDocument document, boolean oldQueryLeftId) {
		Map<Object, SyncPair> oldMap = oldQueryLeftId ? sourceRowsById : targetRowsById;
		if (document == null) {
			Logger.debug("Document is null.");
			return null;
		}
		if (document.getMetadata() == null) {
			Logger.debug("Document location is null.");
		}
		int docIndex = (CopyDirection.SOURCE.equals(document.getMetadata()) ? sourceDocuments : targetDocuments).indexOf(document);
		if (docIndex < 0) {
			return null;
		}
		SyncPair row = oldMap.get(document.getIdValueAs(valueFormatter));
		if (row == null) {
			return null;
		}
		TreeItem treeItem = TreeItemUtils.findItemByData((CopyDirection.SOURCE.equals(document.getMetadata()) ? sourceView : targetView).getTreeView().getTree().getItems(), document);
		if (treeItem == null) {
			return null;
		}
		List<Container> entries = TreeItemUtils.getExpandedEntries(new TreeItem[] { treeItem });
		// Replaces the pair at the same index in both groups, so the two sides stay aligned.
		DocumentPair buildPair = buildPair(docIndex, row);
		sourceView.getTreeView().getTreeViewer().refresh();
		targetView.getTreeView().getTreeViewer().refresh();
		refreshTreeItems(entries, row);
		return buildPair;
	}

	private void refreshTreeItems(List<Container> entries, SyncPair row) {
		for (Container node : entries) {
			// For each previously expanded entry, both trees are searched by the row's id and the
			// entry's path. The source tree uses the left value unless the row is TARGET_ONLY, and
			// the target tree uses the right value unless the row is SOURCE_ONLY.
			setItemExpanded(node, row.getDiffType() == DiffType.TARGET_ONLY ? row.getRightValue() : row.getLeftValue(), sourceView.getTreeView().getTreeViewer(), true);
			setItemExpanded(node, row.getDiffType() == DiffType.SOURCE_ONLY ? row.getLeftValue() : row.getRightValue(), targetView.getTreeView().getTreeViewer(), true);
		}
	}

	/**
	 * Rebuilds the field's document row first, so the items being searched exist. Then it selects
	 * the field in both trees by the root's value and the field's path.
	 */
	public void selectFieldNode(DocumentNode field) {
		if (field == null) {
			Logger.debug("Field is null.");
			return;
		}
		RootDocument document = field.getRoot();
		if (document == null) {
			return;
		}
		syncDocumentRow(document, CopyDirection.SOURCE.equals(document.getMetadata()));
		selectFieldItem(sourceView.getTreeView().getTree().getItems(), field, sourceView.getTreeView().getTree());
		selectFieldItem(targetView.getTreeView().getTree().getItems(), field, targetView.getTreeView().getTree());
		redrawOverlay();
	}

	private void selectFieldItem(TreeItem[] items, DocumentNode field, Tree tree) {
		TreeItem treeItem = TreeItemUtils.findItemByKeyAndName(items, field.getRootValue(), field.getPath());
		if (treeItem != null) {
			tree.setSelection(treeItem);
		}
	}

	public void renameKey() {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocumentNode node = activeView.getSelectedNode();
        if (node == null) {
        	return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        if (DocumentsViewBase.renameFieldWithDialog(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, null, getShell(), syncOperator, valueFormatter, syncOperator.getEditorFactory())) {
            showStatus("Renaming key '" + node.getPath() + "'");
        }
    }

    public void addField() {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocumentNode node = activeView.getSelectedNode();
        if (node == null) {
        	return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        // Object nodes get a new-field dialog and array nodes a new-element dialog; other nodes do
        // nothing.
        if (node instanceof ObjectNode) {
	        String key = DocumentsViewBase.addFieldWithDialog(conn, collection.getDatabaseName(), collection.getCollectionName(), this, (ObjectNode) node, null, getShell(), syncOperator, valueFormatter, syncOperator.getEditorFactory());
	        if (key != null) {
	            showStatus("Adding field '" + key + "'");
	        }
        } else if (node instanceof ArrayNode) {
        	boolean added = DocumentsViewBase.addElementWithDialog(conn, collection.getDatabaseName(), collection.getCollectionName(), this, (ArrayNode) node, getShell(), syncOperator, valueFormatter, syncOperator.getEditorFactory());
	        if (added) {
	            showStatus("Adding element to '" + node.getPath() + "'");
	        }
        }
	}

    public void addElementInTableView() {
    	throw new UnsupportedOperationException("addElementInTableView not supported in SyncViewContainer.");
    }

	public void removeNode() {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocumentNode node = activeView.getSelectedNode();
        // Root documents cannot be removed here.
        if (node == null || node instanceof RootDocument) {
        	return;
        }
        CollectionConfig collection = collectionFor(node);
        MongoConnection conn = connectionFor(node);
        if (collection == null) {
        	return;
        }
        if (node.isArrayChild()) {
	        DocumentNode containerField = node.getParent();
	        if (containerField == null || !(containerField instanceof ArrayNode)) {
	            return;
	        }
	        ArrayNode arrayContainerField = (ArrayNode) containerField;
	        boolean removed;
	        // Middle elements are removed by name after confirmation. The first or last element is
	        // popped instead, from the end when it is the last. Example: in a one-element array,
	        // the node is both first and last, so it is popped from the end.
	        if (arrayContainerField.getFirst() != node && arrayContainerField.getLast() != node) {
	        	if (!DocumentsViewBase.confirmRemoveElement(getShell(), node.getName())) {
	                return;
	        	}
	            removed = syncOperator.removeArrayElement(conn, collection.getDatabaseName(), collection.getCollectionName(), this, arrayContainerField, node.getName());
	        } else {
	        	if (!DocumentsViewBase.confirmRemoveElementPosition(getShell(), arrayContainerField.getLast() == node)) {
	                return;
	        	}
	        	removed = syncOperator.popArrayElement(conn, collection.getDatabaseName(), collection.getCollectionName(), this, arrayContainerField, arrayContainerField.getLast() == node);
	        }
            if (removed) {
                showStatus("Removing element " + node.getName() + " from '" + arrayContainerField.getPath() + "'");
            }
        } else {
	        if (DocumentsViewBase.removeFieldWithDialog(conn, collection.getDatabaseName(), collection.getCollectionName(), this, node, getShell(), syncOperator)) {
	            showStatus("Removing key '" + node.getPath() + "'");
	        }
        }
	}

    @Override
	public void showErrorDialog(String title, String msg, Throwable exception) {
        if (isDisposed()) {
            return;
        }
		Dialogs.showErrorWithException(getShell(), title, msg, exception);
    }

    @Override
	public void showInfo(String title, String msg) {
        if (isDisposed()) {
            return;
        }
		Dialogs.openInformation(getShell(), title, msg);
	}

    @Override
	public void dropSelectedIndexes() {
	}

    public void copyToClipboard(CopyMode mode) {
		List<DocumentNode> selectedItems = activeView.getSelectedFields();
		if (selectedItems == null || selectedItems.isEmpty()) {
			return;
		}
		String content = null;
		// One node is copied in the chosen mode, several as a combined selection. The clipboard is
		// disposed right after use, and any failure is only logged.
		if (selectedItems.size() == 1) {
			DocumentNode node = selectedItems.get(0);
			content = syncOperator.copyNode(this, node, mode);
		} else {
			content = syncOperator.copySelection(this, selectedItems);
		}
		if (content != null) {
			try {
				Transfer transfer = TextTransfer.getInstance();
				Clipboard clipboard = new Clipboard(getDisplay());
				clipboard.setContents(new Object[] { content }, new Transfer[] { transfer });
				clipboard.dispose();
			} catch (Throwable e) {
				Logger.error("Failed to serialize to clipboard from tree: " + e.getMessage());
			}
		}
	}

    @Override
	public void copyDocuments() {
    }

    @Override
	public void pasteCopiedDocuments() {
    }

    public void addTableField() {
		if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        // Adds a value to an empty table cell. It needs a column, no selected node and a selected
        // document.
        TablePane tableView = activeView.getTableView();
        DocumentNode selection = tableView.getSelectedNode();
        DocumentNode parent = tableView.getSelectedDocumentNode();
        if (!tableView.getColumn().isPresent()) {
        	return;
        }
        DocsTableColumn column = (DocsTableColumn) tableView.getColumn().get();
        if (selection != null || parent == null) {
        	return;
        }
        FieldType type = column.getColumnType();
        StringBuilder message = new StringBuilder();
        List<DocumentNode> path = new ArrayList<>();
        String key = "";
        // Builds the dotted name, the parent path and the key from the column path. Example: path
        // a.b.c gives the message "a.b.c", parent path nodes [a, b] and the key "c".
        for (ElementField element : column.getPath().getElements()) {
        	key = element.getName();
        	message.append(key);
    		message.append('.');
    		path.add(new DocumentNode(element.getName(), (FieldType) element.getOptionalType().orElse(null)));
        }
        message.setLength(message.length() - 1);
        if (!path.isEmpty()) {
        	path.remove(path.size() - 1);
        }

        AddFieldDialog dialog = new AddFieldDialog(getShell(), valueFormatter, syncOperator.getEditorFactory());
        // The dialog treats the field as keyed when the document has no container. The result is
        // written through onFieldUpdated at position 0.
        boolean keyed = parent.getContainer() == null;
		if (dialog.openFor(parent, message.toString(), valueFormatter.getDefaultValue(type), type, false, keyed) != 0) {
			return;
		}
		onFieldUpdated(parent, path, 0, key, dialog.getFieldType(), dialog.getValue(), dialog.getScope());
    }

    @Override
	public void addTableColumn() {
	}

    @Override
	public boolean validateJson(String content) throws JsonParseException {
		return syncOperator.validateJson(content);
	}

    public void loadPage(final int pageStart, final int pageSize) {
		// A fetch still running is cancelled, so only the newest page request can apply its
		// result.
		if (fetchTask != null) {
			fetchTask.cancel();
			fetchTask = null;
		}
    	List<SyncPair> filteredPairs = new ArrayList<>(Collections2.filter(rows, new DocumentPairPredicate(this)));
    	// A start beyond the filtered rows shows empty groups and detaches the menus. The empty
    	// page is applied on a later UI turn.
    	if (pageStart >= filteredPairs.size()) {
			resetBusyState();
			getDisplay().asyncExec(() -> {
				sourceDocuments = DocumentGroup.ofName("empty");
				targetDocuments = DocumentGroup.ofName("empty");
				applyPage(pageStart);
			});
			detachMenus();
    		return;
    	}
		// Busy is set and navigation disabled until the page arrives. totalCount is taken from the
		// new retriever before the thread starts.
		showDelayedStatus("Retrieving documents...", false);
		updateNavigationState(false);
        fetchTask = new DocPairRetriever(filteredPairs, sourceConnection, targetConnection, sourceView.highlightFields, comparison);
        totalCount = fetchTask.getPairCount();
        attachMenus();
		final DocPairRetriever task = fetchTask;
		// The range is retrieved on a background thread. The result is applied on the UI thread
		// only if this task is still the current one.
		new NamedThread(() -> {
			List<DocumentPair> response = task.retrieveRange(pageStart, pageSize);
			Display display = getDisplay();
        	if (display.isDisposed() || isDisposed()) {
        		return;
        	}
        	display.asyncExec(() -> {
        		// sanity check.
        		if (isDisposed() || task != fetchTask) {
        			return;
        		}
        		fetchTask = null;
        		resetBusyState();
        		sourceDocuments = DocumentGroup.ofName("Source");
        		targetDocuments = DocumentGroup.ofName("Target");
        		loadedDocuments.clear();
        		// Source and target of each pair are added at the same index, keeping the two
        		// groups aligned.
        		for (DocumentPair pair : response) {
        			sourceDocuments.addDocument(pair.getSource());
        			targetDocuments.addDocument(pair.getTarget());
        		}
        		applyPage(pageStart);
        	});
        }, "DefaultSyncViewContainer::getDocuments").start();
    }

	/**
	 * Uses the combo's current value rather than the pageSize field. Example: 120 pairs, pageStart
	 * 100 and size 20 give 20 <= 20, so "next" is disabled.
	 */
	protected boolean isEOF() {
		return totalCount - pageStart <= readPageSize();
	}

	protected void applyPage(int pageStart) {
		// pageStart is set first, because the navigation state and the range label read it.
		this.pageStart = pageStart;
		sourceView.setDocuments(sourceDocuments);
		targetView.setDocuments(targetDocuments);
		redrawOverlay();
		updateNavigationState(true);
		showInfoRange(pageStart);
	}

	/**
	 * Fetches a fresh pair for the row and replaces index i in both groups.
	 */
	private DocumentPair buildPair(int i, SyncPair row) {
		DocumentSource pairBuilder = new DocumentSource(comparison);
		DocumentPair newPair = pairBuilder.buildPair(pairBuilder.fetchPair(row, sourceConnection, targetConnection), row, sourceView.highlightFields);
		sourceDocuments.setDocument(i, newPair.getSource());
		targetDocuments.setDocument(i, newPair.getTarget());
		return newPair;
	}

	/**
	 * Stops a page load that is still running, before another page is asked for.
	 */
	void cancelPendingRefresh() {
		if (fetchTask != null) {
			fetchTask.cancel();
		}
	}

	protected void cancelCurrentOperation() {
		// Queued steps mean some copies may already have run, so the page is reloaded after
		// showing a "cancelled" message. Otherwise only the busy state is reset. A running page
		// fetch is cancelled and cleared either way, and the running operation is passed to
		// cancelTask.
		boolean needRefresh = false;
		if (pendingOperations.size() > 0) {
			needRefresh = true;
		}
		if (fetchTask != null) {
			fetchTask.cancel();
			fetchTask = null;
			resetBusyState();
		}
		pendingOperations.clear();
		syncOperator.cancelTask(currentOperation);
		if (needRefresh) {
			showExceptionWithRefresh("Operation cancelled", new Exception("Operation cancelled"));
			refresh();
		} else {
			resetBusyState();
		}
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	public DocsViewComposite getSourceView() {
		return sourceView;
	}

	public DocsViewComposite getTargetView() {
		return targetView;
	}

	public void setActiveView(DocsViewComposite container) {
		this.activeView = container;
	}

	/**
	 * Called when one of the two views gains the focus; a subclass records that its tab is the active
	 * one.
	 */
	public void onActivate() {
	}

	/**
	 * After a delete, a one-sided document is removed from both groups together with the
	 * counterpart its cursor points to, and its row is dropped. This applies to source-only on the
	 * source side or target-only on the target side. Otherwise the row is rebuilt, since the other
	 * side still exists. The range label is updated in both cases.
	 */
	public void moveDocument(RootDocument document) {
		if (document == null) {
			return;
		} else if (CopyDirection.SOURCE.equals(document.getMetadata()) && DiffType.SOURCE_ONLY_SOURCE_SIDE.equals(document.getMatchMode())) {
			RootDocument rightDocument = (RootDocument) document.getCursor();
			sourceDocuments.removeDocument(document);
			targetDocuments.removeDocument(rightDocument);
			removeRow(document.getIdValueAs(valueFormatter), document.getMetadata());
			sourceView.getTreeView().getTreeViewer().refresh();
			targetView.getTreeView().getTreeViewer().refresh();
		} else if (CopyDirection.TARGET.equals(document.getMetadata()) && DiffType.TARGET_ONLY_TARGET_SIDE.equals(document.getMatchMode())) {
			RootDocument leftDocument = (RootDocument) document.getCursor();
			targetDocuments.removeDocument(document);
			sourceDocuments.removeDocument(leftDocument);
			removeRow(document.getIdValueAs(valueFormatter), document.getMetadata());
			sourceView.getTreeView().getTreeViewer().refresh();
			targetView.getTreeView().getTreeViewer().refresh();
		} else {
			refreshDocumentRows(document);
		}
		showInfoRange(pageStart);
	}

	public void setSelectedFields(List selectedFields) {
		this.selectedFields = selectedFields;
	}

	// =========================================================================
	// CSV Exporter
	// =========================================================================

	private void createExportButton(Composite parent) {
		// Placed last in the pagination row, to the right of the grabbing spacer.
		Button btnExport = new Button(parent, SWT.PUSH);
		btnExport.setText("Export");
		btnExport.addSelectionListener(new ExportDifferencesListener(this));
		btnExport.setToolTipText("Exports the comparison results to a CSV file");
	}

	/**
	 * Exports all rows with visible statuses, not only the current page, through a new retriever.
	 * The export runs as a background task of the application's progress manager. Its handle is
	 * recorded in exportMonitor and given to the callback and to the task entry, and the
	 * operations panel is then hidden.
	 */
	void exportDifferences(CsvExportOptions options) {
        OperationTracker progressTracker = AppWindow.getInstance().progressManager;
        BackgroundOperation target = progressTracker.createTask(null, null, null, "Export differences to CSV", BackgroundOperation.TITLE_DECORATED, "Source Collection: " + sourceCollectionLabel.getText(),
							                                                                                                                         "Target Collection: " + targetCollectionLabel.getText(),
							                                                                                                                         "Target: " + (options.toClipboard ? "Clipboard" : options.path));
		ArrayList<SyncPair> actualRows = new ArrayList<>(Collections2.filter(rows, s -> visibleStatuses.contains(s.getDiffType())));
		@SuppressWarnings("resource")
		DocPairRetriever exportProvider = new DocPairRetriever(actualRows, sourceConnection, targetConnection, sourceView.highlightFields, comparison);
        ComparisonExporter csvExporter = new ComparisonExporter(exportProvider, sourceCollectionLabel.getText(), targetCollectionLabel.getText(), options);
        OperationHandle sel = syncOperator.runBackgroundTask(csvExporter, target);
        exportMonitor.add(sel);
        csvExporter.setCallback(new ExportCallback(this, target, sel, csvExporter));
        target.setSelection(sel);
        progressTracker.addTask(target);
        AppWindow.getInstance().hideOperationsPanel();
	}

}
