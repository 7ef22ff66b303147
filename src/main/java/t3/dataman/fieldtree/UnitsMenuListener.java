/*
 * Rebuilds the units table's context menu each time it opens, based on the current selection. It
 * offers: add units (when connected), edit mappings, bulk edit, remove, a submenu to set the
 * target database, collection or insertion mode, include or exclude from the job, and run. Items
 * that act on units appear only when something is selected, and the item labels switch between
 * singular and plural with the selection count.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.actions.MenuBuilder;
import t3.dataman.actions.MenuHelper;
import app.utils.export.DocumentInsertionMode;
import t3.utils.docexport.ImportUnit;
import t3.utils.ui.SwtUtils;

class UnitsMenuListener extends MenuAdapter {
    final Menu menu;
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    UnitsMenuListener(ImportUnitsPanel importPanel, SqlToMongoTab migrationPage, Menu menu) {
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Skips the rebuild when the menu is already gone.
        if (SwtUtils.isNullOrDisposed(menu)) {
            return;
        }

        // Old items are removed first, because the same Menu is filled again on every open.
        MenuHelper.clearItems(menu);
        // This selection snapshot decides which items appear, and the include and exclude actions
        // apply to it. The submenu actions instead read the selection again when they are clicked.
        List<ImportUnit> selectedUnits = importPanel.migrationPage.selectedUnits();

        MenuBuilder menuBuilder = new MenuBuilder();
        // Adding units is gated on the page having a source SQL connection, the same condition the
        // toolbar button uses.
        menuBuilder.addItemIf("&Add import units", importPanel.migrationPage.sqlConnection != null,
                () -> importPanel.migrationPage.importTables());

        menuBuilder.startSection();
        if (!selectedUnits.isEmpty()) {
            // Labels follow the count: one unit gives "Edit mappings" and "Remove import unit";
            // two or more give "Edit selected" and "Remove selected".
            String mappingsItemText = selectedUnits.size() == 1 ? "&Edit mappings" : "Edit selected";
            menuBuilder.addEnabledItem(mappingsItemText,
                    () -> importPanel.migrationPage.openUnitTabs());
            menuBuilder.addEnabledItem("Bulk edit selected",
                    () -> importPanel.migrationPage.bulkEditUnits());

            String removeItemText = selectedUnits.size() == 1 ? "&Remove import unit" : "Remove selected";
            // Shows Delete as the shortcut, matching UnitsDeleteKeyListener, which removes units
            // on that key.
            menuBuilder.addShortcutItem(removeItemText, SWT.DEL,
                    () -> importPanel.migrationPage.removeUnits());
        }

        menuBuilder.startSection();
        if (!selectedUnits.isEmpty()) {
            // The custom entry creates its own MenuItems in the menu passed to it, including a
            // cascading insertion-mode submenu.
            menuBuilder.addCustomEntry((Consumer<Menu>) subMenu -> {
                MenuItem targetDbItem = new MenuItem(subMenu, SWT.NONE);
                targetDbItem.setText("Set Target Database...");
                targetDbItem.addSelectionListener(new SetTargetDatabaseListener(this));

                MenuItem targetCollectionItem = new MenuItem(subMenu, SWT.NONE);
                targetCollectionItem.setText("Set Target Collection...");
                targetCollectionItem.addSelectionListener(new SetTargetCollectionListener(this));

                MenuItem insertionModeItem = new MenuItem(subMenu, SWT.CASCADE);
                insertionModeItem.setText("Set Insertion Mode...");
                var insertionModeMenu = new Menu(subMenu);
                // One item per insertion mode, labelled with the same long description the table
                // column shows.
                for (DocumentInsertionMode mode : DocumentInsertionMode.values()) {
                    MenuItem modeItem = new MenuItem(insertionModeMenu, SWT.NONE);
                    modeItem.setText(mode.toLongDescription());
                    // Each item captures its own mode, so a click sets that mode on every unit
                    // selected at that moment.
                    modeItem.addListener(SWT.Selection, (event -> {
                        for (ImportUnit selectedUnit : (List<ImportUnit>) importPanel.migrationPage.selectedUnits()) {
                            selectedUnit.setDocumentInsertionMode(mode);
                        }
                        importPanel.migrationPage.unitViewer.refresh();
                        importPanel.migrationPage.refreshTitle();
                    }));
                }
                insertionModeItem.setMenu(insertionModeMenu);
            });
        }

        // "Include" appears when at least one selected unit is excluded, and "Exclude" when at
        // least one is included. A mixed selection shows both, and either one sets the flag on
        // every unit in the snapshot.
        if (selectedUnits.stream().anyMatch(ImportUnit::isExcluded)) {
            menuBuilder.addEnabledItem("&Include in job",
                    () -> {
                        selectedUnits.forEach(u -> u.setIncluded(true));
                        importPanel.migrationPage.unitViewer.refresh();
                        importPanel.migrationPage.refreshTitle();
                    });
        }

        if (selectedUnits.stream().anyMatch(ImportUnit::isIncluded)) {
            menuBuilder.addEnabledItem("E&xclude from job",
                    () -> {
                        selectedUnits.forEach(u -> u.setIncluded(false));
                        importPanel.migrationPage.unitViewer.refresh();
                        importPanel.migrationPage.refreshTitle();
                    });
        }

        menuBuilder.startSection();
        if (!selectedUnits.isEmpty()) {
            // The label reads "Run this unit" for one unit and "Run selected units" for more than
            // one.
            String runItemText = selectedUnits.size() == 1 ? "Run this unit" : "Run selected units";
            menuBuilder.addEnabledItem(runItemText,
                    () -> importPanel.migrationPage.runSelectedUnits());
        }

        // The sections are added to the menu only at the end, after the builder holds every item
        // for this open.
        MenuHelper.addMenuSections(menu, menuBuilder);
    }
}
