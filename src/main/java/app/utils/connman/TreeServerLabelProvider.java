/*
 * Renders the server column from describe(false), left blank for groups and non-records, with the
 * foreground passed through the panel's colorFor. The comparator's SERVER column sorts on the same
 * string, so the shown text and the order agree.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

class TreeServerLabelProvider extends ColumnLabelProvider {
    final ConnectionTreePanel owner;

    TreeServerLabelProvider(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String getText(final Object element) {
        if (element == null || !(element instanceof ConnectionBase)) {
            return "";
        }
        final ConnectionBase conn = (ConnectionBase)element;
        return conn.isGroup() ? "" : conn.describe(false);
    }

    @Override
    public Color getForeground(final Object element) {
        return this.owner.colorFor(element, super.getForeground(element));
    }
}
