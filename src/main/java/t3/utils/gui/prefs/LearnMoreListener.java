/*
 * Opens the telemetry learn-more page with the desktop's default program, through SWT
 * Program.launch, whenever the Online tab's link is selected.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class LearnMoreListener extends SelectionAdapter {
    final UpdatesTab tab;

    LearnMoreListener(UpdatesTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(ExternalLink.TELEMETRY_LEARN_MORE.getUrl());
    }
}
