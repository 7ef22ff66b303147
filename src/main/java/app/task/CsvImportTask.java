/*
 * Keeps a CSV import, one CsvImportUnit, as a task. It opens the CSV import tab when enqueued and
 * hands the unit to the main window to run when ready. toMap and fromMap store the unit as a
 * nested map under an uppercase "VERSION" key.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.sqlimport.CsvImportUnit;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;

public class CsvImportTask extends Task {

    private static final int VERSION = 1;

    /**
     * Fixed at construction; only the constructors set the unit.
     */
    private final CsvImportUnit csvImportUnit;

    public CsvImportTask(String name, CsvImportUnit csvImportUnit) {
        super(name, MigrationType.CSV_IMPORT);
        this.csvImportUnit = csvImportUnit;
    }

    private CsvImportTask(UUID uuid, String name, CsvImportUnit csvImportUnit) {
        super(uuid, name, MigrationType.CSV_IMPORT);
        this.csvImportUnit = csvImportUnit;
    }

    protected static CsvImportTask fromMap(UUID id, String name, Map map) {
        CsvImportTask importTask;

        // A map with another version gives null rather than a task.
        if (map.get("VERSION").equals(VERSION)) {
            Map csvImportUnitMap = (Map) map.get("csvImportUnit");
            CsvImportUnit importUnit = CsvImportUnit.fromMap(csvImportUnitMap);
            importTask = new CsvImportTask(id, name, importUnit);
            return importTask;
        }
        return null;
    }

    public CsvImportUnit getCsvImportUnit() {
        return csvImportUnit;
    }

    @Override
    protected List getConnectionIds() {
        // The only connection is the one the unit imports into.
        return ImmutableList.of(csvImportUnit.getTarget().getConnectionId());
    }

    @Override
    public void enqueue() {
        TabManager.getInstance().openCsvImportTab(this);
    }


    @Override
    public void run(LocalDateTime startTime) {
        if (isReady()) {
            // Only the unit is passed on; the start time is not used.
            AppWindow.getInstance().importCsv(csvImportUnit);
        }
    }



    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("VERSION", VERSION);
        map.put("csvImportUnit", csvImportUnit.toMap());
        return map;
    }

    public CsvImportTask getParentCsv() {
        // Delegates duplication to Task.copy and narrows the result to this type.
        return (CsvImportTask) super.copy();
    }


    @Override
    public String getSummary() {
        // Heading, a blank line, then the unit's summary.
        return "Import from CSV\n\n" + csvImportUnit.getSummary();
    }


    @Override
    public Task copy() {
        return getParentCsv();
    }
}
