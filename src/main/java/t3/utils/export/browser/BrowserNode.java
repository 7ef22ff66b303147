/*
 * Base tree node for the table browser: not a leaf by default, and getTable throws unless a
 * subclass overrides it.
 */
package t3.utils.export.browser;

import db.veltavio.TableInfo;
import t3.utils.gui.LazyItem;

public abstract class BrowserNode implements LazyItem {
    public boolean isLeaf() {
        return false;
    }

    public TableInfo getTable() {
        throw new UnsupportedOperationException();
    }
}
