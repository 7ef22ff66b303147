package app.utils.connman;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A table with its viewer, and a tool bar above it that shows once a caller asks for it.
 * Subclasses make the table's columns in {@link #createTable(Composite, int)}.
 */
public abstract class TablePanel extends Composite {

    protected Table tableControl;
    protected TableViewer tableViewer;
    private final ToolBar toolBar;

    public TablePanel(Composite parent) {
        this(parent, false);
    }

    /** A bordered table; checkBoxes gives its rows a check box, as the import dialog's rows have. */
    public TablePanel(Composite parent, boolean checkBoxes) {
        this(parent, checkBoxes, false, true);
    }

    /**
     * @param checkBoxes   rows get a check box
     * @param singleSelect only one row can be selected at a time
     * @param showBorder   the table has a border
     */
    public TablePanel(Composite parent, boolean checkBoxes, boolean singleSelect, boolean showBorder) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        GridData toolBarData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Excluded and hidden together, so the tool bar takes no grid space until getToolBar shows
        // it.
        toolBarData.exclude = true;
        toolBar.setLayoutData(toolBarData);
        toolBar.setVisible(false);

        Composite tableParent = new Composite(this, SWT.NONE);
        tableParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        int flags = SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL
                | (singleSelect ? SWT.SINGLE : SWT.MULTI)
                | (checkBoxes ? SWT.CHECK : SWT.NONE)
                | (showBorder ? SWT.BORDER : SWT.NONE);
        // This runs inside the superclass constructor, before subclass field initializers.
        // createTable must therefore not rely on the subclass's own fields.
        createTable(tableParent, flags);
    }

    /** Makes tableControl and tableViewer inside parent, with the given style flags. */
    protected abstract void createTable(Composite parent, int flags);

    protected abstract void hookListeners();

    public Table getTable() {
        return tableControl;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public TableViewer getViewer() {
        return tableViewer;
    }

    /** The tool bar above the table; it shows from the first call on. */
    public ToolBar getToolBar() {
        // Only the first call changes the layout. Later calls return the tool bar as it is.
        if (!toolBar.getVisible()) {
            ((GridData) toolBar.getLayoutData()).exclude = false;
            toolBar.setVisible(true);
            // The grid must be laid out again because the exclude flag changed.
            layout(true, true);
        }
        return toolBar;
    }

    /** Stops the table from redrawing until {@link #endUpdate()}. */
    public void beginUpdate() {
        // Must be paired with endUpdate, or the table stays without redraw.
        tableControl.setRedraw(false);
    }

    /** Shows the changes made since {@link #beginUpdate()}. */
    public void endUpdate() {
        // Refreshing before redraw is turned back on shows all the changes in one paint.
        tableViewer.refresh();
        tableControl.setRedraw(true);
    }
}
