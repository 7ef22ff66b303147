/*
 * Keeps a collection-to-collection import, a single CollectionImportUnit, as a saved task. It
 * opens the import tab when enqueued and runs the unit through the main window when ready. It
 * saves and restores itself under an uppercase "VERSION" key, with the unit nested as its own map.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.sqlimport.CollectionImportUnit;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;

public class CollectionImportTask extends Task {

    private static final int VERSION = 1;

    /**
     * Not final, yet only the constructors assign it.
     */
    private CollectionImportUnit collectionImportUnit;

    public CollectionImportTask(String name, CollectionImportUnit collectionImportUnit) {
        super(name, MigrationType.COLLECTION_IMPORT);
        this.collectionImportUnit = collectionImportUnit;
    }

    private CollectionImportTask(UUID uuid, String name, CollectionImportUnit collectionImportUnit) {
        super(uuid, name, MigrationType.COLLECTION_IMPORT);
        this.collectionImportUnit = collectionImportUnit;
    }

    public static CollectionImportTask fromMap(UUID id, String name, Map map) {
        CollectionImportTask importTask;

        // Other versions give null; the version key is written in capitals here, unlike in the
        // BSON and JSON import tasks.
        if (map.get("VERSION").equals(VERSION)) {
            Map collectionImportUnitMap = (Map) map.get("collectionImportUnit");
            CollectionImportUnit importUnit = CollectionImportUnit.fromMap(collectionImportUnitMap);
            importTask = new CollectionImportTask(id, name, importUnit);
            return importTask;
        }
        return null;
    }

    public CollectionImportUnit getCollectionImportUnit() {
        return collectionImportUnit;
    }

    @Override
    protected List getConnectionIds() {
        // Both ends of the import count as connections of this task, source first, then target.
        return ImmutableList.of(
                this.collectionImportUnit.getSource().getConnectionId(),
                this.collectionImportUnit.getTarget().getConnectionId()
        );
    }

    @Override
    public void enqueue() {
        TabManager.getInstance().openCollectionImportTab(this);
    }


    @Override
    public void run(LocalDateTime startTime) {
        if (isReady()) {
            // Only the unit is passed on, not the task or its start time.
            AppWindow.getInstance().importCollectionUnit(collectionImportUnit);
        }
    }



    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("VERSION", VERSION);
        map.put("collectionImportUnit", collectionImportUnit.toMap());
        return map;
    }

    public CollectionImportTask getParentCollection() {
        // Delegates duplication to Task.copy and narrows the result to this type.
        return (CollectionImportTask) super.copy();
    }


    @Override
    public String getSummary() {
        // The heading is followed by a blank line and then the unit's own summary text.
        return "Import from Another Collection\n\n" + collectionImportUnit.getSummary();
    }

    @Override
    public Task copy() {
        return getParentCollection();
    }
}
