/*
 * Exposes an already open database cursor as a DataSource whose size is unknown; every reader it
 * opens shares that one cursor.
 */
package t3.utils.dataset.source;

import org.pmw.tinylog.Logger;

import t3.utils.jobs.JobException;

public final class CursorSource implements DataSource {
    final com.mongodb.Cursor cursor;

    public CursorSource(com.mongodb.Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public DocumentCursor openReader() {
        return new CursorReader(this);
    }

    @Override
    public long size() {
        // -2 is the unknown-size value, which ExportRunner turns into zero remaining documents.
        return -2;
    }

    @Override
    public void close() {
        try {
            Logger.debug("Closing export cursor");
            cursor.close();
        } catch (Exception e) {
            throw new JobException("Couldn't properly close export cursor", e);
        }
    }

    @Override
    public String getDisplayString() {
        return "Cursor";
    }
}
