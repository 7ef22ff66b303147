/*
 * Tracks how many children of one node the tree shows at once and the last child shown, with the
 * page size taken from the settings.
 */
package app.utils.docsview;

import com.google.common.base.Preconditions;

import app.utils.document.DocumentNode;
import t3.utils.settings.AppSettings;

public class DocumentNodeItem {
    private int pageSize;
    private final DocumentNode owner ;
    private DocumentNode lastChild;

    public DocumentNodeItem(DocumentNode owner){
        Preconditions.checkNotNull(owner);
        this.owner = owner;
        if(AppSettings.getInstance().getNumChildrenTreeView() == -1){
            pageSize = owner.childCount();
        } else {
            pageSize = AppSettings.getInstance().getNumChildrenTreeView();
        }
        // A setting of -1 means all children; any result of zero or less falls back to 100.
        if(pageSize<=0) pageSize = 100;
    }

    public void advancePage() {
        // Grows by the setting but always by at least one, so a setting of -1 or 0 still advances.
        pageSize = Math.max(pageSize+1, pageSize + AppSettings.getInstance().getNumChildrenTreeView());
    }

    public int remainingCount(){
        return Math.max(0, owner.childCount() - getPageLimit());
    }

    public DocumentNode getOwner() {
        return owner;
    }

    public int getPageLimit() {
        // Example: a page size of 100 with 120 children shows all 120, since 130 exceeds 120; with
        // 200 children only 100 show.
        if(pageSize*1.3 > owner.childCount()) return owner.childCount();
        return pageSize;
    }

    public DocumentNode getLastChild() {
        return lastChild;
    }

    public void setLastChild(DocumentNode lastChild) {
        this.lastChild = lastChild;
    }

}
