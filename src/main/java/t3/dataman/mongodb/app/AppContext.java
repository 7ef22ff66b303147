/*
 * Static holder for the display, the main shell and the application controller, so code outside
 * the launcher can reach them. init must run before any getter is used. Until then every getter
 * returns null, and getDocsView throws a NullPointerException.
 */
package t3.dataman.mongodb.app;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.utils.docsview.DocsViewController;

public class AppContext
{
    private static Display display = null;
    private static Shell shell = null;
    private static AppController appController = null;

    static void init(Display display,
                     Shell shell,
                     AppController appController)
    {
        AppContext.display = display;
        AppContext.shell = shell;
        AppContext.appController = appController;
    }

    public static Display getDisplay()
    {
        return display;
    }

    public static Shell getShell()
    {
        return shell;
    }

    public static AppController getAppController()
    {
        return appController;
    }

    public static DocsViewController getDocsView()
    {
        return getAppController().getDocuments();
    }
}
