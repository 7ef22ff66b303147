/*
 * Holds the settings for importing one mongodump archive into a connection and hands them to the
 * UI to run. A single ExportConfig carries the tool options. setDatabase and setCollection each
 * append a --db or --collection option to it and also record the plain target name in a separate
 * field. toMap and fromMap save and restore these settings under a lowercase "version" key.
 * enqueue opens an editing tab, and run passes the task to the main window only when isReady
 * holds.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.utils.Option;
import app.utils.TextUtils;
import t3.utils.export.sqlimport.ExportConfig;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;

/*
 * Task that imports a mongodump archive.
 */
public class ArchiveImportTask extends BsonImportTask {

    /**
     * Schema version written by toMap; fromMap restores a map only when its "version" entry equals
     * this value.
     */
    private static final int VERSION = 1;

    /**
     * The task's only unit. The constructor that takes names adds options to it, so it relies on
     * this initializer having run first.
     */
    protected ExportConfig importUnit = new ExportConfig();
    protected String targetDatabase = "";
    protected String targetCollection = "";


    // create a fresh one
    public ArchiveImportTask(String name) {
        super(name, MigrationType.BSON_ARCHIVE_IMPORT);
    }

    /**
     * For example, db "sales" with coll "" adds one --db option, stores "sales" as the target
     * database and leaves the target collection empty.
     */
    public ArchiveImportTask(String name, UUID connUUID, String db, String coll) {
        this(name);
        setConnectionUUID(connUUID);
        setDatabase(db);
        setCollection(coll);
    }

    private ArchiveImportTask(UUID uuid, String name) {
        super(uuid, name, MigrationType.BSON_ARCHIVE_IMPORT);
    }

    @Override
    public void enqueue() {
        TabManager.getInstance().openArchiveImportTab(this);

    }

    @Override
    public void run(LocalDateTime startTime) {
        if (isReady()) {
            AppWindow.getInstance().runImportTaskFromTasks((BsonImportTask) this);
        }
    }

    @Override
    public String getSummary() {
        return null;
    }

    public void setImportUnit(ExportConfig exportUnit) {
        this.importUnit = exportUnit;
    }

    public ExportConfig getImportUnit() {
        return importUnit;
    }

    @Override
    public List getUnits() {
        // Wraps the one unit in a fixed-size list, so getFirstUnit always finds exactly one
        // element here.
        return Arrays.asList(importUnit);
    }

    public void setDatabase(String db) {
        // Null becomes empty here, so an empty name adds no option but still clears the stored
        // target database.
        db = TextUtils.toStringOrEmpty(db);
        if (!db.isEmpty()) {
            importUnit.getOptions().add(new Option("--db", db));
        }
        setTargetDatabase(db);
    }

    public String getOptionDatabase() {
        // Reads the name back from the unit's options; this can differ from targetDatabase,
        // because fromMap restores the two separately.
        return TextUtils.toStringOrEmpty(importUnit.getOptions().getDatabase());
    }

    public void setCollection(String coll) {
        coll = TextUtils.toStringOrEmpty(coll);
        if (!coll.isEmpty()) {
            importUnit.getOptions().add(new Option("--collection", coll));
        }
        setTargetCollection(coll);
    }

    public String getOptionCollection() {
        return TextUtils.toStringOrEmpty(importUnit.getOptions().getCollection());
    }


    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }


    public ArchiveImportTask getParentArchive() {
        return (ArchiveImportTask) super.copy();
    }


    @Override
    public boolean isStopOnError() {
        return importUnit.getOptions().isStopOnError();
    }


    @Override
    public String getTaskDescription() {
        return "Import mongodump archive";
    }



    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("version", VERSION);
        if (getConnectionUUID() != null) {
            map.put("connectionUUID", getConnectionUUID().toString());
        }
        // The unit is saved as its own nested map so that ExportConfig.fromMap can rebuild it.
        map.put("importUnit", importUnit.toMap());
        map.put("targetDatabase", this.targetDatabase);
        map.put("targetCollection", this.targetCollection);
        return map;
    }

    public static ArchiveImportTask fromMap(UUID id, String name, Map map) {
        ArchiveImportTask importTask = new ArchiveImportTask(id, name);

        if (map.get("version").equals(VERSION)) {
            String connectionUUID = (String) map.get("connectionUUID");
            importTask.setConnectionUUID(connectionUUID == null ? null : UUID.fromString(connectionUUID));
            Map importUnitMap = (Map) map.get("importUnit");
            // Without a saved unit, the restored task keeps its default empty ExportConfig.
            if (importUnitMap != null) {
                ExportConfig importUnit = ExportConfig.fromMap(importUnitMap);
                importTask.setImportUnit(importUnit);
            }
            // Assigned directly rather than through setDatabase or setCollection, so no further
            // options are appended to the restored unit; missing entries become empty strings.
            importTask.targetDatabase = TextUtils.toStringOrEmpty(map.get("targetDatabase"));
            importTask.targetCollection = TextUtils.toStringOrEmpty(map.get("targetCollection"));
            return importTask;
        }
        return null;
    }

    @Override
    public Task copy() {
        return getParentArchive();
    }

}
