/*
 * Callbacks the view stack uses to create, reuse, show and dispose table views for the owning
 * pane. New views copy the pane's listener, focus settings and options, and the dynamic option is
 * passed as a supplier, so the view reads its current value instead of a snapshot. Showing a view
 * hides every stacked entry and excludes it from layout before making the chosen one visible.
 */
package app.utils.docsview;

import java.util.List;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.docsview.tableview.DocsTableView;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.TableHandle;
import app.utils.docsview.tableview.ViewStackCallbacks;
import t3.utils.ui.GridDataBuilder;

/**
 * Plugs the concrete DocsTableView implementation into the ViewStack.
 */
class TableViewFactory implements ViewStackCallbacks {

    final TablePane owner;

    final DocsViewListener actions;

    final ValueAdapter adapter;

    final EditorFactory editors;

    /**
     * Passed unchanged to each new view; TablePane supplies its readOnly argument here.
     */
    final boolean flag;

    TableViewFactory(TablePane owner, DocsViewListener actions, ValueAdapter adapter, EditorFactory editorFactory, boolean flag) {
        this.owner = owner;
        this.actions = actions;
        this.adapter = adapter;
        this.editors = editorFactory;
        this.flag = flag;
    }

    public DocsTableView createDocsTableView(TableViewModel root) {
        // initialOption and defaultOption are copied at creation, so later changes reach only
        // views built afterwards.
        DocsTableView docsTableView = new DocsTableView(owner, root, actions, adapter, editors, flag,
                owner.initialOption, owner.defaultOption, () -> owner.dynamicOption);
        docsTableView.addListener(owner.sorter);
        docsTableView.setFocusOnLoad(owner.focusOnLoad);
        docsTableView.setFocusListener((FocusListener) owner.focusListener);
        docsTableView.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        return docsTableView;
    }

	public boolean canReuseView(DocsTableView instance, TableViewModel root) {
		// Reuse happens only while the pane's visibleFlag is false and the view accepts the new
		// model. The view is then shown, optionally focused, and the pane is laid out again.
		// Otherwise this returns false.
		if (!owner.visibleFlag && instance.setModel(root)) {
			((GridData) instance.getLayoutData()).exclude = false;
			instance.setVisible(true);
			if (owner.focusOnLoad) {
				instance.setFocus();
			}
			owner.layout();
			return true;
		}
		return false;
	}

    public void disposeView(DocsTableView instance) {
        instance.dispose();
    }

    public void showView(DocsTableView instance) {
        // Hide all previously active views; only one is visible at a time.
        for (DocsTableView view : (List<DocsTableView>) (List) owner.tableHost.getEntries()) {
            ((GridData) view.getLayoutData()).exclude = true;
            // A GridData with exclude set takes no space in the layout, so the visible view gets
            // the whole area.
            view.setVisible(false);
        }
        // Show only the active view
        ((GridData) instance.getLayoutData()).exclude = false;
        instance.setVisible(true);
        owner.layout();
        if (owner.focusOnLoad) {
            instance.setFocus();
        }
    }

    /**
     * Each adapter casts the handle to DocsTableView, so handles must be views this factory
     * created.
     */
    @Override
    public void activateView(TableHandle handle) {
        showView((DocsTableView) handle);
    }

    @Override
    public void discardView(TableHandle handle) {
        disposeView((DocsTableView) handle);
    }

    @Override
    public boolean canReuse(TableHandle handle, TableViewModel root) {
        return canReuseView((DocsTableView) handle, root);
    }

    @Override
    public TableHandle createView(TableViewModel root) {
        return createDocsTableView(root);
    }
}
