/*
 * One projection row: a drag handle, a field-name combo, an include/exclude combo, a remove button
 * and an enable check box, in a five-column grid. toExpression turns the row into a fragment like
 * name: 1 or name: 0. The row, the handle and the field combo are drag sources that hand over this
 * panel. The row and the combo are drop targets: a dropped row is moved in front of this one, and
 * dropped document nodes on the combo fill in the name. Every edit reports through the editor's
 * fireChanged.
 */
package t3.dataman.mongodb.querybuilder;

import com.google.common.base.Strings;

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
import t3.utils.shelljson.EscapeTable;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class ProjectionFieldPanel extends ProjectionPanel
{
	protected final Combo fieldCombo;
	protected final Combo includeCombo;
	protected Button enabledCheck;
	protected ToolBar toolBar;
	
	/**
	 * Item order matters: index 0 is include and index 1 is exclude, which setInclude and
	 * toExpression rely on.
	 */
	protected static final String INCLUDE_VALUE = "include";
	protected static final String EXCLUDE_VALUE = "exclude";
	
	protected QueryComboBox fieldHighlight;
	
	public ProjectionFieldPanel(Composite filterPanel, FilterGroupPanel filterGroup, String fieldName, boolean include)
	{
		super(filterPanel, filterGroup);
		
		setLayout(
			LayoutBuilder.newInstance()
				.numColumns(5)
				.equalWidth(false)
				.spacing(1, 0)
				.extendedMargins(0, 0, 0, 0)
				.create()
		);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		// Add an image to drag the field around with
		makeDraggable(this);
		installDropTarget();
		
		final Label dragIconLabel = new Label(this, SWT.NONE);
		dragIconLabel.setImage(ImageCache.getImage("/t3/utils/fc/16x16/if_transform_move.png"));
		dragIconLabel.setToolTipText("Drag this icon to move this projection field");
		dragIconLabel.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).create());
		// Except on Linux, a mouse-up on the handle opens a popup showing its tooltip text.
		if (!OperatingSystem.isLinux())
		{
			dragIconLabel.addMouseListener(new TooltipMouseListener(this, dragIconLabel));
		}
		
		dragIconLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		makeDraggable(dragIconLabel);
		
		// Create the combo box which lists the known field names
		fieldCombo = new Combo(this, SWT.DROP_DOWN);
		// A null or empty name leaves the combo blank; any other name is escaped with the basic
		// escaper before it is shown.
		if (!Strings.isNullOrEmpty(fieldName))
		{
			// Escape the field name for display.
			fieldCombo.setText(EscapeTable.BASIC_ESCAPER.escape(fieldName));
		}
		fieldCombo.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		// Fires on every text change, typed or set from code, such as a drop on the combo or
		// refreshItems restoring the text.
		fieldCombo.addModifyListener((e) ->
		{
			container.editor.fireChanged();
		});
		
		// Confirm the edit when Enter is pressed.
		fieldCombo.addKeyListener(new FieldKeyListener(this));
		
		// The highlighter is built over the editor's current field names; refreshItems replaces it
		// when those names are reloaded.
		fieldHighlight = new QueryComboBox(fieldCombo, filterGroup.editor.getFieldNames());
		
		// Allow the combo to be dragged
		makeDraggable(fieldCombo);
		
		// Add a drag and drop listener which allows fields to be dropped on this combo.
		final Color originalColor = fieldCombo.getBackground();
		// The combo has its own drop target, separate from the row's, so dropped document nodes
		// set this row's name instead of adding rows.
		final DropTarget filterDropTarget = new DropTarget(fieldCombo,
			DND.DROP_COPY        |
			DND.DROP_DEFAULT     | DND.DROP_MOVE);
	    filterDropTarget.setTransfer(new Transfer[] {
    		TextTransfer.getInstance()});
	    filterDropTarget.addDropListener(
	    	new FieldComboDropListener(this, originalColor));
	    
	    // Create the combo box that indicates whether to include or exclude one or more fields.
		includeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		includeCombo.setLayoutData(GridDataBuilder.newInstance().align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
		includeCombo.add(INCLUDE_VALUE);
		includeCombo.add(EXCLUDE_VALUE);
		includeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Both select and setText are used, so the selection index that toExpression reads matches
		// the shown text.
		if (include)
		{
			includeCombo.select(0);
			includeCombo.setText(INCLUDE_VALUE);
		}
		else
		{
			includeCombo.select(1);
			includeCombo.setText(EXCLUDE_VALUE);
		}
		includeCombo.addSelectionListener(new IncludeSelectionListener(this));
		
		// Toolbar with a button that removes this field.
		this.toolBar = new ToolBar(this, SWT.FLAT);
		toolBar.setLayoutData(GridDataBuilder.newInstance().align(SWT.RIGHT, SWT.CENTER).grab(false, false).create());
		toolBar.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		ToolItem removeMenuItem = new ToolItem(toolBar, SWT.PUSH);
		removeMenuItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cancel.png"));
		removeMenuItem.addSelectionListener(new RemoveFieldListener(this));
		
		// Starts selected, so a new row is enabled; toggling it goes through
		// EnableSelectionListener.
		this.enabledCheck = new Button(this, SWT.CHECK);
		enabledCheck.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
		enabledCheck.setToolTipText("Include this projection field");
		enabledCheck.setSelection(true);
		enabledCheck.addSelectionListener(new EnableSelectionListener(this));
	}
	
	public void focus()
	{
		fieldCombo.setFocus();
	}
	
	
	/**
	 * A selection made from code fires no selection listener, so this method does not notify the
	 * editor.
	 */
	public void setInclude(boolean include)
	{
		if (include)
		{
			includeCombo.select(0);
			includeCombo.setText(INCLUDE_VALUE);
		}
		else
		{
			includeCombo.select(1);
			includeCombo.setText(EXCLUDE_VALUE);
		}
	}
	
	
	/** Enable or disable the combo boxes according to the check box */
	protected void updateEnabledState()
	{
		// Each combo is skipped if null or disposed, so the call does nothing to widgets that are
		// already gone.
		if (!SwtUtils.isNullOrDisposed(fieldCombo))
		{
			fieldCombo.setEnabled(isChecked());
		}
		
		if (!SwtUtils.isNullOrDisposed(includeCombo))
		{
			includeCombo.setEnabled(isChecked());
		}
	}
	
	
	@Override
	public boolean isEmpty()
	{
		// A field row always counts as filled, even with a blank name, unlike the base class
		// default of true.
		return false;
	}
	
	
	/**
	 * Uses DROP_NONE as the operation set. The supplier yields this row panel, which the drop
	 * listeners look for with instanceof ProjectionFieldPanel before calling dropField.
	 */
	protected void makeDraggable(Control ctrl)
	{
		DragSource filterDragSource = new DragSource(ctrl, DND.DROP_NONE);
		filterDragSource.setTransfer(new Transfer[] { 
			TextTransfer.getInstance() });
		filterDragSource.addDragListener(
			new FieldDragSourceListener(this, () -> ProjectionFieldPanel.this));
	}
	
	
	/**
	 * A drop on the row runs the lambda with the dragged data: it marks this row as the insertion
	 * point, then dropField moves the dragged row there. The cast expects the data to be a
	 * ProjectionFieldPanel.
	 */
	protected void installDropTarget()
	{
		DropTarget dropTarget = new DropTarget(this,
			DND.DROP_COPY |
			DND.DROP_DEFAULT | DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		dropTarget.addDropListener(
			new FieldRowDropListener(this, (data) ->
			{
				container.insertBeforeNode = this;
				container.dropField((ProjectionFieldPanel) data);
			})
		);
	}
	
	
	@Override
	public void refreshItems()
	{
		// Returns early once the combo is disposed, for example after the row has been removed.
		if (fieldCombo.isDisposed()) return;
		
		// The text is saved first because removeAll also clears the combo's text; restoring it
		// keeps a name that is not in the new list.
		String origName = fieldCombo.getText();
		fieldCombo.removeAll();
		for (String name : container.editor.getFieldNames())
		{
			fieldCombo.add(name);
		}
		
		fieldCombo.setText(origName);
		
		// Replace the query highlighter with a new one
		fieldHighlight.unregister();
		fieldHighlight = new QueryComboBox(fieldCombo, container.editor.getFieldNames());
	}
	
	
	@Override
	public String toExpression()
	{
		StringBuilder buf = new StringBuilder();
		// Example: text " age " is trimmed to age and passed through escapeFieldName, then
		// followed by ": " and 1 when include (index 0) is selected, or 0 otherwise.
		buf.append(QueryBuilderPanel.escapeFieldName(fieldCombo.getText().trim()));
		buf.append(": ");
		
		// Any other index, including -1 for no selection, produces 0 (exclude).
		if (this.includeCombo.getSelectionIndex() == 0)
		{
			buf.append('1');
		}
		else
		{
			buf.append('0');
		}
		
		return buf.toString();
	}
	
	
	@Override
	public void setChecked(boolean checked)
	{
		// Setting the box from code fires no selection event, so the combos are updated directly;
		// the group's query state is not recomputed here.
		this.enabledCheck.setSelection(checked);
		updateEnabledState();
	}
	
	
	@Override
	public boolean isChecked()
	{
		return this.enabledCheck.getSelection();
	}
}
