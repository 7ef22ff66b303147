/*
 * Maps the SQL format combo's selection to a SqlFormat constant by position and stores it in the
 * owner's SQL options.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import db.veltavio.SqlFormat;

class FormatComboListener extends SelectionAdapter {
    final JsonOptionsBase owner;

    FormatComboListener(JsonOptionsBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        int index = owner.sqlFormatCombo.getSelectionIndex();
        // The index is clamped into range: no selection (-1) yields the first constant and an
        // index past the end yields the last, so the array lookup cannot throw.
        owner.sqlOptions.sqlFormat = SqlFormat.values()[Math.max(0, Math.min(SqlFormat.values().length - 1, index))];
    }
}
