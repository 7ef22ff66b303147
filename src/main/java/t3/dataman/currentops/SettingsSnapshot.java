/*
 * Captures the filter state of a CurrentOpsView at construction and writes it back on restore. The
 * constructor reads the seven operation-type items, the slow-ops button, the slow threshold and
 * the database and collection combo texts into final fields. restore sets the widgets and the
 * panel's database and collection fields from them, then reloads the collection list. The panel's
 * widgets must exist when the snapshot is built.
 */
package t3.dataman.currentops;

public class SettingsSnapshot {
    public final boolean                  savedTypeNone;
    public final boolean                  savedTypeUpdate;
    public final boolean                  savedTypeInsert;
    public final boolean                  savedTypeQuery;
    public final boolean                  savedTypeGetMore;
    public final boolean                  savedTypeRemove;
    public final boolean                  savedTypeKillCursors;
    public final boolean                  savedShowSlowOps;
    public final int                      savedMode;
    public final String                   savedDatabase;
    public final String                   savedCollection;
    
    final CurrentOpsView panel;
    
    public SettingsSnapshot(CurrentOpsView panel) {
        this.panel = panel;
        savedTypeNone = panel.typeNoneItem.getSelection();
        savedTypeUpdate = panel.typeUpdateItem.getSelection();
        savedTypeInsert = panel.typeInsertItem.getSelection();
        savedTypeQuery = panel.typeQueryItem.getSelection();
        savedTypeGetMore = panel.typeGetMoreItem.getSelection();
        savedTypeRemove = panel.typeRemoveItem.getSelection();
        savedTypeKillCursors = panel.typeKillCursorsItem.getSelection();
        savedShowSlowOps = panel.showSlowOpsButton.getSelection();
        savedMode = panel.slowThreshold;
        // Index 0, or -1 when nothing is selected, is stored as the empty string; any later entry
        // stores its text.
        savedDatabase = panel.databaseCombo.getSelectionIndex() > 0 ? panel.databaseCombo.getText() : "";
        savedCollection = panel.collectionCombo.getSelectionIndex() > 0 ? panel.collectionCombo.getText() : "";
    }
    
    public void restore() {
        panel.typeNoneItem.setSelection(savedTypeNone);
        panel.typeUpdateItem.setSelection(savedTypeUpdate);
        panel.typeInsertItem.setSelection(savedTypeInsert);
        panel.typeQueryItem.setSelection(savedTypeQuery);
        panel.typeGetMoreItem.setSelection(savedTypeGetMore);
        panel.typeRemoveItem.setSelection(savedTypeRemove);
        panel.typeKillCursorsItem.setSelection(savedTypeKillCursors);
        panel.showSlowOpsButton.setSelection(savedShowSlowOps);
        panel.selectSlowThreshold(savedMode);
        // An empty saved database keeps the panel's current one, while an empty saved collection
        // is written as is.
        panel.database = savedDatabase.isEmpty() ? panel.database : savedDatabase;
        panel.collection = savedCollection;
        // index 0 of the combo is the "no database" entry, so the names are shifted by one
        panel.databaseCombo.select(panel.getConnection().getDatabaseNames().indexOf(savedDatabase) + 1);
        // Runs last, after the database combo and both fields are set.
        panel.refreshCollections();
        
    }
}
