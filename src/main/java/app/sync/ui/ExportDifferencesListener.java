/*
 * Opens an export dialog over the container's items, leaving out any item that appears in the
 * source view's ignored fields.
 */
package app.sync.ui;

import java.util.stream.Collectors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.export.wizard.ExportLauncher;

class ExportDifferencesListener extends SelectionAdapter {

    final SyncViewContainer owner;

    ExportDifferencesListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ExportLauncher exportLauncher = new ExportLauncher(owner.allItems.stream().filter(s -> !owner.sourceView.ignoredFields.contains(s)).collect(Collectors.toList()));
        // Differences are exported with the chosen options only when open() returns true. Any
        // other result leaves nothing exported.
        if (exportLauncher.open()) {
            owner.exportDifferences(exportLauncher.getOptions());
        }
    }
}
