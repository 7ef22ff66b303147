/*
 * Background task that fetches the field names of one collection from the panel's schema cache,
 * flattens them into sorted dotted paths and hands them to the panel on the UI thread. It stores
 * the panel's searchGeneration when built and compares it before fetching and again before
 * publishing. A load overtaken by a newer reloadCollections call is therefore dropped without a
 * trace.
 */
package t3.dataman.editor.listeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

import app.utils.EnvironmentElement;

class CollectionLoader implements Runnable {

    /**
     * Generation this load belongs to; it goes stale as soon as reloadCollections increments
     * panel.searchGeneration.
     */
    private int id;
    final String collectionName;
    final Display display;
    final MongoQueryPanel panel;

    CollectionLoader(MongoQueryPanel panel, String collectionName, Display display) {
        this.panel = panel;
        this.collectionName = collectionName;
        this.display = display;
        this.id = panel.searchGeneration;
    }

    @Override
    public void run() {
        // a newer load has been started in the meantime
        if (id != panel.searchGeneration) {
            return;
        }
        Map<String, List<EnvironmentElement>> fields = panel.schemaSource.getFields(panel.database, collectionName);
        if (fields == null || fields.isEmpty()) {
            return;
        }
        final List<String> vals = new ArrayList<>();
        // Nothing can be posted to a disposed display, so the work ends here.
        if (display.isDisposed()) {
            return;
        }
        for (String key : fields.keySet()) {
            List<EnvironmentElement> elements = fields.get(key);
            if (elements == null) {
                continue;
            }
            if (vals.size() > 100) {
                return;
            }
            for (EnvironmentElement element : elements) {
                if (vals.size() > 100) {
                    return;
                }
                // A key names a nesting level: key "address" with element "city" gives
                // "address.city", while the empty key leaves top-level names bare.
                String prefix = key.isEmpty() ? "" : key + ".";
                vals.add(prefix + element.getName());
            }
        }
        Collections.sort(vals);
        // SWT widgets may only be touched on the UI thread, so the list is posted there. Both
        // checks run again because a newer load may start, or the editor may close, while the
        // runnable waits in the queue.
        display.asyncExec(() -> {
            if (id != panel.searchGeneration) {
                return;
            }
            if (panel.isQueryEditorDisposed()) {
                return;
            }
            panel.showFieldNames(vals);
        });
    }
}
