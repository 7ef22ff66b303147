/*
 * On selection, marks the top-level tab as the focus area and opens the map-reduce documentation
 * link through SWT Program.launch, which uses the platform's default program.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;
import t3.utils.gui.TabKind;

class OpenDocsLinkListener extends SelectionAdapter {

    final MapReduceTab screen;

    OpenDocsLinkListener(MapReduceTab screen) {
        this.screen = screen;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.focusArea = TabKind.TOP_LEVEL_TAB;
        Program.launch(ExternalLink.MAP_REDUCE.getUrl());
    }
}
