/*
 * A toolbar composite that keeps a connection manager. On construction it initializes the DiffType
 * colours for its display.
 */
package app.compare.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

import app.utils.connman.ConnectionManager;
import app.utils.document.DiffType;

public class ComparisonToolbar extends Composite {

    private final ConnectionManager connectionManager;
    private ToolBar toolBar;

    public ComparisonToolbar(Composite parent, ConnectionManager connectionManager) {
        super(parent, SWT.NONE);

        this.connectionManager = connectionManager;

        // Placed after super, which is what gives getDisplay a display to return.
        DiffType.initColours(getDisplay());
    }

}
