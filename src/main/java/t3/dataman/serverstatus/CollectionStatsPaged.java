package t3.dataman.serverstatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.SwtUtils;

public class CollectionStatsPaged extends DocumentViewBase {
    protected ToolItem lastPageItem;

    public CollectionStatsPaged(Composite parent, AppWindow window, MongoConnection dbCon) {
        super(parent, window, dbCon);
        titleLabel.setText("Collection Statistics");
        // The paging bar (no filter or sort here) goes into the title label's parent, and is then
        // placed in front of the title.
        createTopBar(titleLabel.getParent());
        topBar.moveAbove(titleLabel);
    }

    @Override
    protected void createTopBar(Composite parent) {
        super.createTopBar(parent);
        lastPageItem = new ToolItem(viewToolBar, SWT.PUSH);
        lastPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
        lastPageItem.setToolTipText("Show last page of results");
        lastPageItem.addSelectionListener(new LastPageListener(this));
        // Starts disabled. updateNavigationState and updatePageInfo enable it later, once results
        // exist and the end has not been reached.
        lastPageItem.setEnabled(false);
    }

    /**
     * The statistics show only their tree, as the other statistics views do, so this tab gets no
     * view selector and no view settings menu.
     */
    @Override
    protected void createViewTypeCombo() {
    }

    // Shows the page that ends with the last result.
    protected void showLastPage() {
        // The start index is clamped at 0. With lastIndex 99 and pageSize 20 it shows 80..99. With
        // lastIndex 5 it shows 0..5.
        navigateTo(Math.max(0, resultList.getLastIndex() - pageSize + 1), pageSize);
    }

    @Override
    public void updateNavigationState(boolean enabled) {
        super.updateNavigationState(enabled);
        // The item may not exist yet or may already be disposed. Jumping to the last page only
        // makes sense while the results are not at EOF.
        if (!SwtUtils.isNullOrDisposed(lastPageItem))
            lastPageItem.setEnabled(enabled && !isEOF());
    }

    @Override
    protected void updatePageInfo(int skip) {
        super.updatePageInfo(skip);
        if (!SwtUtils.isNullOrDisposed(lastPageItem))
            lastPageItem.setEnabled(!isEOF());
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            Display display = getDisplay();
            connection.getServerCommands().readAllCollectionStats(connection, database, state -> {
                // If the display is disposed, the result is dropped. asyncExec on a disposed
                // display would throw.
                if (display.isDisposed()) return null;
                display.asyncExec(() -> { resetBusyState(); onResult(state, false); });
                return null;
            }, ex -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    showExceptionWithRefresh("All Collection Statistics", ex);
                });
            });
            // Results come back through asyncExec. When refresh runs on the UI thread,
            // stopProgress therefore cannot run before this startProgress.
            startStatus("Reading statistics", true, false);
            refreshNeeded = false;
        }
    }

    @Override
    public void onResult(QueryState state, boolean addToHistory) {
        // The view can be disposed before a queued result arrives.
        if (isDisposed()) return;
        super.onResult(state, addToHistory);
        view.getTreeView().refresh();
        view.getTableView().refresh();
    }
}
