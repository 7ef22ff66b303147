/*
 * SWT widget that pairs a filter field with a lazily loaded tree of tables for one SQL connection.
 * The tree shows nothing until setConnection binds the cached source tree for that connection.
 * Once the bulk table load has succeeded, setConnection also expands the whole tree. Typing in the
 * filter pushes the words into the source tree and refreshes the viewer. Listeners receive only
 * the TableInfo values of leaf nodes.
 */
package t3.utils.export.browser;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import db.veltavio.SqlConnection;
import t3.utils.gui.HintTextField;
import t3.utils.gui.TreeComposite;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class TableChooser extends Composite {
    private final TreeComposite tree;
    private SourceTree provider;
    private Consumer selectionListener;
    private Consumer openListener;

    public TableChooser(Composite parent, int flags, boolean multiSelection) {
        super(parent, flags);
        this.setLayout(LayoutBuilder.newCompactBuilder().create());
        HintTextField filter = new HintTextField(this, "Type here to filter SQL Tables", 128);
        filter.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        this.tree = new TreeComposite(this, SWT.NONE, multiSelection);
        this.tree.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        // Ignores the raw selection and reports only the selected leaf tables, so selecting a
        // schema or type node passes an empty list.
        this.tree.addSelectionListener((Consumer<List>) (sel) -> {
            if (this.selectionListener != null) {
                this.selectionListener.accept(this.getSelectedTables());
            }

        });
        // Acts only when exactly one node is double-clicked: a table goes to openListener, and any
        // other node expands or collapses.
        this.tree.addDoubleClickListener((Consumer<List>) (sel) -> {
            if (sel.size() == 1) {
                BrowserNode item = (BrowserNode) sel.get(0);
                if (item.isLeaf()) {
                    if (this.openListener != null) {
                        this.openListener.accept(item.getTable());
                    }
                } else {
                    this.tree.toggleExpansion(item);
                }
            }

        });
        filter.addChangeListener(() -> {
            // The text is split on whitespace, so "user  order" becomes two words. A leading space
            // yields an empty first word, which FetchingNode drops as blank.
            String text = (String) filter.getUserText().orElse("");
            if (this.provider != null) {
                this.provider.setItems(Arrays.asList(text.split("\\s+")));
                this.tree.getTreeViewer().refresh();
                // Expands everything only when all tables are in memory; otherwise each expanded
                // node would query the connection.
                if ((Boolean) this.provider.getTablesFuture().getNow(false)) {
                    this.tree.getTreeViewer().expandAll();
                }
            }

        });
    }

    private List getSelectedTables() {
        return (List) ((List<BrowserNode>) this.tree.getSelectedItems())
                .stream()
                .filter(BrowserNode::isLeaf)
                .map(BrowserNode::getTable)
                .collect(Collectors.toList());
    }

    public void setConnection(SqlConnection sql) {

        this.provider = ConnectionBrowsers.INSTANCE.forConnection(sql);
        this.tree.setRoot(this.provider.createRootNode());
        this.tree.setVisible(true);
        // Waits for the tree's own load and then for the bulk table load. These callbacks run off
        // the UI thread, hence the disposal check and the asyncExec on the display.
        this.tree.getLoadFuture().thenAcceptAsync((ok) -> {
            this.provider.getTablesFuture().thenAcceptAsync((tablesLoaded) -> {
                if ((Boolean) tablesLoaded) {
                    TreeViewer treeViewer = this.tree.getTreeViewer();
                    if (!SwtUtils.isNullOrDisposed(treeViewer.getControl())) {
                        treeViewer.getControl().getDisplay().asyncExec(() -> {
                            this.tree.getTreeViewer().expandAll();
                        });
                    }
                }
            });
        });
    }

    /**
     * With the provider cleared, later filter changes do nothing.
     */
    public void setEmpty() {
        this.provider = null;
        if (!SwtUtils.isNullOrDisposed(this.tree)) {
            this.tree.setVisible(false);
        }

    }

    public void setSelectionListener(Consumer listener) {
        this.selectionListener = listener;
    }

    public void setOpenListener(Consumer openListener) {
        this.openListener = openListener;
    }
}
