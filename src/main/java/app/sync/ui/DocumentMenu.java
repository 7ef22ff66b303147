/*
 * Rebuilds a document tree view's right-click menu each time it opens, using the features that the
 * current selection allows. Each item gets a small listener that holds this menu and calls one
 * controller action through its controller field. Copy items come in four groups: document, field,
 * additional elements and selected items. A boolean is passed from group to group to tell the next
 * one whether items came before it, so separators sit mainly between filled groups. When the menu
 * closes, every item's accelerator is cleared.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewFeatures;
import t3.utils.gui.ActionMenuItem;

/**
 * Works on the menu returned by view.getTreeView().getMenu() rather than on the event's source, so
 * each instance is tied to one view.
 */
public class DocumentMenu extends MenuAdapter {
	
	/**
	 * Package-visible so the item listeners can read it; AddElementListener checks it for table
	 * view visibility.
	 */
	final DocsViewComposite view;
	/**
	 * Read by each item listener as menu.controller to run the chosen action; this class also
	 * tells it which view is active and which features apply.
	 */
	final SyncViewContainer controller;

	public DocumentMenu(DocsViewComposite view,
			SyncViewContainer controller) {
		this.view = view;
		this.controller = controller;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// Marks this view as the active one before the menu is rebuilt, so the actions chosen from
		// it apply to this view.
		controller.setActiveView(view);
		// The old items are disposed and new ones built on every opening because the allowed
		// features change with the selection; without the disposal, items would pile up each time
		// the menu is shown.
		Menu m = view.getTreeView().getMenu();
		for (MenuItem i : m.getItems())
			i.dispose();
		populateMenu(m);
	}

	/**
	 * Sets each accelerator to 0 when the menu closes, so the shortcuts assigned in populateMenu
	 * stay off these items until the next rebuild.
	 */
	public void menuHidden(MenuEvent e) {
		Menu m = view.getTreeView().getMenu();
		for (MenuItem i : m.getItems())
			i.setAccelerator(0);
	}

	/**
	 * Fills parent in a fixed order: view items, refresh items, the four copy groups, delete, the
	 * edit items, then the clipboard items.
	 */
	protected void populateMenu(Menu parent) {

		// While the controller is busy, the features object built with false is used unchanged and
		// the controller gets no setFeaturesFor call; otherwise the selection's features are read
		// and handed to the controller for this view.
		DocsViewFeatures features = new DocsViewFeatures(false);
		if (!controller.isBusy()) {
			features = view.getSelectionFeatures();
			controller.setFeaturesFor(features, view);
		}
		
		MenuItem mi;
		// Expand All and Collapse All are added on every build, with no feature check.
		mi = new ActionMenuItem(parent, SWT.NONE, true);
		mi.setText("Expand All");
		mi.addSelectionListener(new ExpandAllListener(this));
		mi = new ActionMenuItem(parent, SWT.NONE, true);
		mi.setText("Collapse All");
		mi.addSelectionListener(new CollapseAllListener(this));

		// Refresh All is always present but is disabled when the features do not allow a refresh.
		mi = new ActionMenuItem(parent, SWT.NONE, true);
		mi.setText("Refresh A&ll");
		mi.setAccelerator(SWT.MOD1 + 'R');
		mi.setEnabled(features.isRefresh());
		mi.addSelectionListener(new RefreshAllListener(this));
		
		if (features.isRefreshDoc()) {
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("Refre&sh Difference");
			mi.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'R');
			mi.addSelectionListener(new RefreshDifferenceListener(this));
		}

		// sep starts true, so a separator always follows the refresh items. Example: if only Copy
		// Document to Target is allowed, the menu gets a separator, then that item, and sep is
		// true. The field and additional-element groups add nothing and return false, so the
		// selected group adds no separator and also returns false.
		boolean sep = addDocumentCopyItems(features, parent, true);
		sep = addFieldCopyItems(features, parent, sep);
		sep = addAdditionalCopyItems(features, parent, sep);
		sep = addSelectedCopyItems(features, parent, sep);
		
		if (features.isDeleteDoc()) {
			// A separator comes before Delete Document only when the selected-items group added an
			// item.
			if (sep) new MenuItem(parent, SWT.SEPARATOR);
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Delete Document");
			mi.setAccelerator(SWT.SHIFT + SWT.DEL);
			mi.addSelectionListener(new DeleteDocumentListener(this));
		}

		// the first of the following edit items is always preceded by a separator
		sep = true;

		// Add Element takes priority over Add Field/Value when both are allowed; both use the
		// MOD1+K shortcut, since at most one of them is added.
		if (features.isAddElement()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
				sep = false;
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Add Element...");
			mi.setAccelerator(SWT.MOD1 + 'K');
			mi.addSelectionListener(new AddElementListener(this));
		} else if (features.isAddKey()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
				sep = false;
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Add Field/Value...");
			mi.setAccelerator(SWT.MOD1 + 'K');
			mi.addSelectionListener(new AddFieldListener(this));
		}

		// Remove Field takes priority over Remove Element; whichever is added uses the DEL key.
		if (features.isRemoveField()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
				sep = false;
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Remove Field");
			mi.setAccelerator(SWT.DEL);
			mi.addSelectionListener(new RemoveFieldListener(this));
		} else if (features.isRemoveElement()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
				sep = false;
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Remove Element");
			mi.setAccelerator(SWT.DEL);
			mi.addSelectionListener(new RemoveElementListener(this));
		}

		if (features.isRenameKey()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
				sep = false;
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("Re&name Field...");
			mi.setAccelerator(SWT.SHIFT + SWT.F2);
			mi.addSelectionListener(new RenameFieldListener(this));
		}

		// sep is not cleared in this branch or the next one; that has no effect, because the
		// clipboard group below adds its own separator.
		if (features.isEditValue()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Edit Value / Type...");
			mi.setAccelerator(SWT.MOD1 + 'E');
			mi.addSelectionListener(new EditValueListener(this));
		} else if (features.isAddNewValue()) {
			if (sep) {
				new MenuItem(parent, SWT.SEPARATOR);
			}
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Edit Value / Type...");
			mi.setAccelerator(SWT.MOD1 + 'E');
			mi.addSelectionListener(new EditValueAltListener(this));
		}

		// The four clipboard items are added together after a separator that is always inserted,
		// and each passes a different CopyMode.
		if (features.isCopyValue()) {
			new MenuItem(parent, SWT.SEPARATOR);
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Copy Value As Text");
			mi.setAccelerator(SWT.MOD1 + 'C');
			mi.addSelectionListener(new CopyValueAsTextListener(this));
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("&Copy Value");
			mi.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
			mi.addSelectionListener(new CopyValueListener(this));
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("Copy &Field");
			mi.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
			mi.addSelectionListener(new CopyFieldListener(this));
			mi = new ActionMenuItem(parent, SWT.NONE, true);
			mi.setText("Copy Field &Name");
			mi.setAccelerator(SWT.MOD1 + SWT.SHIFT + SWT.ALT + 'C');
			mi.addSelectionListener(new CopyFieldNameListener(this));
		}

	}
	
	/**
	 * Adds a separator whenever sep is true, even if no document item follows, and returns true
	 * only when at least one of the four document items was added.
	 */
	private boolean addDocumentCopyItems(DocsViewFeatures features, Menu menu, boolean sep) {
		if (sep) new MenuItem(menu, SWT.SEPARATOR);
		sep = false;
		
		MenuItem mi;
		// Each of the four flags adds its own item independently, so any combination of them can
		// appear.
		if (features.isSyncDocumentToTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Document &to Target");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyDocumentToTargetListener(this));
		}
		if (features.isSyncDocumentFromTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Document &from Target");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyDocumentFromTargetListener(this));
		}
		if (features.isSyncDocumentToSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Document &to Source");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyDocumentToSourceListener(this));
		}
		if (features.isSyncDocumentFromSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Document &from Source");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyDocumentFromSourceListener(this));
		}
		return sep;
	}

	/**
	 * Unlike the document group, this adds the leading separator only when sep is true and at
	 * least one field item will follow, so an empty group leaves no extra separator.
	 */
	private boolean addFieldCopyItems(DocsViewFeatures features, Menu menu, boolean sep) {
		if (sep && (
				features.isSyncFieldToTarget() ||
				features.isSyncFieldFromTarget() ||
				features.isSyncFieldToSource() ||
				features.isSyncFieldFromSource())) {
			new MenuItem(menu, SWT.SEPARATOR);
		}
		// Reset so that the return value reports only this group's items.
		sep = false;
		
		MenuItem mi;
		if (features.isSyncFieldToTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Field &to Target");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyFieldToTargetListener(this));
		}
		if (features.isSyncFieldFromTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Field &from Target");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyFieldFromTargetListener(this));
		}
		if (features.isSyncFieldToSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Field &to Source");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyFieldToSourceListener(this));
		}
		if (features.isSyncFieldFromSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Field &from Source");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyFieldFromSourceListener(this));
		}
		return sep;
	}

	/**
	 * Follows the same pattern as addFieldCopyItems, applied to the four additional-element items.
	 */
	private boolean addAdditionalCopyItems(DocsViewFeatures features, Menu menu, boolean sep) {
		if (sep && (
				features.isSyncAdditionalElementsToTarget() ||
				features.isSyncAdditionalElementsFromTarget() ||
				features.isSyncAdditionalElementsToSource() ||
				features.isSyncAdditionalElementsFromSource())) {
			new MenuItem(menu, SWT.SEPARATOR);
		}
		sep = false;
		
		MenuItem mi;
		if (features.isSyncAdditionalElementsToTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Additional Elements &to Target");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyAdditionalToTargetListener(this));
		}
		if (features.isSyncAdditionalElementsFromTarget()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Additional Elements &from Target");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyAdditionalFromTargetListener(this));
		}
		if (features.isSyncAdditionalElementsToSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Additional Elements &to Source");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopyAdditionalToSourceListener(this));
		}
		if (features.isSyncAdditionalElementsFromSource()) {
			sep = true;
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Additional Elements &from Source");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopyAdditionalFromSourceListener(this));
		}
		return sep;
	}

	/**
	 * Adds a separator whenever sep is true, even if neither item follows; at most one item is
	 * added, and To Target takes priority.
	 */
	private boolean addSelectedCopyItems(DocsViewFeatures features, Menu menu, boolean sep) {
		if (sep) new MenuItem(menu, SWT.SEPARATOR);
		sep = false;
		
		MenuItem mi;
		if (features.isSyncSelectedToTarget()) {
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Selected &to Target");
			mi.setAccelerator(SWT.MOD1 + 'I');
			mi.addSelectionListener(new CopySelectedToTargetListener(this));
			sep = true;
		} else if (features.isSyncSelectedToSource()) {
			mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Copy Selected &to Source");
			mi.setAccelerator(SWT.MOD1 + 'U');
			mi.addSelectionListener(new CopySelectedToSourceListener(this));
			sep = true;
		}
		return sep;
	}

}
