/*
 * Creates and opens the modal welcome or What's New window over a parent shell. The constructor
 * sets the icons, a scaled size, centering over the parent, and the close and resize listeners,
 * then builds SplashContent as the shell's only child. open() shows the first slide before making
 * the shell visible.
 */
package t3.dataman.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.Version;
import app.utils.AppSupport;
import app.utils.OperatingSystem;
import t3.utils.ui.SwtUtils;

public class WelcomeDialog {
    final Shell shell;
    SplashContent content;
    
    private final List<Image> images = new ArrayList<>();

    public WelcomeDialog(final Shell parentShell, final DialogMode dialogMode, final Version version, final boolean flag) {
        AppSupport.loadWindowIcons(images);
        // Needs at least seven icons from loadWindowIcons; with fewer, get throws
        // IndexOutOfBoundsException.
        Window.setDefaultImages(new Image[]{ images.get(0), images.get(1), images.get(2), images.get(3), images.get(4), images.get(5), images.get(6) });

        shell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        shell.setImages(Window.getDefaultImages());

        // Base sizes are multiplied by the display scale and rounded; at scale 1.5, Features mode
        // turns 670x650 into 1005x975.
        final double scale = SwtUtils.getScaleX();
        if (dialogMode == DialogMode.FEATURES) {
            shell.setSize((int) Math.round(670 * scale), (int) Math.round(650 * scale));
        } else {
            if (OperatingSystem.isMac()) {
                shell.setSize((int) Math.round(670 * scale), (int) Math.round(590 * scale));
            } else {
                shell.setSize((int) Math.round(670 * scale), (int) Math.round(600 * scale));
            }
        }

        //Centering splash dialog.
        final Rectangle shellBounds = parentShell.getBounds();
        final Rectangle dialogBounds = shell.getBounds();
        // The offset is half the size difference: a 1000-wide parent at x=0 and a 670-wide dialog
        // give x=165, and a dialog wider than its parent gets a negative offset.
        shell.setLocation(
                shellBounds.x + (shellBounds.width - dialogBounds.width) / 2,
                shellBounds.y + (shellBounds.height - dialogBounds.height) / 2);
        shell.setMinimumSize(460, 460);

        //Ensure that the window isn't maximized at open.
        shell.setMaximized(false);

        // DialogHideListener vetoes SWT.Close, so closing the dialog only hides the shell.
        shell.addListener(SWT.Close, new DialogHideListener(this));
        shell.addListener(SWT.Resize, new DialogResizeListener(this));
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        content = new SplashContent(shell, SWT.NONE, dialogMode, version, flag);
        content.setBackground(new Color(parentShell.getDisplay(), 0xFF, 0xFF, 0xFF));
    }

    public void open() {
        content.getNavigationBar().showFirstSlide();

        //Showing and focusing the window.
        shell.open();
        shell.setActive();
        shell.setFocus();
        shell.forceFocus();
    }
}
