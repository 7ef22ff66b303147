package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.document.DocumentNode;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * The row that always stays last in a query group. Double-clicking it adds an empty condition;
 * its context menu adds a nested group; fields dropped on it become conditions and a dragged node
 * is moved to the end of the group.
 */
public class GroupDropPanel extends FilterNode {

	protected final Label addIcon;
	protected final Label hintLabel;

	public GroupDropPanel(Composite parent, QueryGroupPanel group) {
		super(parent, SWT.NONE, group);
		// Two columns: the add icon on the left, and the hint label on the right, which takes the
		// spare width.
		setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).margins(5, 5).spacing(5, 5).create());
		// Draws a dashed border around the row, like the other drop hints.
		addPaintListener(e -> {
			e.gc.setAntialias(SWT.ON);
			e.gc.setLineStyle(SWT.LINE_DASH);
			e.gc.setLineWidth(2);
			e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			e.gc.drawRectangle(0, 0, getBounds().width, getBounds().height);
		});

		// Shared by the panel and the hint label, so a double-click on either one adds an empty
		// condition.
		MouseAdapter addOnDoubleClick = new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				group.addEmptyCondition();
			}
		};
		addMouseListener(addOnDoubleClick);

		addIcon = new Label(this, SWT.NONE);
		addIcon.setImage(ImageCache.getImage("/t3/utils/fc/16x16/add_gt.png"));
		addIcon.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).create());
		// The icon adds on a single press, the rest of the row on a double-click.
		addIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				group.addEmptyCondition();
			}
		});

		hintLabel = new Label(this, SWT.NONE);
		hintLabel.setText("Drag and drop fields here or double-click");
		hintLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		hintLabel.addMouseListener(addOnDoubleClick);

		Menu groupMenu = new Menu(this);
		// One menu entry per MatchOperator value, in declaration order; each lambda captures its
		// own operator.
		for (MatchOperator operator : MatchOperator.values()) {
			MenuItem item = new MenuItem(groupMenu, SWT.PUSH);
			item.setText("Add group: " + operator);
			item.addListener(SWT.Selection, e -> group.addGroup(operator));
		}
		// The same menu is set on the panel and on both labels, so a right-click anywhere on the
		// row opens it.
		setMenu(groupMenu);
		addIcon.setMenu(groupMenu);
		hintLabel.setMenu(groupMenu);

		// Only text transfers are accepted; LeafDropListener hands whatever it receives to
		// acceptDropped.
		DropTarget dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		dropTarget.addDropListener(new LeafDropListener(this, this::acceptDropped));
	}

	/**
	 * Dropped document nodes (from the field tree) become conditions; a dropped node of the
	 * builder moves in front of this row.
	 */
	private void acceptDropped(Object data) {
		// A list may mix types: DocumentNode items are added in list order, and any other item is
		// skipped without notice.
		if (data instanceof List) {
			for (Object item : (List<?>) data) {
				if (item instanceof DocumentNode) {
					group.addCondition((DocumentNode) item);
				}
			}
		} else if (data instanceof DocumentNode) {
			group.addCondition((DocumentNode) data);
		} else if (data instanceof FilterNode) {
			// Set first so that dropNode uses this row as the target, which puts the dragged node
			// at the end of the group.
			group.dropTargetNode = this;
			group.dropNode((FilterNode) data);
		}
	}

	@Override
	protected void updateBackground() {
		// Always white, whatever the base class would set, and the labels match it so the row
		// reads as one area.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		addIcon.setBackground(getBackground());
		hintLabel.setBackground(getBackground());
	}
}
