package app.utils.docsview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import app.utils.DragDataSource;
import app.utils.OperatingSystem;
import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editing.NameCellEditor;
import t3.utils.docsview.editing.PropertyEditingSupport;
import app.utils.document.ArrayNode;
import app.utils.document.Container;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActivationStrategy;
import t3.utils.settings.AppSettings;
import t3.utils.ui.SwtUtils;

/**
 * Tree-based view of a document group with Key, Value and Type columns, plus keyboard shortcuts,
 * drag-out and optional cell editing.
 */
public class DocsTreeView extends Composite implements ReadOnlyCheck {

	protected DocsViewListener controller;
	protected DocumentGroup document = null;
	protected ValueAdapter settings;

	/**
	 * Tree view fields
	 */
	protected Tree tree;
	protected TreeViewer viewer;
	protected TreeViewerColumn keyColumn;
	protected TreeViewerColumn valueColumn;
	protected TreeViewerColumn typeColumn;
	protected DocumentContentProvider contentProvider;
	protected Menu menu;
	private final KeyAdapter keyHandler;

	protected Font italicFont = null;
	protected Font boldFont = null;
	protected Font boldItalicFont = null;
	protected Font italicFontAlt = null;

	Method setInputStateMethod = null;

	boolean editable = true;

	private Listener singleSelectListener = null;

	/**
	 * Creates a view to display documents in tree format.
	 *
	 * @param parent      - the parent to attach the view to
	 * @param controller  - a listener for events on the tree
	 * @param settings    - a reference to the specific settings for this view
	 * @param editFactory - a reference to the factory to use to get cell editors (can be null if not editable)
	 * @param allowMultiSelect - whether or not to allow multiple selection within the tree
	 */
	public DocsTreeView(final Composite parent, final DocsViewListener controller, final ValueAdapter settings, EditorFactory editFactory, boolean allowMultiSelect) {
		super(parent, SWT.NONE);

		this.controller = controller;
		this.settings = settings;

		// Create the tree to contain the tables, depending on whether multi-selection is allowed or not
		int st = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION;
		if (allowMultiSelect)
			st |= SWT.MULTI;

		tree = new Tree(this, st);
		tree.setHeaderVisible(true);
		// Grid lines are turned off on Windows and on elsewhere.
		if (OperatingSystem.isWindows()) {
			tree.setLinesVisible(false);
		} else {
			tree.setLinesVisible(true);
		}

		TreeColumn k = new TreeColumn(tree, SWT.NONE);
		k.setText("Key");

		TreeColumn v = new TreeColumn(tree, SWT.NONE);
		v.setText("Value");

		TreeColumn t = new TreeColumn(tree, SWT.NONE);
		t.setText("Type");

		// Specify the relative widths of the columns
		TreeColumnLayout layout = new TreeColumnLayout();
		// Weights 20:20:10 give Key and Value 40% of the width each and Type 20%.
		layout.setColumnData(k, new ColumnWeightData(20));
		layout.setColumnData(v, new ColumnWeightData(20));
		layout.setColumnData(t, new ColumnWeightData(10));
		this.setLayout(layout);

		// create fonts
		FontData[] fonts = tree.getFont().getFontData();
		for (FontData font : fonts) {
			font.setStyle(SWT.BOLD);
		}
		boldFont = new Font(getDisplay(), fonts);
		fonts = tree.getFont().getFontData();
		for (FontData font : fonts) {
			font.setStyle(SWT.BOLD | SWT.ITALIC);
		}
		boldItalicFont = new Font(getDisplay(), fonts);
		fonts = tree.getFont().getFontData();
		for (FontData font : fonts) {
			font.setStyle(SWT.ITALIC);
		}
		italicFont = new Font(getDisplay(), fonts);
		// A second italic font with the same data is kept separately so it can be disposed on its
		// own.
		italicFontAlt = new Font(getDisplay(), fonts);
		// A listener, unlike a dispose() override, also runs when the parent disposes this view.
		addDisposeListener(e -> disposeFonts());

		if (OperatingSystem.isWindows()) {
			try {
				// Looks up a non-public SWT method by reflection on Windows only. If the lookup
				// fails the field stays null and callers must check for null.
				setInputStateMethod = Widget.class.getDeclaredMethod("setInputState", Event.class, int.class);
				setInputStateMethod.setAccessible(true);
			} catch (NoSuchMethodException | IllegalArgumentException e) {
				setInputStateMethod = null;
				Logger.error(e, "Failed to access setInputState on a Widget for future use when expanding all tree items on windows");
			}
		}

		viewer = new ExpandableTreeViewer(this, tree, controller);

		this.keyColumn = new TreeViewerColumn(viewer, k);
		this.valueColumn = new TreeViewerColumn(viewer, v);
		this.typeColumn = new TreeViewerColumn(viewer, t);

		// content provider of the tree model
		contentProvider = new DocumentContentProvider();
		viewer.setContentProvider(contentProvider);
		ColumnViewerToolTipSupport.enableFor(viewer);

		updateLabelProviders();

		// sets up dragging of the selected values out of the viewer
		int operations = DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] dragTypes = new Transfer[]{TextTransfer.getInstance()};
		// Dragged text uses a document's id element in place of the document itself; other nodes
		// are passed as they are.
		DragDataSource dragDataSource = new DragDataSource(() ->
				(List) getSelectedNodeList().stream().map(o -> o instanceof RootDocument ? ((RootDocument) o).getIdElement() : o).collect(Collectors.toList())
		);

		viewer.addDragSupport(operations, dragTypes, dragDataSource);

		// specifies the double click behavior
		viewer.addDoubleClickListener(new TreeDoubleClickListener(this));

		// prepare the pop-up menu
		menu = new Menu(tree);
		tree.setMenu(menu);

		// Empty MeasureItem listener; it is registered but does nothing.
		tree.addListener(SWT.MeasureItem, event -> {
		});

		keyHandler = new KeyPressAdapter(this);
		tree.addKeyListener(keyHandler);

		tree.addSelectionListener(new SelectionListenerAdapter(this, controller));

		// turn on editors if this is an editable tree
		final ColumnViewerEditorActivationStrategy strategy;

		// With an edit factory, Key and Value cells are editable and open on F2. Without one,
		// editing support is not installed and a different activation strategy is used.
		if (editFactory != null) {
			keyColumn.setEditingSupport(new NameCellEditor(this));
			valueColumn.setEditingSupport(new PropertyEditingSupport(this, settings, editFactory));
			strategy = new ActivationStrategy(viewer, SWT.F2);
		} else {
			strategy = new EditorActivationStrategy(this, viewer);
		}

		// Feature flags for TreeViewerEditor.create, passed as a raw number.
		int feature = 40;
		TreeViewerEditor.create(viewer, null, strategy, feature);
	}

	/**
	 * Label providers are rebuilt first so that changes to the read-only column settings take
	 * effect on this refresh.
	 */
	public void refresh() {
		updateLabelProviders();
		viewer.refresh(true);
	}

	private void updateLabelProviders() {
		keyColumn.setLabelProvider(createStyledLabelProvider(settings, AppSettings.getInstance().isKeyColumnReadOnly()));
		valueColumn.setLabelProvider(createValueLabelProvider(settings, AppSettings.getInstance().isValueColumnReadOnly()));
		typeColumn.setLabelProvider(createTypeLabelProvider(settings));
	}

	@Override
	public boolean isReadOnly() {
		return controller.isReadOnly();
	}

	/**
	 * Used to create a label provider for the key column. Subclasses can override this method
	 * to change the implementation of this provider.
	 * @param value - a reference to a value provider for the label provider to use
	 * @param readOnlyColumn
	 * @return - A styled label provider for the key column
	 */
	protected StyledLabelProvider createStyledLabelProvider(ValueAdapter value,boolean readOnlyColumn) {
		return new DocumentLabelProvider(getDisplay(), italicFont, boldFont, italicFontAlt, readOnlyColumn, value);
	}

	/**
	 * Used to create the label provider for the value column. Subclasses can override this method
	 * to change the implementation of this provider.
	 * @param value - a reference to a value provider for the label provider to use
	 * @param readOnlyColumn
	 * @return - A label provider for the value column
	 */
	protected ColumnLabelProvider createValueLabelProvider(ValueAdapter value, boolean readOnlyColumn) {
		return new FieldLabelProvider(getDisplay(), readOnlyColumn, value);
	}

	/**
	 * Used to create the label provider for the type column. Subclasses can override this method
	 * to change the implementation of this provider.
	 * @param value - a reference to a value provider for the label provider to use
	 * @return - A label provider for the type column
	 */
	protected ColumnLabelProvider createTypeLabelProvider(ValueAdapter value) {
		return new ValueLabelProvider(getDisplay(), value);
	}

	public void onKeyPressed(final KeyEvent event) {
		final DocsViewFeatures actionAdapter = createActionState();
		handleKeyEvent(event, actionAdapter);
	}

	/**
	 * Each branch cancels the default key handling (doit = false) only when the action applies.
	 * The action that runs does not always match the shortcut's comment, so the mapping must be
	 * checked before changing it. Ctrl+A is the only branch that leaves doit unchanged.
	 */
	public void handleKey(final KeyEvent event, final DocsViewFeatures features) {
		handleKeyEvent(event, features);
	}

	public void handleKeyEvent(final KeyEvent event, final DocsViewFeatures actionAdapter) {

		if (event.keyCode == 'r' && (event.stateMask & SWT.MOD1) > 0) {
			if ((event.stateMask & SWT.SHIFT) > 0) {
				// Ctrl + Shift + R
				if (actionAdapter.isRefreshDoc()) {
					event.doit = false;
					controller.beginEdit();
				}
			} else {
				// Ctrl + R = refresh
				event.doit = false;
				controller.refresh();
			}

		} else if (event.keyCode == SWT.F5) {
			// F5 = refresh
			event.doit = false;
			controller.refresh();

		} else if (event.keyCode == 'k' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + K
			if (actionAdapter.isAddElement() || actionAdapter.isAddKey()) {
				event.doit = false;
				controller.addFieldOrElement();
			}
		} else if (event.keyCode == SWT.F2 && (event.stateMask & SWT.SHIFT) > 0) {
			// Shift + F2
			if (actionAdapter.isRenameKey()) {
				event.doit = false;
				controller.renameSelectedField();
			}
		} else if (event.keyCode == 'e' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + E
			if (actionAdapter.isEditValue()) {
				event.doit = false;
				controller.editNodeValue();
			}
		} else if (event.keyCode == 'd' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + D
			if (actionAdapter.isAddDoc()) {
				event.doit = false;
				controller.collapseAll();
			}

		} else if (event.keyCode == 'c' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + C
			if (actionAdapter.isCopyValue() || actionAdapter.isCopyMultiple()) {
				event.doit = false;
				if ((event.stateMask & SWT.SHIFT) > 0
						&& (event.stateMask & SWT.ALT) > 0) {
					// Ctrl + Shift + Alt + C = Copy field name to clipboard
					controller.copySelectionAs(CopyMode.FIELD_NAME);
				} else if ((event.stateMask & SWT.SHIFT) > 0) {
					// Ctrl + Shift + C
					controller.copyDocuments();
				} else if ((event.stateMask & SWT.ALT) > 0) {
					// Ctrl + Alt + C = Copy field to clipboard
					controller.copySelectionAs(CopyMode.FIELD);
				} else {
					// Ctrl + C = Copy value as text to clipboard
					controller.copySelectionAs(CopyMode.VALUE_AS_TEXT);
				}
			}
		} else if (event.keyCode == 'c' && (event.stateMask & SWT.ALT) > 0
				&& (event.stateMask & SWT.SHIFT) > 0) {
			// Alt + Shift + C
			if (actionAdapter.isCopyValue()) {
				event.doit = false;
				controller.copySelectionAs(CopyMode.VALUE);
			}

		} else if (event.keyCode == SWT.DEL) {
			// Remove value(s)
			if ((event.stateMask & SWT.SHIFT) > 0) {
				// Shift + Delete
				if (actionAdapter.isDeleteDoc()) {
					event.doit = false;
					controller.deleteCurrentDocument();
				}
			} else if (actionAdapter.isRemoveElement()) {
				event.doit = false;
				controller.deleteNode();
			} else if (actionAdapter.isRemoveField()) {
				event.doit = false;
				controller.deleteNode();
			} else if (actionAdapter.isRemoveMultiple()) {
				event.doit = false;
				controller.dropSelectedIndexes();
			}
		} else if (event.keyCode == 'j' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + J
			if (actionAdapter.isEditJson()) {
				event.doit = false;
				controller.editJson();
			}
		} else if (event.keyCode == SWT.F3) {
			// F3
			if (actionAdapter.isViewJson()) {
				event.doit = false;
				controller.viewJson();
			}
		} else if (event.keyCode == 'v' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + V
			if (actionAdapter.isPasteDocument()) {
				event.doit = false;
				controller.pasteCopiedDocuments();
			}
		} else if (event.keyCode == 'a' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + A = select all documents
			selectAll();
		} else if (event.keyCode == 'u' && (event.stateMask & SWT.MOD1) > 0) {
			// Ctrl + U
			if (actionAdapter.isUpdateRemoveDialog()) {
				event.doit = false;
				controller.openUpdateDialog(false);
			}
		} else if (event.keyCode == SWT.F8) {
			if (actionAdapter.isUpdateRemoveDialog()) {
				event.doit = false;
				controller.openRemoveDialog(false);
			}
		}
		// Runs after the shortcut checks. On Linux the arrow keys always expand or collapse the
		// selection, with Alt+Right expanding every level.
		if (OperatingSystem.isLinux()) {
			// On Linux the Right and Left arrow keys expand or collapse the selection
			if (event.keyCode == SWT.ARROW_RIGHT) {
				event.doit = false;
				// Alt + Right arrow = expand recursively
				if ((event.stateMask & SWT.ALT) > 0) {
					expandOrCollapseSelected(true, true);
				} else {
					// Expand just one level deep
					expandOrCollapseSelected(true, false);
				}
			} else if (event.keyCode == SWT.ARROW_LEFT) {
				// collapse
				event.doit = false;
				expandOrCollapseSelected(false, false);
			}
		}
	}

	/**
	 * Builds the enabled-action flags from the current selection. A multi-selection enables only
	 * the refresh, remove and copy-multiple actions.
	 */
	public DocsViewFeatures createActionState() {

		final DocsViewFeatures actionAdapter = new DocsViewFeatures(this);

		TreeItem[] items = tree.getSelection();
		if (items == null) {
			return actionAdapter;
		}

		actionAdapter.setExportDocs(tree.getItemCount() > 0);

		if (items.length > 1) {
			actionAdapter.setRefresh(true);
			actionAdapter.setRemoveMultiple(true);
			actionAdapter.setCopyMultiple(true);
		} else {
			DocumentNode element = getSelectedNode();

			actionAdapter.setRefresh(true);

			actionAdapter.setAddDoc(true);

			if (element != null) {
				actionAdapter.setRefreshDoc(true);
				actionAdapter.setDeleteDoc(true);
				actionAdapter.setEditJson(true);
				actionAdapter.setViewJson(true);
				actionAdapter.setCopyValue(true);
			}

			if (tree.getItemCount() > 0) {
				if (element instanceof ArrayNode) {
					actionAdapter.setAddElement(true);
				} else if (element != null) {
					actionAdapter.setAddKey(true);
				}
			}

			// A node named like the id field ("_id") returns early, without removal, edit or follow
			// flags.
			if (element != null) {
				DocumentNode parent = element.getParent();
				if (element instanceof RootDocument && parent != null) {
					actionAdapter.setRemoveField(true);
				} else if (element.getName().equals(settings.getIdFieldName())) {
					return actionAdapter;
				}

				if (element.isArrayChild()) {
					if (parent != null && parent instanceof ArrayNode) {
						// allow element removal
						actionAdapter.setRemoveElement(true);
					}
				} else if (parent != null) {
					actionAdapter.setRemoveField(true);
					actionAdapter.setRenameKey(true);
				}

				// editable fields
				actionAdapter.setEditValue(!(element instanceof RootDocument));
				actionAdapter.setFollowId(element.getType() == FieldType.OBJECT_ID || element.getType() == FieldType.DBREF);
				actionAdapter.setBinaryField(settings.isGenericBinary(element));
			}
		}
		// expand + collapses
		for (TreeItem item : items) {
			if (actionAdapter.isExpand() && actionAdapter.isExpandRecursive() && actionAdapter.isCollapse()) {
				break;
			}

			Object data = item.getData();
			if (data instanceof Container) {
				// we can only expand/collapse containers
				actionAdapter.setExpandRecursive(true);
				if (item.getExpanded()) {
					actionAdapter.setCollapse(true);
				} else {
					actionAdapter.setExpand(true);
				}
			}
		}
		return actionAdapter;
	}

	public void expandOrCollapseSelected(boolean expand, boolean recursively) {
		TreeItem[] items = tree.getSelection();
		if (items == null) {
			return;
		}

		for (TreeItem item : items) {
			if (expand) {
				viewer.expandToLevel(item.getData(), recursively ? TreeViewer.ALL_LEVELS : 1);
			} else {
				// Collapsing always collapses a single level, whatever the value of recursively.
				viewer.collapseToLevel(item.getData(), 1);
			}
		}
	}

	public Tree getTree() {
		return tree;
	}

	public TreeViewer getTreeViewer() {
		return viewer;
	}

	public void addTreeFocusListener(FocusListener listener) {
		tree.addFocusListener(listener);
	}

	/**
	 * Shows the keys of objects in alphabetical order, or in their stored order.
	 */
	public void setAlphabeticalKeys(boolean alphabetical) {
		contentProvider.setShowRawFields(alphabetical);
		viewer.refresh();
	}

	/**
	 * In stored key order the next field of the parent is also the next row, so it is selected
	 * after a removal; in alphabetical order the previous field is taken.
	 */
	public boolean selectsNextOnRemove() {
		return !contentProvider.isShowRawFields();
	}

	public Menu getTreeMenu() {
		return menu;
	}

	public void addTreeMenuListener(MenuListener listener) {
		menu.addMenuListener(listener);
	}

	public void removeTreeMenuListener(MenuListener listener) {
		menu.removeMenuListener(listener);
	}

	/**
	 * Clearing the input and setting it again forces the viewer to rebuild its content with the
	 * new filter flag.
	 */
	public void refreshContent(boolean filtered) {
		contentProvider.setShowRawFields(filtered);
		viewer.setInput(null);
		viewer.setInput(document);
	}

	public boolean isFiltered() {
		return contentProvider.isShowRawFields();
	}

	public void setFilter(Predicate filter) {
		contentProvider.setFieldFilter(filter);
	}

	/**
	 * A visible group is wrapped in a one-element list so that the group itself shows as the
	 * tree's root row; otherwise its documents are the top-level rows. The document must not be
	 * null.
	 */
	void setDocument(DocumentGroup document) {
		this.document = document;
		if (document.isVisible()) {
			List docs = new ArrayList();
			docs.add(document);
			viewer.setInput(docs);
		} else {
			viewer.setInput(document);
		}

		// The size check keeps first() from being called on an empty group.
		if (AppSettings.getInstance().isAutoExpandFirstDoc() && document.size() > 0) {
			viewer.setExpandedState(document.first(), true);
		}
	}

	private void disposeFonts() {
		if (boldItalicFont != null) {
			boldItalicFont.dispose();
		}
		if (boldFont != null) {
			boldFont.dispose();
		}
		if (italicFont != null) {
			italicFont.dispose();
		}
		if (italicFontAlt != null) {
			italicFontAlt.dispose();
		}
	}

	public void updateItem(DocumentNode node) {
		viewer.update(node, null);
	}

	public void refreshItem(DocumentNode node) {
		viewer.refresh(node, true);
	}

	public void selectDocument(RootDocument document) {
		// Refreshes the whole group first so the document has a tree item before it is selected.
		viewer.refresh(this.document, true);

		if (document != null) {
			StructuredSelection selection = new StructuredSelection(document);
			viewer.setSelection(selection, true);
		}
	}

	public void selectAll() {
		StructuredSelection selection = new StructuredSelection(document.getDocuments());
		viewer.setSelection(selection, true);

		controller.selectionChanged();
	}

	public void selectNode(DocumentNode node) {

		StructuredSelection selection = new StructuredSelection(node);

		viewer.setSelection(selection, true);

		controller.selectionChanged();
	}

	/**
	 * Walks the path by child name from root and stops at the first name that is missing, so the
	 * selection ends at the deepest node found. A null path selects root.
	 */
	public void selectPath(DocumentNode root, List<DocumentNode> path) {
		if (path == null) {
			selectNode(root);
			return;
		}
		DocumentNode current = root;
		List<DocumentNode> parents = new ArrayList<>();
		parents.add(current);
		for (DocumentNode node : path) {
			current = current.getChild(node.getName());
			if (current == null) {
				break;
			} else {
				parents.add(current);
			}
		}
		viewer.setSelection(new TreeSelection(new TreePath(parents.toArray())), true);
	}

	/**
	 * Moves the selection from oldDoc to newDoc by matching child names along the old selection's
	 * path. This applies only when the selection lies inside oldDoc; otherwise newDoc itself is
	 * selected and expanded.
	 */
	public void replaceDocument(RootDocument oldDoc, RootDocument newDoc) {
		TreePath selectedPath = null;
		// find the path in the new document to the element selected in the old one
		DocumentNode selected = getSelectedNode();
		if (selected != null && selected.getRoot() == oldDoc) {
			List<DocumentNode> path = selected.getPathNodes();
			DocumentNode current = newDoc;
			List<DocumentNode> parents = new ArrayList<>();
			parents.add(current);
			for (DocumentNode node : path) {
				current = current.getChild(node.getName());
				if (current == null) {
					break;
				} else {
					parents.add(current);
				}
			}
			selectedPath = new TreePath(parents.toArray());
		}
		//collapse the old document
		viewer.setExpandedState(oldDoc, false);

		//Select and expand the new document
		selectDocument(newDoc);
		if (selectedPath != null) {
			TreeSelection selection = new TreeSelection(selectedPath);
			viewer.setSelection(selection, true);
			viewer.setExpandedState(selectedPath, true);
		} else {
			viewer.setExpandedState(newDoc, true);
		}
	}

	/**
	 * Returns the first selected item's node, or null when nothing is selected or that item is not
	 * a DocumentNode.
	 */
	public DocumentNode getSelectedNode() {
		TreeItem[] items = tree.getSelection();
		if (items == null || items.length < 1) {
			return null;
		}

		if (!(items[0].getData() instanceof DocumentNode)) {
			return null;
		}

		return (DocumentNode) items[0].getData();
	}

	/**
	 * Builds a unique list of the selected document roots
	 */
	public List getSelectedDocuments() {
		// Keeps the roots unique while preserving the order in which they were selected.
		LinkedHashSet collection = new LinkedHashSet();
		ArrayList<RootDocument> result = new ArrayList();

		TreeItem[] elements = tree.getSelection();
		if (elements == null) {
			return result;
		}

		for (int i = 0; i < elements.length; i++) {
			if (!(elements[i].getData() instanceof DocumentNode)) {
				continue;
			}

			RootDocument doc = ((DocumentNode) elements[i].getData()).getRoot();

			if (doc != null && !collection.contains(doc)) {
				collection.add(doc);
			}
		}

		Iterator itr = collection.iterator();
		while (itr.hasNext()) {
			result.add((RootDocument) itr.next());
		}

		return result;
	}

	public List getSelectedNodes() {
		ArrayList<DocumentNode> result = new ArrayList();
		TreeItem[] elements = tree.getSelection();

		if (elements == null) {
			return result;
		}

		for (int i = 0; i < elements.length; i++) {
			if (!(elements[i].getData() instanceof DocumentNode)) {
				continue;
			}

			result.add((DocumentNode) elements[i].getData());
		}

		return result;
	}

	/**
	 * @return - the number of items currently selected
	 */
	public int getSelectionCount() {
		return tree.getSelectionCount();
	}

	/**
	 * @return - true if the table view is in a ready state, or false if null or disposed
	 */
	public boolean isReady() {
		return !SwtUtils.isNullOrDisposed(this) && !SwtUtils.isNullOrDisposed(tree);
	}

	public void setFieldValue(DocumentNode node, FieldType type, Object value) {
		controller.onFieldTypeChanged(node, type, value);
	}

	public void renameNode(DocumentNode node, String name) {
		controller.onFieldRenamed(node, name);
	}

	public DocumentGroup getDocument() {
		return document;
	}

	public TreeViewerColumn getKeyColumn() {
		return keyColumn;
	}

	public TreeViewerColumn getValueColumn() {
		return valueColumn;
	}

	public TreeViewerColumn getTypeColumn() {
		return typeColumn;
	}

	public KeyListener getKeyHandler() {
		return keyHandler;
	}

	public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public List getSelectedNodeList() {
		return getSelectedNodes();
	}

	/** Lets the user drag the column headers into another order. */
	public void setReorderable(boolean reorderable) {
		for (TreeColumn column : tree.getColumns()) {
			column.setMoveable(reorderable);
		}
	}

	/**
	 * The tree's style is fixed when it is created; with multi-selection turned off afterwards, a
	 * selection of several items is cut back to the item just selected, until it is turned on again.
	 */
	public void setMultiSelect(boolean multiSelect) {
		if (singleSelectListener != null) {
			tree.removeListener(SWT.Selection, singleSelectListener);
			singleSelectListener = null;
		}
		if (!multiSelect && (tree.getStyle() & SWT.MULTI) != 0) {
			singleSelectListener = e -> {
				if (e.item instanceof TreeItem && tree.getSelectionCount() > 1) {
					tree.setSelection((TreeItem) e.item);
				}
			};
			tree.addListener(SWT.Selection, singleSelectListener);
		}
	}

	/**
	 * Resets the viewer input from the current document, which must not be null.
	 */
	public void reload() {
		setDocument(document);
	}
}
