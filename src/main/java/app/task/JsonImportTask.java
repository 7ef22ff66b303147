/*
 * Keeps a JSON import made of one or more JsonImportUnit objects as a task. The first unit's
 * target connection serves as the task's connection, both in the connection list and in the
 * summary. enqueue opens the JSON import tab, and run hands the whole unit list to the main window
 * when ready. toMap and fromMap store the units as nested maps under "importUnits" with a
 * lowercase "version" key.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.export.sqlimport.JsonImportUnit;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;

public class JsonImportTask extends Task {

    private static final int VERSION = 1;

    /**
     * A copy of the list given to the constructor, so later changes to the caller's list do not
     * reach the task.
     */
    private final List units;

    public JsonImportTask(String name, List units) {
        super(name, MigrationType.JSON_IMPORT);
        this.units = new ArrayList(units);
    }

    private JsonImportTask(UUID uuid, String name, List units) {
        super(uuid, name, MigrationType.JSON_IMPORT);
        this.units = new ArrayList(units);
    }


    @Override
    protected List getConnectionIds() {
        // The first unit's source connection stands for the whole task. With no units the list is
        // empty.
        UUID connectionId = getSourceConnectionId();
        return connectionId == null ? ImmutableList.of() : ImmutableList.of(connectionId);
    }

    @Override
    public void enqueue() {
        TabManager.getInstance().openJsonImportTab(this);
    }

    @Override
    public void run(LocalDateTime runAt) {
        if (isReady()) {
            // The run time argument is not used.
            AppWindow.getInstance().importJson(units);
        }
    }

    public static JsonImportTask fromMap(UUID uuid, String name, Map map) {
        List units;
        Map unitMap;
        JsonImportUnit unit;
        JsonImportTask importTask;

        // Other versions load as null. Units keep their saved order, and that order decides whose
        // connection stands for the task.
        if (map.get("version").equals(VERSION)) {
            List importUnits = (List) map.get("importUnits");

            units = new ArrayList();
            for (Object importUnit : importUnits) {
                unitMap = (Map) importUnit;
                unit = JsonImportUnit.fromMap(unitMap);
                units.add(unit);
            }
            importTask = new JsonImportTask(uuid, name, units);
            return importTask;
        }
        return null;
    }

    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("version", VERSION);
        List units4Map = new ArrayList<>();
        for (Object unit1 : units) {
            JsonImportUnit unit = (JsonImportUnit) unit1;
            units4Map.add(unit.toMap());
        }
        map.put("importUnits", units4Map);
        return map;
    }

    public JsonImportTask getParentJson() {
        return (JsonImportTask) super.copy();
    }

    public List getUnits() {
        return this.units;
    }

    @Override
    public String getSummary() {

        StringBuilder sb = new StringBuilder();
        sb.append("Import from JSON\n\n");
        sb.append("Target Connection: ");
        // The id shown here is the first unit's target connection.
        MongoConnectionInfo connectionInfo = ConnectionManager.getInstance().findById(getSourceConnectionId());
        sb.append(connectionInfo == null ? "<Connection not found>" : connectionInfo.getFullDescription());
        sb.append("\n");
        // At most ten unit summaries are listed; with 13 units the first 10 appear, followed by
        // "And more (total 13 sources)".
        int MAX_SHOW_COUNT = 10;
        for (Object unit1 : units.subList(0, Math.min(MAX_SHOW_COUNT, units.size()))) {
            JsonImportUnit unit = (JsonImportUnit) unit1;
            sb.append("\n");
            sb.append(unit.getSummary());
        }
        if (units.size() > MAX_SHOW_COUNT) {
            sb.append("\n");
            sb.append("And more (total " + units.size() + " sources)");
        }

        return sb.toString();
    }

    private UUID getSourceConnectionId() {
        if (units.isEmpty()) {
            // Logged as an error; null is returned so that getConnectionIds can fall back to an
            // empty list.
            Logger.error("No import units in JSONImportTask");
            return null;
        }

        return ((JsonImportUnit) this.units.get(0)).getTarget().getConnectionId();
    }

    @Override
    public Task copy() {
        return getParentJson();
    }
}
