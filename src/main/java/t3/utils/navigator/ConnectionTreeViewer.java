/*
 * Extends the JFace tree viewer so that setting the input, and every refresh, item creation and
 * removal, tells the owner to rebuild its search results.
 */
package t3.utils.navigator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class ConnectionTreeViewer extends TreeViewer {
    final AbstractConnectionTreeSearch owner;
    ConnectionTreeViewer(AbstractConnectionTreeSearch owner, Tree tree) {
        super(tree);
        this.owner = owner;
    }
    @Override
    protected void inputChanged(Object input, Object oldInput) {
        super.inputChanged(input, oldInput);
        // The new input becomes the list of connections that the search scans.
        owner.setSearchSources(input);
    }
    @Override
    protected void internalRefresh(Widget widget, Object element, boolean updateLabels, boolean updateChildren) {
       super.internalRefresh(widget, element, updateLabels, updateChildren);
       // Refreshes happen often; scheduleUpdate coalesces them into one filter pass.
       owner.scheduleUpdate();
    }
    @Override
    protected Item newItem(Widget parent, int flags, int ix) {
        owner.scheduleUpdate();
        return super.newItem(parent, flags, ix);
    }
    @Override
    public void remove(Object element, int index) {
        super.remove(element, index);
        owner.scheduleUpdate();
    }
    
}
