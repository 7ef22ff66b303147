/*
 * Vetoes every menu-detect event on the welcome page's browser, so no context menu opens there;
 * the handler never reads the stored tab reference.
 */
package t3.dataman.actions.welcome;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

class BrowserMenuDetectBlocker implements MenuDetectListener {

    final RichWelcomeTab richWelcomeTab;
    
    BrowserMenuDetectBlocker(RichWelcomeTab richWelcomeTab) {
        this.richWelcomeTab = richWelcomeTab;
    }

    @Override
    public void menuDetected(MenuDetectEvent e) {
        e.doit = false; // Prevents right-click menu from appearing! 

    }
}
