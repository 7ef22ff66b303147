/*
 * Checks that TargetEditingSupport.setValue keeps a row's existing target when the entered text
 * cannot be parsed as a path. The shell only hosts the TableViewer and is disposed in finally even
 * when an assertion fails.
 */
package t3.utils.export.ui;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Paths;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.export.PathExportDestination;

/**
 * Editing the target file of a row in the export source table.
 */
class TargetEditingSupportTest {

    @Test
    void keepsTheOldTargetWhenTheTextIsNotAPath() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SourceEntry entry = new SourceEntry(null);
            PathExportDestination old = PathExportDestination.of(Paths.get("out.json"));
            entry.setTarget(old);
            // The NUL character in the text is rejected by path parsing on common file systems.
            new TargetEditingSupport(null, new TableViewer(shell)).setValue(entry, "bad\0path");
            // assertSame requires the very same destination object, not merely an equal one.
            assertSame(old, entry.getTarget());
        } finally {
            shell.dispose();
        }
    }
}
