/*
 * Holds a comparison set, a shell and a task runner. It overrides no SelectionAdapter method, so
 * selection events get the adapter's empty defaults.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Shell;

public class ComparisonSelectionListener extends SelectionAdapter {
    private ComparisonSet comparisonSet;
    private Shell shell;
    private ComparisonTaskRunner connectionPanel;

    public ComparisonSelectionListener(ComparisonSet comparisonSet, Shell shell, ComparisonTaskRunner connectionPanel) {
        this.comparisonSet = comparisonSet;
        this.shell = shell;
        this.connectionPanel = connectionPanel;
    }
}
