/*
 * Builds and edits one group of a MongoDB filter as an SWT panel, and serializes the group tree to
 * query JSON. A group has a header with its match operator, then child rows of field criteria or
 * nested groups, then a trailing placeholder row. Each child in the children list is paired with a
 * connector Label stored as its widget data. The label and its node share one row of the
 * two-column children grid, and the placeholder is kept last in both the list and the grid. Drag
 * and drop moves nodes within or between groups through dropNode, while paint listeners draw
 * connector lines, the drop marker and the hover box. Structural, operator and include changes
 * climb through parent groups and end in editor.fireChanged and editor.layoutContent.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ControlDropHighlighter;
import app.utils.OperatingSystem;
import app.utils.TriState;
import app.utils.document.DocumentNode;
import t3.utils.gui.ColorUtils;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ui.TriStateCheckbox;

/**
 * A group with no parent group is the root: it gets a white background, Clear and Run buttons, and
 * no border, drag handle or include checkbox.
 */
public class QueryGroupPanel extends FilterNode {
	protected QueryBuilderHost editor;

	/**
	 * Decides the JSON form in toJson and, for the two elemMatch kinds, whether the array area
	 * exists; clear resets it to AND.
	 */
	protected MatchOperator operator;

	protected Combo operatorCombo;
	protected org.eclipse.swt.widgets.Label dragHandle;
	protected ToolBar toolBar;
	/**
	 * The array widgets exist only while the operator is an elemMatch kind; updateArrayArea
	 * creates them and later disposes and nulls them, so other methods check for null or disposed
	 * before use.
	 */
	private Composite arrayArea;
	private Label arrayLabel;
	private Combo arrayCombo;
	protected QueryComboBox arrayCompletion;

	protected final Composite headerArea;
	protected final Label headerSpacer;

	protected Composite childrenArea;

	/**
	 * Ordered child nodes whose last entry is kept as the placeholder GroupDropPanel, so adders
	 * insert at size - 1 and toJson stops one index before the end.
	 */
	protected List<FilterNode> children = new ArrayList<>();

	/**
	 * Drag state: dropTargetNode is the node a dragged one is inserted before, and highlightedNode
	 * gets the dotted box; dropNode clears these in its finally block.
	 */
	protected FilterNode draggedNode;
	protected FilterNode dropTargetNode;
	/**
	 * Stack of operator values that popPending consumes from the top.
	 */
	protected List pendingOperators = new ArrayList<>();
	protected FilterNode highlightedNode;

	/**
	 * Trailing placeholder row; its widget data is the label that new rows are inserted above.
	 */
	protected GroupDropPanel addRow;
	protected TriStateCheckbox includeCheckbox;

	public QueryGroupPanel(Composite parent, QueryGroupPanel parentGroup, MatchOperator operator, QueryBuilderHost editor) {
		// Nested groups get a border; the root group does not.
		super(parent, parentGroup == null ? SWT.NONE : SWT.BORDER, parentGroup);
		this.operator = operator;
		this.editor = editor;

		LayoutBuilder lb = LayoutBuilder.fillDefaults()
									 .numColumns(2)
									 .equalWidth(false)
									 .extendedMargins(5, 0, 5, 0)
									 .margins(0, 0)
									 .spacing(5, 0);
		setLayout(lb.create());


		headerArea = new Composite(this, SWT.NONE);
		GridDataBuilder gb = GridDataBuilder.fillDefaults()
									 .align(SWT.FILL, SWT.CENTER)
									 .grab(true, false)
									 .span(2, 1);
		headerArea.setLayoutData(gb.create());
		// The header column count must match the widgets added below: 4 for the root (operator
		// combo, spacer, Clear, Run) and 5 otherwise (drag handle, operator combo, spacer,
		// toolbar, include checkbox).
		lb = LayoutBuilder.fillDefaults()
							   .numColumns(isRootGroup() ? 4 : 5)
							   .equalWidth(false)
							   .margins(0, 0)
							   .spacing(5, -1)
							   .extendedMargins(0, 5, 0, 0)
							   ;
		headerArea.setLayout(lb.create());

		/* register the header as a drop target */
		DropTarget headerDropTarget = new DropTarget(headerArea, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		headerDropTarget.setTransfer(new Transfer[] {
				TextTransfer.getInstance()});
		// Dropping on the header inserts the dragged node before the first child; with an empty
		// list there is no target, so the drop is ignored.
		headerDropTarget.addDropListener(new GroupDropListener(this, (node) -> {
			if (children.isEmpty()) {
				return;
			}
			dropTargetNode = (FilterNode) children.get(0);
			dropNode((FilterNode) node);
		}));

		/* draggable group header (unless root group) */
		if (!isRootGroup()) {
			makeDraggable(headerArea);

			dragHandle = new org.eclipse.swt.widgets.Label(headerArea, SWT.NONE);
			dragHandle.setImage(ImageCache.getImage("/t3/utils/fc/16x16/if_transform_move.png"));
			dragHandle.setToolTipText("Drag this icon to move this query group");
			gb = GridDataBuilder.fillDefaults()
							  .align(SWT.FILL, SWT.CENTER)
							  .indent(3, SWT.DEFAULT);
			dragHandle.setLayoutData(gb.create());

			// The tooltip mouse listener on the drag handle is skipped on Linux.
			if (!OperatingSystem.isLinux()) {
				dragHandle.addMouseListener(new GroupTooltipMouseListener(this));
			}
			makeDraggable(dragHandle);
		}

		operatorCombo = new Combo(headerArea, SWT.DROP_DOWN | SWT.READ_ONLY);
		gb = GridDataBuilder.fillDefaults()
						  .align(SWT.FILL, SWT.CENTER);
		operatorCombo.setLayoutData(gb.create());

		// Fills the combo in MatchOperator.values() order and selects the entry equal to this
		// group's operator; if none matches, index stays 0.
		int i = 0;
		int index = 0;
		for (MatchOperator o : MatchOperator.values()) {
			if (o == operator) {
				index = i;
			}
			operatorCombo.add(o.toString());
			i++;
		}
		operatorCombo.select(index);
		operatorCombo.addSelectionListener(new OperatorSelectionListener(this, editor));

		/* empty label to grab remaining head space */
		headerSpacer = new Label(headerArea, SWT.NONE);
		headerSpacer.setLayoutData(GridDataBuilder.fillDefaults()
												  .align(SWT.CENTER, SWT.CENTER)
												  .grab(true, false)
												  .create());

		if (isRootGroup()) {
			Button clearButton = new Button(headerArea, SWT.PUSH);
			clearButton.setText("Clear");
			gb = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER);
			clearButton.setLayoutData(gb.create());
			clearButton.addSelectionListener(new ClearButtonListener(this, editor));

			Button runButton = new Button(headerArea, SWT.PUSH);
			runButton.setText("Run");
			// The Run button gets a 5 pixel left indent except on macOS.
			gb = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).indent(OperatingSystem.isMac() ? 0 : 5, 0);

			runButton.setLayoutData(gb.create());
			runButton.addSelectionListener(new RunButtonListener(this, editor));
		} else {
			makeDraggable(headerSpacer);

			toolBar = new ToolBar(headerArea, SWT.FLAT | SWT.RIGHT);
			toolBar.setLayoutData(GridDataBuilder.fillDefaults()
												 .align(SWT.END, SWT.CENTER)
												 .indent(5, SWT.DEFAULT)
												 .grab(false, false)
												 .create());

			ToolItem removeItem = new ToolItem(toolBar, SWT.PUSH);
			removeItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cancel.png"));
			removeItem.addSelectionListener(new DeleteGroupSelectionListener(this));

			includeCheckbox = new TriStateCheckbox(headerArea);

			GridDataBuilder cb = GridDataBuilder.fillDefaults()
										 .grab(false, false)
										 .align(SWT.CENTER, SWT.CENTER)
										 .indent(5, 0);
			includeCheckbox.setLayoutData(cb.create());
			// New groups start included.
			includeCheckbox.setState(TriState.TRUE);
			includeCheckbox.setToolTipText("Include this group");
			// Any state other than FALSE re-enables the whole group, and setEditable then sets the
			// checkbox to TRUE; the parent recomputes its combined state and the editor is
			// notified.
			includeCheckbox.addListener((state) -> {
				setEditable(state == TriState.FALSE ? false : true);
				group.updateIncludeState();
				group.editor.fireChanged();
			});
		}

		childrenArea = new Composite(this, SWT.NONE);
		gb = GridDataBuilder.fillDefaults()
						  .align(SWT.FILL, SWT.CENTER)
						  .grab(true, false);
		childrenArea.setLayoutData(gb.create());

		lb = LayoutBuilder.fillDefaults()
						  .numColumns(2)
						  .equalWidth(false)
						  .spacing(5, 5)
						  .margins(0, 0)
						  .extendedMargins(0, 3, 10, 5);
		childrenArea.setLayout(lb.create());

		/* draw the connector lines between the child rows */
		childrenArea.addPaintListener(event -> {
			drawConnectors(event.gc);
		});

		/* add placeholder row */
		addPlaceholderRow();

		/* make the entire children area draggable */
		makeDraggable(childrenArea);

		/* draw the drop position line and the highlight box around the hovered node */
		childrenArea.addPaintListener((e) -> {
			e.gc.setAntialias(SWT.ON);

			if (dropTargetNode != null && editor.isDragging()) {
				Rectangle bounds = dropTargetNode.getBounds();
				Point a = dropTargetNode.toDisplay(0, 0);
				Point b = dropTargetNode.toDisplay(bounds.width, 0);
				a = childrenArea.toControl(a);
				b = childrenArea.toControl(b);
				a.y -= 4;
				b.y -= 4;
				e.gc.setLineWidth(2);
				e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
				e.gc.drawLine(a.x, a.y, b.x, b.y);
			}

			if (highlightedNode == null) {
				return;
			}

			Rectangle bounds = highlightedNode.getBounds();
			Point a = highlightedNode.toDisplay(0, 0);
			Point b = highlightedNode.toDisplay(bounds.width, bounds.height);
			a = childrenArea.toControl(a);
			// The dotted box starts 3 pixels up and left of the hovered node, clamped at 0 so it
			// stays inside childrenArea.
			a.x = Math.max(0, a.x - 3);
			a.y = Math.max(0, a.y - 3);
			b = childrenArea.toControl(b);

			e.gc.setLineWidth(1);
			e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
			e.gc.setLineStyle(SWT.LINE_DOT);
			e.gc.drawRectangle(a.x, a.y, b.x - a.x, b.y - a.y);
		});

		/* register the children area as a drop target */
		DropTarget dropTarget = new DropTarget(childrenArea, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		// A drop on the children area uses draggedNode as the insertion point; when that is null,
		// dropNode returns without moving anything.
		dropTarget.addDropListener(new PositionDropListener(this, (node) -> {
			// drop the thing directly on top of the targetted node, which may be null
			dropTargetNode = draggedNode;
			dropNode((FilterNode) node);
		}));

		// Colors depend on nesting depth, so this runs only after every header and child widget
		// exists.
		updateBackground();
	}

	/**
	 * Adjust the flags for array elements in the query builder tree
	 */
	final void updateArrayElementEntries(MatchOperator oldValue, MatchOperator newValue) {
		// Only a switch into or out of the elemMatch kinds changes anything; switching between
		// ELEM_MATCH and NOT_ELEM_MATCH, or between two other operators, returns early.
		boolean oldHasElements = (oldValue == MatchOperator.ELEM_MATCH
									   || oldValue == MatchOperator.NOT_ELEM_MATCH) ? true : false;
		boolean newHasElements = (newValue == MatchOperator.ELEM_MATCH
									   || newValue == MatchOperator.NOT_ELEM_MATCH) ? true : false;
		if (oldHasElements == newHasElements) {
			return;
		}
		if (!oldHasElements && newHasElements) {
			// add the array element entry to the field names
			Deque queue = new ArrayDeque();
			// Breadth-first walk over this group's children. Criterion editors with no field get
			// "<Array Element>" as their text, and each editor gets it as its first combo item
			// unless it is already there. Nested elemMatch groups are not entered.
			queue.addAll(children);
			while (!queue.isEmpty()) {
				FilterNode node = (FilterNode) queue.removeFirst();
				if (node instanceof FieldCriterionEditor) {
					FieldCriterionEditor fce = (FieldCriterionEditor) node;
					if (fce.isEmpty()) {
						fce.fieldNameCombo.setText("<Array Element>");
					}
					if (fce.fieldNameCombo.getItemCount() == 0 ||
								!fce.fieldNameCombo.getItem(0).equals("<Array Element>")) {
						fce.fieldNameCombo.add("<Array Element>", 0);
					}
					continue;
				}
				if (node instanceof QueryGroupPanel) {
					QueryGroupPanel qgc = (QueryGroupPanel) node;
					if (!qgc.isElemMatchOperator()) {
						queue.addAll(qgc.children);
					}
				}
			}
		} else if (oldHasElements && !newHasElements) {
			// remove the array element entry from the field names
			Deque queue = new ArrayDeque();
			// This walk starts at the group itself, so its children are reached only if its own
			// operator is no longer an elemMatch kind; clear sets AND before calling here. Editors
			// showing the array element lose that text, and the leading "<Array Element>" item is
			// removed.
			queue.add(this);
			while (!queue.isEmpty()) {
				FilterNode node = (FilterNode) queue.removeFirst();
				if (node instanceof FieldCriterionEditor) {
					FieldCriterionEditor fce = (FieldCriterionEditor) node;
					if (fce.isArrayElement()) {
						fce.fieldNameCombo.setText("");
					}
					if (fce.fieldNameCombo.getItemCount()>0 && fce.fieldNameCombo.getItem(0).equals("<Array Element>")) {
						fce.fieldNameCombo.remove(0);
					}
					continue;
				}
				if (node instanceof QueryGroupPanel) {
					QueryGroupPanel qgc = (QueryGroupPanel) node;
					if (!qgc.isElemMatchOperator()) {
						queue.addAll(qgc.children);
					}
				}
			}
		}
	}

	/**
	 * Starts with this group itself, so an elemMatch group counts as its own ancestor.
	 */
	protected boolean hasElemMatchAncestor() {
		QueryGroupPanel group = this;
		while (group != null) {
			if (group.isElemMatchOperator()) {
				return true;
			}
			group = group.group;
		}
		return false;
	}

	protected boolean isElemMatchOperator() {
		return (operator == MatchOperator.ELEM_MATCH || operator == MatchOperator.NOT_ELEM_MATCH) ? true : false;
	}

	/**
	 * Creates the array row once when the operator is an elemMatch kind and returns early if it
	 * already exists. Otherwise it disposes the row and nulls the fields, so later null checks see
	 * it is gone.
	 */
	protected void updateArrayArea() {
		boolean isElemMatchGroup = isElemMatchOperator();
		if (isElemMatchGroup) {
			if (!SwtUtils.isNullOrDisposed(arrayArea)) {
				return;
			}
			arrayArea = new Composite(this, SWT.NONE);
			arrayArea.setBackground(getBackground());
			GridDataBuilder gb = GridDataBuilder.fillDefaults()
										.align(SWT.FILL, SWT.CENTER)
										.grab(true, false)
										.span(2, 1);
			arrayArea.setLayoutData(gb.create());

			LayoutBuilder lb = LayoutBuilder.fillDefaults()
											.numColumns(2)
											.equalWidth(false)
											.margins(0, 5)
											.spacing(5, -1)
											.extendedMargins(5, 5, 0, 0);
			arrayArea.setLayout(lb.create());

			arrayLabel = new Label(arrayArea, SWT.NONE);
			arrayLabel.setBackground(getBackground());
			arrayLabel.setText("Array:");
			gb = GridDataBuilder.fillDefaults()
								.align(SWT.LEFT, SWT.CENTER)
								.grab(false,false);
			arrayLabel.setLayoutData(gb.create());

			arrayCombo = new Combo(arrayArea, SWT.DROP_DOWN);
			gb = GridDataBuilder.fillDefaults()
								.align(SWT.FILL, SWT.CENTER)
								.grab(true,false);
			arrayCombo.setLayoutData(gb.create());
			arrayCombo.addModifyListener(event -> { editor.fireChanged(); });
			arrayCombo.addKeyListener(new EnterKeyAdapter(this));
			// Field names go in as combo items and into the completion helper; refreshLayout
			// rebuilds both when the names change.
			for (String str : editor.getFieldNames()) {
				arrayCombo.add(str);
			}
			arrayCompletion = new QueryComboBox(arrayCombo, editor.getFieldNames());

			/* register the arrayCombo as a drop target */
			DropTarget arrayDropTarget = new DropTarget(arrayCombo, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
			arrayDropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
			// Dropping document nodes onto the array combo fills it with the path of the first
			// dropped node; the rest are ignored.
			arrayDropTarget.addDropListener(new ControlDropHighlighter(arrayCombo, (Consumer<List<?>>) list -> {
				if (list.size() > 0) {
					arrayCombo.setText(((DocumentNode) list.get(0)).getPath());
				}
			}));

			// Focus is set later on the UI thread, after the layout call below has run.
			getDisplay().asyncExec(() -> {
				arrayCombo.setFocus();
			});
			// Moves the array row above the header, making it the group's first row.
			arrayArea.moveAbove(headerArea);
			layout(true, true);
		} else if (arrayArea != null) {
			arrayArea.dispose();
			arrayArea = null;
			arrayCompletion = null;
			arrayLabel = null;
			arrayCombo = null;
			layout(true, true);
		}
	}

	protected void dropNode(FilterNode sourceNode) {
		try {
			// Aborts on a missing source or target, a drop onto itself, dropping the group into
			// itself, or dropping an ancestor of this group into it, which would make a cycle.
			if (sourceNode == null || dropTargetNode == null) {
				return;
			}
			if (sourceNode == dropTargetNode) {
				return;
			}
			if (sourceNode == QueryGroupPanel.this) {
				return;
			}
			if (sourceNode.isAncestorOf(this)) {
				return;
			}

			// A node without its connector label cannot be placed in the grid, so the move is
			// abandoned.
			Label label = getLabelOf(sourceNode);
			if (label == null) {
				return;
			}

			// Cross-group move: the old label is disposed, the node leaves the old parent's list,
			// gets a fresh connector label here, is reparented to childrenArea and takes this
			// group's depth colors.
			if (sourceNode.getGroup() != QueryGroupPanel.this) {
				label.dispose();
				QueryGroupPanel oldParent = sourceNode.getGroup();
				oldParent.children.remove(sourceNode);

				Label newLabel = new Label(childrenArea, SWT.NONE);
				newLabel.setLayoutData(GridDataBuilder.fillDefaults()
													.align(SWT.FILL, SWT.FILL)
													.hint(20, SWT.DEFAULT)
													.create());
				newLabel.addPaintListener(e -> drawConnector(e.gc, newLabel, sourceNode));

				label = newLabel;
				sourceNode.setData(newLabel);
				sourceNode.setParent(childrenArea);
				sourceNode.group = this;
				children.add(sourceNode);
				sourceNode.updateBackground();
				updateBackground();

				// fix group lists
				oldParent.highlightedNode = null;
				oldParent.updateIncludeState();
				oldParent.layout(true, true);
				oldParent.redrawAll();
			}

			// Removing before reinserting keeps a move within the same group from leaving a
			// duplicate. Example: [A, B, C, placeholder] with C dropped on A gives [C, A, B,
			// placeholder].
			children.remove(sourceNode);
			int index = children.indexOf(dropTargetNode);
			children.add(index, sourceNode);

			// Widget order must follow list order: the label goes just above the target's label
			// and the node right after its own label, keeping each pair on one grid row.
			label.moveAbove((Label) dropTargetNode.getData());
			sourceNode.moveBelow(label);

			layout(true, true);
			updateIncludeState();
			editor.layoutContent();
			editor.fireChanged();
		} catch (Exception err) {
			Logger.error(err);
		} finally {
			highlightedNode = null;
			dropTargetNode = null;
			draggedNode = null;
			redrawAll();
		}
	}


	protected boolean isRootGroup() {
		return group == null;
	}

	/**
	 * Repaints both areas so connectors and drag overlays are drawn again.
	 */
	void redrawAll() {
		headerArea.redraw();
		childrenArea.redraw();
	}

	private boolean hasDuplicateKeys() {
		// Collects the field names of included children, skipping nulls and excluded ones. Two
		// criteria on the same field, or two nested groups with the same operator name, count as
		// duplicates.
		Set<String> keys = new HashSet<>();
		for (FilterNode filterNode : (List<FilterNode>)children) {
			String key = filterNode.getFieldName();
			if (key == null || filterNode.getAccessMode() == TriState.FALSE) {
				continue;
			}
			if (keys.contains(key)) {
				return true;
			}
			keys.add(key);
		}
		return false;
	}

	protected TriStateCheckbox getIncludeCheckbox() {
		return includeCheckbox;
	}

	private org.eclipse.swt.widgets.Label getLabelOf(FilterNode node) {
		Object data = node.getData();
		if (data instanceof org.eclipse.swt.widgets.Label) {
			return (org.eclipse.swt.widgets.Label) data;
		}
		return null;
	}

	protected void duplicateCondition(FieldCriterionEditor fieldCriterionEditor) {
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(childrenArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.fillDefaults()
										   .align(SWT.FILL, SWT.FILL)
										   .hint(20, SWT.DEFAULT).create());

		FieldCriterionEditor crit = new FieldCriterionEditor(childrenArea, this, null);
		crit.setLayoutData(GridDataBuilder.fillDefaults()
										  .align(SWT.FILL, SWT.CENTER)
										  .grab(true, false)
										  .create());
		crit.setData(label);
		// Only the field name and the operator text are copied from the source editor.
		crit.fieldNameCombo.setText(fieldCriterionEditor.fieldNameCombo.getText());
		crit.operatorCombo.setText(fieldCriterionEditor.operator.toString());
		for (String str : editor.getFieldNames()) {
			crit.fieldNameCombo.add(str);
		}
		crit.onOperatorChanged();

		// Finds the index right after the source editor. Example: [A, placeholder] with A as
		// source gives 1, so the copy lands between them; if the source is not found the loop ends
		// at size and the clamp puts the copy just before the placeholder.
		int index = 0;
		for (; index < children.size(); index++) {
			if (children.get(index) == fieldCriterionEditor) {
				index++;
				break;
			}
		}

		if (index >= children.size()) {
			index = children.size() - 1;
		}
		children.add(index, crit);

		label.addPaintListener(e -> drawConnector(e.gc, label, crit));
		// The new label goes right after the source editor and the copy right after the label,
		// matching its list position in the grid.
		label.moveBelow(fieldCriterionEditor);
		label.setBackground(getBackground());

		crit.moveBelow(label);
		getDisplay().asyncExec(() -> {
			crit.valueEditor.focus();
		});
		layout(true, true);
		editor.fireChanged();
		editor.layoutContent();
	}

	protected void addEmptyCondition() {
		addCondition(null);
		editor.fireChanged();
	}

	protected void addCondition(DocumentNode n) {
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(childrenArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.fillDefaults()
										   .align(SWT.FILL, SWT.FILL)
										   .hint(20, SWT.DEFAULT).create());

		FieldCriterionEditor crit = new FieldCriterionEditor(childrenArea, this, n);
		crit.setLayoutData(GridDataBuilder.fillDefaults()
										  .align(SWT.FILL, SWT.CENTER)
										  .grab(true, false)
										  .create());
		crit.setData(label);

		for (String str : editor.getFieldNames()) {
			crit.fieldNameCombo.add(str);
		}

		// insert before the placeholder row
		children.add(children.size() - 1, crit);

		label.addPaintListener(e -> drawConnector(e.gc, label, crit));
		// Placing the label above the placeholder's label makes the new label and editor pair the
		// row just before the placeholder.
		label.moveAbove((Label) addRow.getData());
		label.setBackground(getBackground());

		crit.moveBelow(label);
		// Focus waits for the UI thread: an empty condition focuses the field name, while one
		// built from a document node focuses its value.
		getDisplay().asyncExec(() -> {
			if (n == null) {
				// no specific field set, let user select one
				crit.fieldNameCombo.setFocus();
			} else {
				// a specific field set, let user edit its value
				crit.valueEditor.focus();
			}
		});

		layout(true, true);
		updateIncludeState();
		editor.fireChanged();
		editor.layoutContent();
	}


	protected void addPlaceholderRow() {
		// add the placeholder row that always stays last
		org.eclipse.swt.widgets.Label placeholder = new org.eclipse.swt.widgets.Label(childrenArea, SWT.NONE);
		placeholder.setLayoutData(GridDataBuilder.fillDefaults()
												 .align(SWT.FILL, SWT.FILL)
												 .hint(20, SWT.DEFAULT).create());

		addRow = new GroupDropPanel(childrenArea, this);
		addRow.setLayoutData(GridDataBuilder.fillDefaults()
											.align(SWT.FILL, SWT.CENTER)
											.grab(true, false)
											.create());
		addRow.setData(placeholder);

		// Called from the constructor while children is still empty, so the placeholder becomes
		// the last entry and later adders insert before it.
		children.add(addRow);

		placeholder.addPaintListener(e -> drawConnector(e.gc, placeholder, addRow));
	}

	private void drawConnector(GC gc, org.eclipse.swt.widgets.Label label, FilterNode cp) {
		// Draws one row's elbow inside its label: a vertical line at the label's center and a
		// horizontal one from the center to the right edge. The last row stops the vertical line
		// at mid height; a 20 by 30 label gives (10,0) to (10,16) and (10,15) to (20,15).
		if (cp == null || children.size() < 1) {
			return;
		}
		boolean last = cp == children.get(children.size() - 1) ? true : false;
		Rectangle r = label.getBounds();
		gc.setAntialias(SWT.ON);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineWidth(2);
		gc.drawLine(r.width / 2, 0, r.width / 2, !last ? r.height : (r.height / 2) + 1);
		gc.drawLine(r.width / 2, r.height / 2, r.width, r.height / 2);
	}


	protected void removeChild(FilterNode child) {
		// Disposes both the child and its connector label; no relayout or change event is fired
		// here.
		children.remove(child);
		Object data = child.getData();
		if (data instanceof org.eclipse.swt.widgets.Label) {
			org.eclipse.swt.widgets.Label label = (org.eclipse.swt.widgets.Label) data;
			label.dispose();
		}
		child.dispose();
	}

	protected void addGroup(MatchOperator o) {
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(childrenArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.fillDefaults()
										  .align(SWT.FILL, SWT.FILL)
										  .hint(20, SWT.DEFAULT).create());

		// Passing this as parent group gives the nested group a border, the 5-column header and an
		// include checkbox.
		QueryGroupPanel crit = new QueryGroupPanel(childrenArea, this, o, editor);
		crit.setLayoutData(GridDataBuilder.fillDefaults()
										   .align(SWT.FILL, SWT.CENTER)
										   .grab(true, false)
										   .create());

		// insert before the placeholder row
		children.add(children.size() - 1, crit);
		crit.setData(label);

		label.addPaintListener(e -> drawConnector(e.gc, label, crit));
		label.moveAbove((Label) addRow.getData());
		label.setBackground(getBackground());

		crit.moveBelow(label);

		layout(true, true);
		editor.fireChanged();
		editor.layoutContent();
	}

	void drawConnectors(GC gc) {
		FilterNode lastNode = null;
		gc.setAntialias(SWT.ON);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineWidth(2);

		for (FilterNode node : (List<FilterNode>)children) {
			// For the first child a line runs from the top of childrenArea down 16 pixels at its
			// label's center. A separate GC on the group then draws 20 pixels upward from
			// childrenArea's top across the header, joining the parent's connector.
			if (lastNode == null) {
				lastNode = node;
				// draw first row from top of group to middle of row
				Label label = (Label) lastNode.getData();
				Point a = label.toDisplay(label.getBounds().width / 2, 0);
				a.y = Math.max(0, a.y);
				a = childrenArea.toControl(a);
				gc.drawLine(a.x, 16, a.x, 0);
				Point p = toControl(childrenArea.toDisplay(a.x, 0));

				/* draw over the header area to fill in the link that connects this group to its parent */
				GC headerGc = new GC(this);
				headerGc.setAntialias(SWT.ON);
				headerGc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
				headerGc.setLineWidth(2);
				headerGc.drawLine(p.x, p.y, p.x, p.y - 20);
				// The extra GC is created on every paint, so it is disposed right after use.
				headerGc.dispose();
				continue;
			}
			Label lastLabel = (Label) lastNode.getData();
			Label nodeLabel = (Label) node.getData();
			Rectangle a = lastLabel.getBounds();
			Rectangle b = nodeLabel.getBounds();

			// Later rows get a line from 16 pixels above the next label's top down to that top, at
			// the label centers in childrenArea coordinates; ap only supplies the x value.
			Point ap = lastLabel.toDisplay(a.width / 2, a.height);
			Point bp = nodeLabel.toDisplay(b.width / 2, 0);
			ap.y = Math.max(0, ap.y - 1);
			bp.y += 1;
			ap = childrenArea.toControl(ap);
			bp = childrenArea.toControl(bp);

			// draw from the previous node's connector down to the next node
			gc.drawLine(ap.x, bp.y - 16, bp.x, bp.y);

			lastNode = node;
		}
	}

	protected void makeDraggable(Control dragControl) {
		DragSource source = new DragSource(dragControl, DND.DROP_NONE);
		source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		// A drag from any of these controls carries the whole group, since the supplier returns
		// this.
		source.addDragListener(new GroupDragSource(this, () -> this));
	}


	boolean popPending(Object value) {
		// An empty list counts as a match. If the value is on top (same reference) it is popped
		// and true returned; otherwise an equal entry deeper down is removed and false returned.
		// Example: on [x, y], popPending(y) leaves [x] and gives true, and popPending(x) leaves
		// [y] and gives false.
		if (pendingOperators.isEmpty()) {
			return true;
		}
		if (pendingOperators.get(pendingOperators.size() - 1) == value) {
			pendingOperators.remove(pendingOperators.size() - 1);
			return true;
		}
		pendingOperators.remove(value);
		return false;
	}

	void clear() {
		// Removes every child but the last, the placeholder, disposing each with its label; then
		// resets the operator to AND, dropping the array row and the array element entries if the
		// old operator was an elemMatch kind.
		while (children.size()>1) {
			FilterNode node = (FilterNode) children.remove(0);
			Object data = node.getData();
			if (data instanceof org.eclipse.swt.widgets.Label) {
				org.eclipse.swt.widgets.Label label = (org.eclipse.swt.widgets.Label) data;
				label.dispose();
			}
			node.dispose();
		}

		MatchOperator oldOperator = operator;
		operator = MatchOperator.AND;
		updateArrayArea();
		updateArrayElementEntries(oldOperator, operator);
		if (!SwtUtils.isNullOrDisposed(operatorCombo)) {
			operatorCombo.select(0);
		}
	}

	/**
	 * Returns how deeply nested this group is. Outermost groups have a level of 0.
	 * The next level in has a level of 1 etc.
	 */
	private int getLevel() {
		QueryGroupPanel group = this.group;
		int count = 0;
		while (group != null) {
			count++;
			group = group.group;
		}
		return count;
	}

	private Color getLevelColor() {
		// Gray shades cycle every 4 levels: level 1 gives 245, level 2 gives 235, level 4 gives
		// 215, and level 5 wraps back to 245.
		int intensity = 255;
		if (!isRootGroup()) {
			intensity -= ((getLevel() - 1) % 4 + 1) * 10;
		}
		return ColorUtils.getColorByRgb(intensity, intensity, intensity);
	}

	@Override
	protected void updateBackground() {
		// Header widgets copy the group background, then each child's label and the child itself
		// are updated, so nested groups pick up their own depth colors.
		if (isRootGroup()) {
			setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		} else {
			setBackground(getLevelColor());
		}
		headerArea.setBackground(getBackground());
		if (dragHandle != null) {
			dragHandle.setBackground(headerArea.getBackground());
		}
		if (toolBar != null) {
			toolBar.setBackground(headerArea.getBackground());
		}
		if (!SwtUtils.isNullOrDisposed(arrayArea)) {
			arrayArea.setBackground(getBackground());
		}
		if (!SwtUtils.isNullOrDisposed(arrayLabel)) {
			arrayLabel.setBackground(getBackground());
		}
		if (!SwtUtils.isNullOrDisposed(includeCheckbox)) {
			includeCheckbox.setBackground(getBackground());
		}
		headerSpacer.setBackground(headerArea.getBackground());
		childrenArea.setBackground(getBackground());
		for (FilterNode fc : (List<FilterNode>)children) {
			Object data = fc.getData();
			if (data instanceof org.eclipse.swt.widgets.Label) {
				org.eclipse.swt.widgets.Label label = (Label) data;
				label.setBackground(getBackground());
			}
			fc.updateBackground();
		}
	}

	@Override
	public void refreshLayout() {
		// Rebuilds the array combo's items from the current field names while keeping the typed
		// text, swaps in a completion helper over the new names, then refreshes every child.
		if (!SwtUtils.isNullOrDisposed(arrayCombo)) {
			String s = arrayCombo.getText();
			arrayCombo.removeAll();
			for (String str : editor.getFieldNames()) {
				arrayCombo.add(str);
			}
			arrayCombo.setText(s);
			if (arrayCompletion != null) {
				arrayCompletion.unregister();
				arrayCompletion = new QueryComboBox(arrayCombo, editor.getFieldNames());
			}
		}
		for (FilterNode fc : (List<FilterNode>)children) {
			fc.refreshLayout();
		}
	}

	@Override
	public boolean isEmpty() {
		// Only the root can be empty, meaning only the placeholder remains; nested groups never
		// report empty, so a parent's toJson writes them unless they are excluded.
		if (isRootGroup()) {
			return children.size() <= 1;
		}
		return false;
	}

	@Override
	void reset() {
		for (FilterNode fc : (List<FilterNode>) children) {
			fc.reset();
		}
	}
	@Override
	QueryGroupPanel findAncestorGroup() {
		if (isRootGroup()) {
			return this;
		}
		return super.findAncestorGroup();
	}

	@Override
	public TriState getAccessMode() {
		// A missing or disposed checkbox reads as FALSE.
		TriStateCheckbox tsc = getIncludeCheckbox();
		if (SwtUtils.isNullOrDisposed(tsc)) {
			return TriState.FALSE;
		}
		return tsc.getState();
	}

	@Override
	public void setEditable(boolean flag) {
		TriStateCheckbox tsc = getIncludeCheckbox();
		if (!SwtUtils.isNullOrDisposed(tsc)) {
			tsc.setState(flag ? TriState.TRUE : TriState.FALSE);
			updateEnabledState();
		}
		for (FilterNode fc : (List<FilterNode>) children) {
			fc.setEditable(flag);
		}
	}

	public void updateIncludeState() {
		// Combines the access modes of the real children with TriState.and, starting from null and
		// skipping the placeholder. With no real children the state stays null and the checkbox
		// keeps its value. The parent is then updated, so the change climbs to the root.
		TriState state = null;
		for (FilterNode fc : (List<FilterNode>)children) {
			if (fc instanceof GroupDropPanel) {
				continue;
			}
			state = TriState.and(fc.getAccessMode(), state);
		}
		TriStateCheckbox checkbox = getIncludeCheckbox();
		if (state != null && !SwtUtils.isNullOrDisposed(checkbox)) {
			checkbox.setState(state);
			updateEnabledState();
		}
		if (!SwtUtils.isNullOrDisposed(group)) {
			group.updateIncludeState();
		}
	}

	protected void updateEnabledState() {
		// Header combos are disabled only when the group is fully excluded; a mixed state leaves
		// them enabled.
		boolean enabled = getAccessMode() != TriState.FALSE;
		if (!SwtUtils.isNullOrDisposed(arrayCombo)) {
			arrayCombo.setEnabled(enabled);
		}
		if (!SwtUtils.isNullOrDisposed(operatorCombo)) {
			operatorCombo.setEnabled(enabled);
		}
	}

	@Override
	public String toJson() {
		// A disposed group gives an empty string and an empty root gives {}; an excluded nested
		// group gives an empty string.
		if (isDisposed()) {
			return "";
		}
		if (isEmpty()) {
			return "{}";
		}

		if (getAccessMode() == TriState.FALSE) {
			if (isRootGroup()) {
				return "{}";
			}
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// Only the root adds outer braces; a nested group returns a bare key and value, which its
		// parent wraps in braces or places directly into an object.
		if (isRootGroup()) {
			sb.append("{ ");
		}
		if (operator == MatchOperator.AND) {
			boolean nothingAppendedYet = true;
			// The root AND is written as a plain field list, such as { a: 1, b: 2 }, when keys are
			// unique; repeated keys, or any nested AND, use $and with each child wrapped in
			// braces.
			if (isRootGroup() && !hasDuplicateKeys()) {
				// Every loop stops at size - 1 to leave out the placeholder and skips empty or
				// excluded children; nothingAppendedYet puts commas only between written items.
				for (int i=0  ; i<children.size()-1 ; i++) {
					if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
						continue;
					}
					if (!nothingAppendedYet) {
						sb.append(", ");
					}
					sb.append(((FilterNode)children.get(i)).toJson());
					nothingAppendedYet = false;
				}
			} else {

				sb.append("$and: [ ");

				for (int i=0  ; i<children.size()-1 ; i++) {
					if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
						continue;
					}
					if (!nothingAppendedYet) {
						sb.append(", ");
					}
					sb.append("{ ").append(((FilterNode)children.get(i)).toJson()).append(" }");
					nothingAppendedYet = false;
				}
				sb.append(" ]");
			}
		} else if (operator == MatchOperator.OR) {
			boolean nothingAppendedYet = true;
			sb.append("$or: [ ");
			for (int i=0  ; i<children.size()-1 ; i++) {
				if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
					continue;
				}
				if (!nothingAppendedYet) {
					sb.append(", ");
				}
				sb.append("{ ").append(((FilterNode)children.get(i)).toJson()).append(" }");
				nothingAppendedYet = false;
			}
			sb.append(" ]");
		} else if (operator == MatchOperator.NOR) {
			boolean nothingAppendedYet = true;
			sb.append("$nor: [ ");
			for (int i=0  ; i<children.size()-1 ; i++) {
				if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
					continue;
				}
				if (!nothingAppendedYet) {
					sb.append(", ");
				}
				sb.append("{ ").append(((FilterNode)children.get(i)).toJson()).append(" }");
				nothingAppendedYet = false;
			}
			sb.append(" ]");
		} else if (operator == MatchOperator.ELEM_MATCH) {
			boolean nothingAppendedYet = true;
			// The trimmed, escaped array field name becomes the key; the children form the
			// $elemMatch body without braces of their own.
			sb.append(QueryBuilderPanel.escapeFieldName(arrayCombo.getText().trim()));
			sb.append(": { $elemMatch: {");
			for (int i=0  ; i<children.size()-1 ; i++) {
				if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
					continue;
				}
				if (!nothingAppendedYet) {
					sb.append(", ");
				}
				sb.append(((FilterNode)children.get(i)).toJson());
				nothingAppendedYet = false;
			}
			sb.append(" } }");
		} else if (operator == MatchOperator.NOT_ELEM_MATCH) {
			boolean nothingAppendedYet = true;
			// Same layout as ELEM_MATCH, with the $elemMatch object wrapped in $not.
			sb.append(QueryBuilderPanel.escapeFieldName(arrayCombo.getText().trim()));
			sb.append(": { $not: { $elemMatch: {");
			for (int i=0  ; i<children.size()-1 ; i++) {
				if (((FilterNode)children.get(i)).isEmpty() || ((FilterNode)children.get(i)).getAccessMode() == TriState.FALSE) {
					continue;
				}
				if (!nothingAppendedYet) {
					sb.append(", ");
				}
				sb.append(((FilterNode)children.get(i)).toJson());
				nothingAppendedYet = false;
			}
			sb.append(" } } }");
		}
		if (isRootGroup()) {
			sb.append(" }");
		}
		return sb.toString();
	}


	@Override
	public String getFieldName() {
		// The operator's internal name serves as this group's key, which hasDuplicateKeys compares
		// against its siblings' keys.
		if (operator != null) {
			return operator.getInternalName();
		}
		return null;
	}
}
