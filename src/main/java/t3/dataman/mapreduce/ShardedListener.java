package t3.dataman.mapreduce;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A sharding change marks the map-reduce script as modified.
 */
class ShardedListener extends SelectionAdapter {

    final OptionsPage page;

    ShardedListener(OptionsPage editor) {
        this.page = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        page.mapReduceTab.setModified(true);
    }
}
