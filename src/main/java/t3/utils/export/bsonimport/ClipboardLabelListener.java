/*
 * Mouse-down handler for a label in the CSV import panel: each press pulls data from the
 * clipboard, then flags the panel as changed.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClipboardLabelListener extends MouseAdapter
{
    final CsvImportPanel csvPanel;

    ClipboardLabelListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    public void mouseDown(MouseEvent mouseevent)
    {
        csvPanel.importFromClipboard();
        csvPanel.markDirty();
    }
}
