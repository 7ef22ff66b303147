/*
 * Builds one sort row: a drag handle, an editable field-name combo with autocomplete, an
 * ascending/descending combo, a remove button and an include checkbox. The row, its handle and its
 * field combo are drag sources, and the row and field combo are drop targets. Drops reorder rows
 * through SortPanel.dropRow by first setting the panel's insertion row to this row. Edits and
 * order changes notify the host. The include checkbox drives hasCustomValue, which SortPanel uses
 * to decide whether toJsonFragment contributes to the sort document.
 */
package t3.dataman.mongodb.querybuilder;

import com.google.common.base.Strings;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.OperatingSystem;
import t3.utils.gui.ImageCache;
import t3.utils.shelljson.EscapeTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class SortFieldRow extends CriteriaComposite {
	
	/**
	 * The owning panel, used for the host, field names and the shared insertion state during
	 * drags.
	 */
	protected SortPanel panel;
	
	/** field combobox */
	protected Combo fieldCombo;

	/** order combo box */
	protected Combo orderCombo;
	
	/** Enabled checkbox control. */
	protected Button includeButton;
	
	/** ASCENDING */
	protected static final String ASCENDING = "ascending";
	
	/** DESCENDING */
	protected static final String DESCENDING = "descending";
	
	/** autocomplete helper */
	protected QueryComboBox autoComplete;

	/**
	 * Constructor
	 */
	public SortFieldRow(final Composite parent, final SortPanel panel, String fieldName, boolean ascending) {
		// The panel is also passed to the superclass, but this class keeps its own reference,
		// assigned below before the drag and drop setup that reads it.
		super(parent, panel);
		
		setLayout(LayoutBuilder
				  .defaults()
				  .numColumns(5)
				  .equalWidth(false)
				  .margins(1, 0)
				  .extendedMargins(0, 0, 0, 0)
				  .create()
				);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		////////////////////////////////////////////////////////////////
		// drag handle
		////////////////////////////////////////////////////////////////
		this.panel = panel;
		
		// make this field be able to drag and drop
		makeDraggable(this);
		// The whole row is registered as a drop target first. The field combo gets its own adapter
		// later, so drops there fill in the field name instead of only reordering.
		makeDropTarget();
				
		Label dragHandle = new Label(this, SWT.NONE);
		dragHandle.setImage(ImageCache.getImage("/t3/utils/fc/16x16/if_transform_move.png"));
		dragHandle.setToolTipText("Drag this icon to move this sort field");
		dragHandle.setLayoutData(GridDataBuilder
								 .defaults()
								 .align(SWT.FILL, SWT.CENTER)
								 .create());
		// On platforms other than Linux a click on the handle pops up its tooltip text; the handle
		// stays draggable everywhere.
		if (!OperatingSystem.isLinux()) {
			dragHandle.addMouseListener(new DragHandleMouseUpListener(this, dragHandle));
		}
		
		dragHandle.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		makeDraggable(dragHandle);
		
        ////////////////////////////////////////////////////////////////
        // field name
        ////////////////////////////////////////////////////////////////
		fieldCombo = new Combo(this, SWT.DROP_DOWN);
		// The given name is escaped before display. A null or empty name, as used by the
		// placeholder listeners, leaves the combo blank.
		if (!Strings.isNullOrEmpty(fieldName))
			fieldCombo.setText(EscapeTable.BASIC_ESCAPER.escape(fieldName));
		
		fieldCombo.setLayoutData(GridDataBuilder
								 .defaults()
								 .align(SWT.FILL, SWT.CENTER)
								 .grab(true, false)
								 .create());
		// Every keystroke or programmatic text change, including setText during refreshFieldNames,
		// fires a host change.
		fieldCombo.addModifyListener(e -> {
			panel.host.fireChanged();
		});
		fieldCombo.addKeyListener(new FieldComboKeyListener(this));

		// The autocomplete helper gets the host's field names at construction time;
		// refreshFieldNames replaces it when those names change.
		autoComplete = new QueryComboBox(fieldCombo, panel.host.getFieldNames());

		// make the combo box also draggable and a drop target
		makeDraggable(fieldCombo);

		// The background is read before any drag highlight, so FieldComboDropAdapter can restore
		// it on drag leave.
		final Color originalBackground = fieldCombo.getBackground();
		DropTarget dropTarget = new DropTarget(fieldCombo, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		dropTarget.addDropListener(new FieldComboDropAdapter(this, originalBackground));
       
        ////////////////////////////////////////////////////////////////
        // order combo box
        ////////////////////////////////////////////////////////////////
        orderCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        orderCombo.setLayoutData(GridDataBuilder
								 .defaults()
								 .align(SWT.CENTER, SWT.CENTER)
								 .grab(false, false)
								 .create());
        orderCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        orderCombo.add(ASCENDING);
        orderCombo.add(DESCENDING);
        // Index 0 is ascending and index 1 descending. toJsonFragment relies on this order,
        // turning index 0 into 1 and anything else into -1.
        if (ascending) {
        	orderCombo.select(0);        	
        	orderCombo.setText(ASCENDING);
        } else {
        	orderCombo.select(1);        	        	
        	orderCombo.setText(DESCENDING);
        }
        orderCombo.addSelectionListener(new OrderComboSelectionListener(this));

        ////////////////////////////////////////////////////////////////
        // remove button
        ////////////////////////////////////////////////////////////////
        ToolBar toolBar = new ToolBar(this, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder
        					  .defaults()
        					  .align(SWT.RIGHT, SWT.CENTER)
        					  .grab(false, false)
        					  .create());
        toolBar.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
        toolItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cancel.png"));
        toolItem.addSelectionListener(new RemoveSortFieldListener(this));

        ////////////////////////////////////////////////////////////////
        // enabled
        ////////////////////////////////////////////////////////////////
        includeButton = new Button(this, SWT.CHECK);
        includeButton.setLayoutData(GridDataBuilder
        							.defaults()
        							.align(SWT.FILL, SWT.CENTER)
						            .grab(false, false)
						            .create());
        includeButton.setToolTipText("Include this sort field");
        // Rows start included, so a new row immediately counts toward the sort document and its
        // combos stay enabled.
        includeButton.setSelection(true);
        includeButton.addSelectionListener(new IncludeSortFieldListener(this));
	}

	/**
	 * Enable the child controls.
	 */
	protected void updateEnabled() {		
		// The null or disposed checks let this run even if children were disposed. Both combos are
		// greyed out while the row is excluded.
		if (!SwtUtils.isNullOrDisposed(fieldCombo))
			fieldCombo.setEnabled(hasCustomValue());
		
		if (!SwtUtils.isNullOrDisposed(orderCombo))
			orderCombo.setEnabled(hasCustomValue());
	}

	/**
	 * @return always false, a sort field row is never empty
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	/**
	 * @param control make this control draggable
	 */
	protected void makeDraggable(Control control) {
		// The drag source is registered with DND.DROP_NONE and offers text. The listener gets this
		// row and a supplier of it, so a drag from the handle or combo still carries the whole
		// row.
		DragSource dragSource = new DragSource(control, DND.DROP_NONE);
		dragSource.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		dragSource.addDragListener(new SortFieldDragSourceListener(this, () -> this));
	}
	
	/**
	 * Make the row drop target
	 */
	protected void makeDropTarget() {
		DropTarget dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		// A row dropped onto this row's background is inserted above this row, because insertRow
		// is set before dropRow.
		dropTarget.addDropListener(new FieldDropTargetListener(this, (Consumer<SortFieldRow>) field -> {
			panel.insertRow = this;
			panel.dropRow(field);
		}));
	}
	
	/**
	 * Refresh the field names.
	 */
	@Override
	public void refreshFieldNames() {
		// Returns early once the combo has been disposed.
		if (fieldCombo.isDisposed())
			return;

		// keep a copy of the combo text
		String fieldName = fieldCombo.getText();
		
		// remove all items (will update combo text)
		fieldCombo.removeAll();
		
		// add all the field names
		for (String fieldName2 : panel.host.getFieldNames()) {
			// The names come straight from the host, so the list order and any duplicates are the
			// host's.
			fieldCombo.add(fieldName2);
		}
		
		// restore the original text
		fieldCombo.setText(fieldName);

		// The old helper is unregistered before a new one is built from the fresh name list, so
		// only one helper stays attached to the combo.
		autoComplete.unregister();
		autoComplete = new QueryComboBox(fieldCombo, panel.host.getFieldNames());
	}

	@Override
	public void setIncluded(boolean included) {
		// Setting the checkbox directly to change inclusion does not fire its selection listener,
		// so the enabled state is updated here by hand.
		includeButton.setSelection(included);		
		updateEnabled();
	}
	
	/**
	 * @return true if the query contains custom values
	 */
	@Override
	public boolean hasCustomValue() {
		// True means the include checkbox is ticked; the field text is not inspected.
		return includeButton.getSelection();
	}
	
	/**
	 * @return the JSON representation of this filter
	 */
	@Override
	public String toJsonFragment() {
		StringBuilder buf = new StringBuilder();
		// The field name goes through the query builder's escaping before ": " and the direction
		// are appended. For example, field age with descending selected gives "age: -1".
		buf.append(QueryBuilderPanel.escapeFieldName(fieldCombo.getText()));
		buf.append(": ");
		// Anything other than index 0, including -1 for no selection, produces a descending value.
		if (orderCombo.getSelectionIndex() == 0)
			buf.append('1');
		else
			buf.append("-1");
		return buf.toString();
	}
}
