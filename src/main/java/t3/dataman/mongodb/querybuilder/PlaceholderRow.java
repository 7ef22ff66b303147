/*
 * Builds the always-present last row of the sort panel: a dashed-border strip with an add icon and
 * a hint. Pressing the icon, or double-clicking any of its three other labels, adds an empty
 * ascending sort row. Dropping fields onto the strip adds one row per field. Its drop target uses
 * PlaceholderDropAdapter, which highlights the strip and makes it the panel's insertion point.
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

public class PlaceholderRow extends CriteriaComposite {

	/** the drop area */
	protected final Label dropArea;
	
	/** the add icon */
	protected final Label addIcon;

	/** the hint text label */
	protected final Label hintLabel;

	/** the spacer */
	protected final Label spacerLabel;
	
	/**
	 * Constructor
	 * @param parent the parent to put this field in
	 * @param panel the panel to attach the events to
	 */
	public PlaceholderRow(final Composite parent, final SortPanel panel) {
		super(parent, panel);
		
		setLayout(LayoutBuilder
				  .defaults()
				  .numColumns(4)
				  .equalWidth(false)
				  .spacing(5, 5)
				  .margins(5, 5)
				  .create()
				);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Captured after the white background is set, so the drop adapter can restore exactly this
		// colour after a drag highlight.
		final Color originalBackgroundColor = getBackground();
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The border uses the control's own width and height from its bounds, and its
				// origin at 0,0 is local. The 2-pixel dashed line therefore outlines the whole
				// strip.
				Rectangle rect = getBounds();
				e.gc.setAntialias(SWT.ON);
				e.gc.setLineStyle(SWT.LINE_DASH);
				e.gc.setLineWidth(2);
				e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawRectangle(0, 0, rect.width, rect.height);
			}
		});		
		
		// The drop area and the spacer both grab extra width on either side, so the icon and hint
		// sit centred between them in the four-column grid.
		dropArea = new Label(this, SWT.NONE);
		dropArea.setLayoutData(GridDataBuilder
							   .defaults()
							   .align(SWT.FILL, SWT.CENTER)
							   .grab(true, false)
							   .create());
		// The drop area, hint and spacer add a row on double-click, while the add icon acts on a
		// single mouse press.
		dropArea.addMouseListener(new PlaceholderDoubleClickListener(this, panel));
		dropArea.setBackground(getBackground());

		addIcon = new Label(this, SWT.NONE);
		addIcon.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
		addIcon.setLayoutData(GridDataBuilder
							  .defaults()
							  .align(SWT.FILL, SWT.CENTER)
							  .create());
		addIcon.addMouseListener(new PlaceholderMouseDownListener(this, panel));
		addIcon.setBackground(getBackground());

		hintLabel = new Label(this, SWT.NONE);
		hintLabel.setText("Drag and drop fields here or double-click");
		hintLabel.setBackground(getBackground());
		hintLabel.setLayoutData(GridDataBuilder
								.defaults()
								.align(SWT.FILL, SWT.CENTER)
								.create());
		hintLabel.addMouseListener(new SortHintDoubleClickListener(this, panel));
		
		spacerLabel = new Label(this, SWT.NONE);
		spacerLabel.setLayoutData(GridDataBuilder
								  .defaults()
								  .align(SWT.FILL, SWT.CENTER)
								  .grab(true, false)
								  .create());
		spacerLabel.setBackground(getBackground());
		spacerLabel.addMouseListener(new SpacerDoubleClickListener(this, panel));
		
        // Only text transfers are accepted, matching the drag sources in SortFieldRow, which also
        // offer only text.
        DropTarget dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
        dropTarget.addDropListener(new PlaceholderDropAdapter(this, panel, originalBackgroundColor));
	}	
}
