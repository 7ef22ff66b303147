package t3.dataman.actions.welcome;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;

/**
 * Creates the rich welcome tab when it is enabled, otherwise the plain
 * fallback tab. Once the rich tab fails to be created, the fallback tab
 * is used from then on.
 */
public class WelcomeTabFactory {
    /**
     * Static, so one failure switches every later tab in this JVM to the fallback. It is never
     * reset.
     */
    private static boolean welcomeFailed = false;
    
    public static WelcomeTab create(Composite parent) {
        WelcomeTab welcomeTab;
        
        // The setting is read on each call, so changing it only affects tabs created afterwards.
        if (welcomeFailed || !AppSettings.getInstance().isWelcomePageEnabled()) {
            welcomeTab = new FallbackWelcomeTab(parent);
        } else {
            try {
                welcomeTab = new RichWelcomeTab(parent);
            } catch (Throwable x) {
                welcomeFailed = true;
                Logger.error(x, "Unable to create welcome tab.");
                welcomeTab = new FallbackWelcomeTab(parent);
            }
        }
        
        return welcomeTab;
    }
}
