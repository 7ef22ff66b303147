/*
 * Checks that asking the field page to move down a field that is in neither list leaves the chosen
 * fields in their order.
 */
package csvexport.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.export.wizard.CsvExportOptions;
import app.export.wizard.SortedFieldList;

/**
 * The CSV export page that picks and orders the fields to export.
 */
class FieldSelectionPageTest {

    @Test
    void movingDownAFieldThatIsNotChosenKeepsTheOrder() {
        Shell shell = new Shell(Display.getDefault());
        try {
            FieldSelectionPage page = new FieldSelectionPage(new SortedFieldList(new ArrayList<>(List.of("a", "b"))), shell, null);
            CsvExportOptions options = new CsvExportOptions(new ArrayList<>(List.of("a", "b")));
            page.loadSettings(options);
            // "gone" is in neither list, so the move has no position to start from and must change
            // nothing.
            page.moveFieldDown(new StructuredSelection("gone"));
            assertEquals(List.of("a", "b"), options.selectedFields);
        } finally {
            // The shell is disposed in finally, so a failed assertion does not leave it open.
            shell.dispose();
        }
    }
}
