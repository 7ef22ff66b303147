/*
 * Removes the selected import units when Delete is pressed on the units table, the same action as
 * the Remove toolbar button.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UnitsDeleteKeyListener extends KeyAdapter {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    UnitsDeleteKeyListener(ImportUnitsPanel importPanel, SqlToMongoTab migrationPage) {
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only the Delete key triggers removal; every other key is ignored.
        if(e.keyCode == SWT.DEL) {
            importPanel.migrationPage.removeUnits();
        }
    }
}
