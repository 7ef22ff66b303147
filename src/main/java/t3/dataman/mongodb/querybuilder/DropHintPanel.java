/*
 * Dashed-border placeholder row that adds a new empty field when clicked and accepts drops. Four
 * labels fill one row of a four-column grid. Each label's mouse listener calls the group's
 * addField with an empty name: the icon on a single press, the others on double-click. A text-only
 * drop target passes drag events to a listener holding the original background colour, so the drag
 * highlight can be undone.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Placeholder panel which accepts dropped fields and adds an empty field
 * when clicked.
 */
public class DropHintPanel extends ProjectionPanel
{
	/**
	 * The labels are fields so the drop listener can recolour each one to match the panel while it
	 * is highlighted.
	 */
	protected final Label topLabel;
	protected final Label addIconLabel;
	protected final Label hintTextLabel;
	protected final Label bottomLabel;
	
	public DropHintPanel(Composite parent, FilterGroupPanel filterGroup)
	{
		super(parent, filterGroup);
		
		setLayout(
			LayoutBuilder.newInstance()
				.numColumns(4)
				.equalWidth(false)
				.margins(5, 5)
				.spacing(5, 5)
				.create()
		);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Read after setting white, so the drop listener can restore exactly this colour when a
		// drag leaves.
		final Color originalColor = getBackground();
		
		this.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				// getBounds is relative to the parent, but only width and height are used, so the
				// dashed border starts at this panel's own origin.
				Rectangle rect = getBounds();
				e.gc.setAntialias(SWT.ON);
				e.gc.setLineStyle(SWT.LINE_DASH);
				e.gc.setLineWidth(2);
				e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawRectangle(0, 0, rect.width, rect.height);
			}
		});
		
		// Top label to make it look pretty
		this.topLabel = new Label(this, SWT.NONE);
		topLabel.setBackground(getBackground());
		// The first and last labels both grab spare width, which keeps the icon and hint text
		// centred between them.
		topLabel.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		topLabel.addMouseListener(new HintDoubleClickListener(this));
		
		this.addIconLabel = new Label(this, SWT.NONE);
		addIconLabel.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
		addIconLabel.setBackground(getBackground());
		addIconLabel.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).create());
		// Unlike the other labels, the icon adds a field on a single mouse press rather than a
		// double-click.
		addIconLabel.addMouseListener(new HintMouseDownListener(this));
		
		// Text hint to tell users what to do. Hint is placed inside of the panel.
		this.hintTextLabel = new Label(this, SWT.NONE);
		hintTextLabel.setText("Drag and drop fields here or double-click");
		hintTextLabel.setBackground(getBackground());
		hintTextLabel.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).create());
		hintTextLabel.addMouseListener(new TextDoubleClickListener(this));
		
		// Bottom label to make it look pretty
		this.bottomLabel = new Label(this, SWT.NONE);
		bottomLabel.setBackground(getBackground());
		bottomLabel.setLayoutData(GridDataBuilder.newInstance().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		bottomLabel.addMouseListener(new AddDoubleClickListener(this));
		
		// Add a drag and drop listener which allows fields to be dropped on this panel.
		final DropTarget filterDropTarget = new DropTarget(this,
			DND.DROP_COPY        |
			DND.DROP_DEFAULT     | DND.DROP_MOVE);
	    // Only text transfers are accepted; the drop listener treats the dropped string as a key
	    // for PendingDragData.
	    filterDropTarget.setTransfer(new Transfer[] {
	    	TextTransfer.getInstance()});
	    
	    filterDropTarget.addDropListener(new DropHintDropListener(this, originalColor));
	}
}
