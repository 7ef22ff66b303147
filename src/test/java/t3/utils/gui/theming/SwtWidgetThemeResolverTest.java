/*
 * Checks that SwtWidgetThemeResolver.resolve returns an empty Optional, rather than failing, for a
 * shell that was disposed before the call.
 */
package t3.utils.gui.theming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Theme targets of SWT widgets.
 */
class SwtWidgetThemeResolverTest {

    @Test
    void disposedWidgetResolvesToNothing() {
        Shell shell = new Shell(Display.getDefault());
        shell.dispose();
        assertEquals(Optional.empty(), new SwtWidgetThemeResolver().resolve(shell));
    }
}
