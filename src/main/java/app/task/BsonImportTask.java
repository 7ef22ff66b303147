/*
 * Shared base for the archive and folder import tasks. Both keep one target connection id here and
 * expose their settings as a list of ExportConfig units through getUnits.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.UUID;

import t3.utils.export.sqlimport.ExportConfig;
import t3.f.task.ui.MigrationType;

/*
 * Base type for import tab for a dump folder or a archive.
 */
public abstract class BsonImportTask extends Task {


    private UUID connectionUUID;

    // create a fresh one
    BsonImportTask(String name, MigrationType migrType) {
        super(name, migrType);
        // Checked only when assertions are enabled; it limits this base to the two mongodump
        // import types.
        assert (migrType == MigrationType.BSON_FOLDER_IMPORT || migrType == MigrationType.BSON_ARCHIVE_IMPORT);
    }

    protected BsonImportTask(UUID uuid, String name, MigrationType migrType) {
        super(uuid, name, migrType);
        assert (migrType == MigrationType.BSON_FOLDER_IMPORT || migrType == MigrationType.BSON_ARCHIVE_IMPORT);
    }

    @Override
    protected List getConnectionIds() {
        // Guava's ImmutableList.of rejects null elements, so the connection id must be set before
        // this is called.
        return ImmutableList.of(this.connectionUUID);
    }

    public abstract List getUnits();


    public ExportConfig getFirstUnit() {
        // Returns null for an empty unit list instead of throwing.
        List units = getUnits();
        if (units.size() == 0) {
            return null;
        }
        return (ExportConfig) units.get(0);
    }


    public UUID getConnectionUUID() {
        return connectionUUID;
    }

    public void setConnectionUUID(UUID connUUID) {
        this.connectionUUID = connUUID;
    }


    public abstract boolean isStopOnError();

    public abstract String getTaskDescription();

}
