/*
 * Shows background operations as an SWT tree: each operation row holds its detail lines as
 * children, and sub-operations nest under their parent's row when that row exists. A map from
 * operations and details to their tree items lets addItem, refreshItem and removeItem reach rows
 * directly, so the map stays correct only while those methods create and dispose rows. The key,
 * mouse and popup-menu listeners each resolve the first selected row to an operation, then call
 * the tracker or the operation itself.
 */
package t3.utils.operations;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.utils.ClipboardUtils;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Tree view of export operations and their detail lines; each tree item's data is either an
 * BackgroundOperation or an OperationDetail.
 */
public class OperationTreeView extends Composite {
	Tree tree;

	/**
	 * Receives the cancel and remove requests made from the Delete key and the menu items.
	 */
	final OperationTracker listener;

	/**
	 * Maps each BackgroundOperation and OperationDetail to its TreeItem, so refresh and remove can find
	 * items without walking the tree.
	 */
	private HashMap treeItems = new HashMap();

	public OperationTreeView(Composite parent, OperationTracker l) {
		super(parent, 0);
		listener = l;

		setLayout(PopupUtils.createGridLayout(1));

		tree = new Tree(this, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tree.setLinesVisible(false);
		tree.setLayoutData(GridDataBuilder.builder().span(4, 4).grab(true, true).create());
		tree.addKeyListener(new DeleteKeyListener(this, l));
		tree.addMouseListener(new DoubleClickListener(this));
		// The menu starts empty; MenuShownListener fills it each time it opens.
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		tree.setMenu(menu);
		menu.addMenuListener(new MenuShownListener(this, menu));
	}

	/**
	 * Remove all top-level operations that are not running from the tree.
	 */
	public void clear() {
		// Only top-level rows are checked, and only RUNNING ones are kept, so pending roots are
		// removed too; this changes the tree only, not the tracker.
		ArrayList<BackgroundOperation> toRemove = new ArrayList<>();
		TreeItem[] root = tree.getItems();
		for (TreeItem rootItem : root) {
			if (rootItem.getData() instanceof BackgroundOperation) {
				BackgroundOperation r = (BackgroundOperation) rootItem.getData();
				if (r.getState() != OperationState.RUNNING) {
					toRemove.add(r);
				}
			}
		}
		for (BackgroundOperation r : toRemove) {
			removeItem(r);
		}
	}

	void addItem(BackgroundOperation op) {
		if(SwtUtils.isNullOrDisposed(tree)) {
			return;
		}
		
		TreeItem item;
		// New top-level rows go to index 0, so the newest operation is listed first; a child whose
		// parent row is missing also becomes a top-level row.
		if (op.parent == null) {
			item = new TreeItem(tree, SWT.NONE, 0);
		} else {
			TreeItem it = (TreeItem) treeItems.get(op.parent);
			if (it != null)
				item = new TreeItem(it, SWT.NONE);
			else {
				item = new TreeItem(tree, SWT.NONE, 0);
			}
		}
		if (op.isTitleDecorated()) {
			item.setText(decorateTitle(op.title, op));
		} else {
			item.setText(op.title);
		}
		item.setImage(iconFor(op));
		item.setData(op);
		treeItems.put(op, item);
		for (OperationDetail d : op.details) {
			TreeItem i2 = new TreeItem(item, SWT.NONE);
			if (op.primaryDetail == d && op.isDescriptionDecorated()) {
				i2.setText(decorateTitle(d.text, op));
			} else if (op.summaryDetail == d) {
				i2.setText(d.text);
			} else {
				i2.setText(d.text);
			}
			i2.setData(d);
			treeItems.put(d, i2);
		}
		// Expanding and selecting the new row brings the latest operation into view.
		item.setExpanded(true);
		tree.setSelection(item);

		// scroll the horizontal bar to the left to improve readability
		tree.getHorizontalBar().setSelection(0);
	}
	

	/**
	 * Children are removed depth-first before their parent. Disposing the parent row also disposes
	 * its detail rows, so only their map entries are left to drop.
	 */
	void removeItem(BackgroundOperation op) {
		// remove all children first
		for (BackgroundOperation child : op.children) {
			removeItem(child);
		}
		TreeItem item = (TreeItem) treeItems.get(op);
		if (item == null) {
			return;
		}
		item.dispose();
		treeItems.remove(op);
		for (OperationDetail d : op.details) {
			treeItems.remove(d);
		}
	}

	/**
	 * A DONE operation with an error gets the same icon as ERROR; a state outside the four listed
	 * returns null, which leaves the row without an image.
	 */
	private static Image iconFor(BackgroundOperation op) {
		String basename = "/t3/utils/fc/background/12x12/";

		String icon;
		switch (op.getState()) {
		case ERROR:
			icon = "error.png";
			break;
		case RUNNING:
			if (op.hasWarning()) {
				icon = "running_on_error.png";
			} else {
				icon = "running.png";
			}
			break;
		case PENDING:
			if (op.hasWarning()) {
				icon = "hourglass_on_error.png";
			} else {
				icon = "hourglass.png";
			}
			break;
		case DONE:
			if (op.hasError()) {
				icon = "error.png";
			} else if (op.hasWarning()) {
				icon = "error_on_ok.png";
			} else {
				icon = "ok.png";
			}
			break;
		default:
			return null;
		}
		return ImageCache.getImage(basename + icon);
	}

	/**
	 * Updates an existing row's title, icon and detail texts in place. A missing row is logged and
	 * skipped rather than created, so addItem must have run first.
	 */
	void refreshItem(BackgroundOperation op) {
		TreeItem item = (TreeItem) treeItems.get(op);
		if (item == null) {
			Logger.debug("Couldn't find tree item for background op");
			return;
		}
		if (item.isDisposed()) {
			return;
		}
		if (op.isTitleDecorated()) {
			item.setText(decorateTitle(op.title, op));
		} else {
			item.setText(op.title);
		}
		item.setImage(iconFor(op));
		for (OperationDetail d : op.details) {
			TreeItem i2 = (TreeItem) treeItems.get(d);
			if (i2 == null) {
				Logger.debug("Couldn't find tree item for background op description");
				continue;
			}
			if (op.primaryDetail == d && op.isDescriptionDecorated()) {
				i2.setText(decorateTitle(d.text, op));
			} else if (op.summaryDetail == d) {
				i2.setText(op.getSummaryText());
			} else {
				i2.setText(d.text);
			}
		}
	}

	/**
	 * If getStatusSuffix() returns "done", then "Export" becomes "Export done", while an empty
	 * string becomes just "done" with no leading space.
	 */
	private static String decorateTitle(String str, BackgroundOperation op) {
		if (!str.isEmpty()) {
			str += " ";
		}
		str += op.getStatusSuffix();
		return str;
	}

	/**
	 * Old items are disposed first because the same Menu is reused on every show. Once the
	 * selection resolves to an operation, Copy and Copy All are added, then Cancel or Remove
	 * depending on state, then the operation's own entries.
	 */
	final void fillMenu(Menu menu) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		
		final BackgroundOperation root;
		if(data instanceof BackgroundOperation) {
			root = (BackgroundOperation) data;
		} else if(data instanceof OperationDetail) {
			root = ((OperationDetail) data).parent;
		} else {
			return;
		}
			
		ActionMenuItem item = new ActionMenuItem(menu, SWT.PUSH);
		item.setText("Co&py");
		item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
		item.addSelectionListener(new CopyListener(this, selection));
		item = new ActionMenuItem(menu, SWT.PUSH);
		item.setBold();
		item.setText("Copy &All");
		item.addSelectionListener(new CopyAllListener(this));
		if (root.getState() == OperationState.RUNNING || root.getState() == OperationState.PENDING) {
			new MenuItem(menu, SWT.SEPARATOR);
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("&Cancel");
			// DEL is shown as the accelerator because DeleteKeyListener performs the same action.
			item.setAccelerator(SWT.DEL);
			item.setBold();
			item.addSelectionListener(new CancelListener(this, root));
			item.setEnabled(root.isCancellable());
		} else {
			if(root.isRoot()) {
				item = new ActionMenuItem(menu, SWT.PUSH);
				item.setText("&Remove");
				item.setBold();
				item.setAccelerator(SWT.DEL);
				item.addSelectionListener(new RemoveListener(this, root));
			}
		}
		root.populateMenu(menu);
	}

	/**
	 * Walks the rows depth-first in display order, using the list as a stack: children are pushed
	 * to the front in reverse. For root A with children B and C, this gives "A\nB\nC\n".
	 */
	final void copyAll() {
		StringBuilder sb = new StringBuilder();
		List<TreeItem> items = new ArrayList<TreeItem>();
		if(tree.getItems() != null)
			items.addAll(Arrays.asList(tree.getItems()));
		while (!items.isEmpty()) {
			TreeItem item = items.remove(0);
			sb.append(item.getText()).append('\n');
			TreeItem[] subItems = item.getItems();
			if (subItems != null) {
				for (int i = subItems.length - 1; i >= 0; --i) {
					items.add(0, subItems[i]);
				}
			}
		}
		String result = sb.toString();
		// An empty tree leaves the clipboard unchanged.
		if(!result.isEmpty())
			ClipboardUtils.copyToClipboard(result);
	}
	
	/**
	 * Searches breadth-first for the row whose data is this exact operation (identity comparison),
	 * then selects and scrolls to the first match only.
	 */
	void selectOperation(BackgroundOperation op) {
		if(op == null) return;
		
		TreeItem[] rootItems = tree.getItems();
		if(rootItems == null) return;

		Queue<TreeItem> itemQueue = new ArrayDeque<>();
		for(TreeItem rootItem : rootItems) {
			itemQueue.add(rootItem);
		}

		while(itemQueue.size() > 0) {
			final TreeItem item = itemQueue.poll();
			if(item.getData() == op) {
				tree.select(item);
				tree.showItem(item);
				break;
			}
			for(TreeItem childItem : item.getItems()) {
				itemQueue.add(childItem);
			}
		}
	}
}
