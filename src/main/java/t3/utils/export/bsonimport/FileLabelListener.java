/*
 * Mouse-down handler for a label in the CSV panel: it runs the file import, then marks the panel
 * dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FileLabelListener extends MouseAdapter
{
    final CsvImportPanel csvPanel;

    FileLabelListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    public void mouseDown(MouseEvent mouseevent)
    {
        csvPanel.importFromFile();
        csvPanel.markDirty();
    }
}
