/*
 * Holds the settings for importing a mongodump folder: a list of ExportConfig units, the source
 * folder path and the target connection id from the base class. enqueue opens the folder import
 * tab, and run hands the task to the main window when ready. toMap writes each unit as a nested
 * map under "importUnits" with a lowercase "version" key, and fromMap rebuilds the units in the
 * same order. Stop-on-error follows the first unit's options.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.sqlimport.ExportConfig;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;

public class FolderImportTask extends BsonImportTask {

    private static final int VERSION = 1;

    /**
     * Raw list whose elements are treated as ExportConfig throughout this class; the casts in
     * toMap and isStopOnError fail on any other type.
     */
    protected List units = new ArrayList<>();
    protected String sourceFolder = "";


    // create a fresh one
    public FolderImportTask(String name) {
        super(name, MigrationType.BSON_FOLDER_IMPORT);
    }

    public FolderImportTask(String name, UUID connUUID) {
        this(name);
        setConnectionUUID(connUUID);
    }

    private FolderImportTask(UUID uuid, String name) {
        super(uuid, name, MigrationType.BSON_FOLDER_IMPORT);
    }

    @Override
    public void enqueue() {
        TabManager.getInstance().openFolderImportTab(this);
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

    /**
     * Replaces the contents rather than the list itself, so a list returned earlier by getUnits
     * stays the live one.
     */
    public void setUnits(Collection units) {
        this.units.clear();
        this.units.addAll(units);
    }

    @Override
    public List getUnits() {
        // Returns the live list, so changes made by callers show up in saved maps and in
        // isStopOnError.
        return units;
    }


    @Override
    public String getTaskDescription() {
        return "Import mongodump folder";
    }



    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("version", VERSION);
        if (getConnectionUUID() != null) {
            // The key is left out when no connection is set, and fromMap turns a missing key back
            // into null.
            map.put("connectionUUID", getConnectionUUID().toString());
        }
        map.put("sourceFolder", sourceFolder);

        List units4Map = new ArrayList<>();
        for (Iterator iter = units.iterator(); iter.hasNext(); ) {
            ExportConfig unit = (ExportConfig) iter.next();
            units4Map.add(unit.toMap());
        }
        map.put("importUnits", units4Map);
        return map;
    }

    public static BsonImportTask fromMap(UUID id, String name, Map map) {
        String connectionUUID;
        String sourceFolder;
        FolderImportTask importTask;
        Map unitMap;
        ExportConfig unit;

        if (map.get("version").equals(VERSION)) {
            connectionUUID = (String) map.get("connectionUUID");
            sourceFolder = (String) map.get("sourceFolder");
            List importUnits = (List) map.get("importUnits");

            List units = new ArrayList();
            for (Iterator iter = importUnits.iterator(); iter.hasNext(); ) {
                unitMap = (Map) iter.next();
                unit = ExportConfig.fromMap(unitMap);
                units.add(unit);
            }
            // The units are built first and then copied into the new task through setUnits.
            importTask = new FolderImportTask(id, name);
            importTask.setUnits(units);
            importTask.setConnectionUUID(connectionUUID == null ? null : UUID.fromString(connectionUUID));
            // Set directly; a map without the key leaves this null instead of the empty default.
            importTask.sourceFolder = sourceFolder;

            return importTask;
        }
        return null;
    }

    public FolderImportTask getParentFolder() {
        return (FolderImportTask) super.copy();
    }


    @Override
    public boolean isStopOnError() {
        // With no units, stop-on-error is off.
        if (units.size() == 0) {
            return false;
        }
        return ((ExportConfig) units.get(0)).getOptions().isStopOnError();
    }


    public String getSourceFolder() {
        return sourceFolder;
    }

    public void setSourceFolder(String sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    @Override
    public Task copy() {
        return getParentFolder();
    }
}
