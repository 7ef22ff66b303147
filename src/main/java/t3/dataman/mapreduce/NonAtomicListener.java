package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A non-atomic change marks the map-reduce script as modified.
 */
class NonAtomicListener extends SelectionAdapter {

    final OptionsPage page;

    NonAtomicListener(OptionsPage editor) {
        this.page = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        page.mapReduceTab.setModified(true);
    }
}
