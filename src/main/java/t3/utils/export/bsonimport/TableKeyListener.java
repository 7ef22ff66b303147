/*
 * Runs the dialog's onDelete callback when a key press yields the DEL character; the panel wires
 * that callback to removing the selected sources.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ImportDialog table;

    TableKeyListener(ImportDialog table) {
        this.table = table;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // DEL key
        if (e.character == 127) {
            table.onDelete.run();
        }
    }
}
