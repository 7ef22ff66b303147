/*
 * Intercepts navigation in the welcome browser. Any target other than about:blank is cancelled,
 * web links are handed to the system's default program, and connect links pass their remainder to
 * the tab's handleLink.
 */
package t3.dataman.actions.welcome;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

class WelcomeLocationListener extends LocationAdapter {

    final RichWelcomeTab richWelcomeTab;

    WelcomeLocationListener(RichWelcomeTab richWelcomeTab) {
        super();
        this.richWelcomeTab = richWelcomeTab;
    }

    @Override
    public void changing(LocationEvent event) {

        // The browser itself never navigates away from the welcome page
        if (!event.location.equals("about:blank")) {
            event.doit = false;
        }
        Logger.debug("Browser: location listener: {0}", event);

        // Web links are opened in the system browser
        if (event.location.startsWith("http://") || event.location.startsWith("https://")) {
            try {
                Program.launch(event.location);
            } catch (Exception ex) {
                Logger.error(ex, "Failed to open a link from the welcome page.");
            }
        }
        if (event.location.startsWith("three://") && event.location.startsWith("three://connect/")) {
            // Passes on the remainder after the connect prefix; for example, a location ending in
            // connect/clear passes clear.
            this.richWelcomeTab.handleLink(event.location.substring("three://connect/".length()));
        }
    }
}
