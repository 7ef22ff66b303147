package t3.utils.gui.osx;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Joins the program to the application menu that macOS shows for it: Quit, Preferences and About.
 * Other systems have no such menu, and nothing happens there.
 */
public class CocoaUIEnhancer {

    private final String appName;

    public CocoaUIEnhancer(String appName) {
        this.appName = appName;
    }

    /**
     * The quit listener may veto quitting by clearing the event's doit flag.
     */
    public void hookApplicationMenu(Display display, Listener quitListener, IAction aboutAction,
            IAction preferencesAction) {
        // getSystemMenu gives null where the system has no application menu, and then nothing is
        // hooked.
        Menu systemMenu = display.getSystemMenu();
        if (systemMenu == null) {
            return;
        }
        // Items whose ID is none of these three are left as they are.
        for (MenuItem item : systemMenu.getItems()) {
            switch (item.getID()) {
                case SWT.ID_QUIT:
                    // The listener is added as it is, not wrapped, so it gets the Selection event
                    // itself and can clear doit.
                    item.addListener(SWT.Selection, quitListener);
                    break;
                case SWT.ID_PREFERENCES:
                    item.addListener(SWT.Selection, event -> preferencesAction.run());
                    break;
                case SWT.ID_ABOUT:
                    // Replaces the default About text with the program's name.
                    item.setText("About " + appName);
                    item.addListener(SWT.Selection, event -> aboutAction.run());
                    break;
                default:
                    break;
            }
        }
    }
}
