/*
 * Exposes a JavaScript function to the loaded page; when the page calls it, the recent connections
 * and then the cached blog posts are pushed into the page, and nothing useful is returned to the
 * script.
 */
package t3.dataman.actions.welcome;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

class BrowserRefreshFunction extends BrowserFunction {

    final RichWelcomeTab richWelcomeTab;
    
    BrowserRefreshFunction(RichWelcomeTab richWelcomeTab, Browser browser, String functionName) {
        super(browser, functionName);
        this.richWelcomeTab = richWelcomeTab;
    }

    @Override
    public Object function(Object[] arguments) {
        richWelcomeTab.updateRecentConnections();
        richWelcomeTab.updateBlogPosts();
        return null;
    }
}
