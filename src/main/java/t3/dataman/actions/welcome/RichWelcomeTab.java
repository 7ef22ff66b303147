/*
 * Hosts the welcome page in an embedded browser. The page is built from a bundled HTML template
 * plus cached welcome-tab snippets, then filled with recent connections and blog posts by
 * JavaScript calls sent through runScript. runScript runs on the UI thread and drops any call
 * until a page containing executeOnLoad(); is shown, and that page asks for both lists through the
 * registered executeOnLoad function. Navigation goes through the location listener, which routes
 * connect links to handleLink.
 */
package t3.dataman.actions.welcome;

import com.google.common.html.HtmlEscapers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.DataManagerHost;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.RestrictionsListener;
import t3.utils.feed.BlogPost;
import t3.utils.feed.FeedAccessor;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.EscapeTable;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class RichWelcomeTab extends WelcomeTab {

    /**
     * Set once in the constructor; if creation throws, the tab disposes itself and rethrows, so no
     * instance exists without a browser.
     */
    private final Browser browser;
    /**
     * HTML last given to setText; starting empty makes the first build load, and an unchanged
     * rebuild is skipped so the page is not reloaded.
     */
    private String lastHtml = "";
    /**
     * Kept as a single instance so setModel can remove it from the old model's restrictions; any
     * restriction change re-sends the connection list.
     */
    private final RestrictionsListener connectionListener = r -> refreshRecentConnections();

    @Override
    public boolean setFocus() {
        super.setFocus();
        if (!SwtUtils.isNullOrDisposed(browser)) {
            browser.setFocus();
        }

        return true;
    }

    /**
     * The page is not loaded here but in setModel, once a model exists. Welcome-tab feed changes
     * rebuild the page via asyncExec on the default display; blog feed changes call
     * updateBlogPosts directly, and its runScript moves to the UI thread by itself.
     */
    public RichWelcomeTab(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.defaults().create());

        try {
            // SWTError means no usable native browser; disposing first keeps the empty composite
            // out of the parent, and WelcomeTabFactory catches the rethrow to build the fallback
            // tab.
            browser = new Browser(this, SWT.NONE);
        } catch (SWTError e) {
            Logger.error(e, "Failed to initialize the Browser");
            dispose();
            throw e;
        }
        browser.setLayoutData(GridDataBuilder.fillData().grab(true, true).create());
        browser.setJavascriptEnabled(true);
        browser.addMenuDetectListener(new BrowserMenuDetectBlocker(this));
        // Registers itself with the browser as the "executeOnLoad" page function
        new BrowserRefreshFunction(this, browser, "executeOnLoad");
        browser.addLocationListener(new WelcomeLocationListener(this));

        // In case the welcome tabs change, regenerate the welcome page:
        FeedAccessor.subscribe(FeedAccessor.getWelcomeTabsSource(),
                () -> Display.getDefault().asyncExec(() -> loadWelcomePage())); 

        // In case we have a new set of blog-posts, execute the Javascript which puts them in place:
        FeedAccessor.subscribe(FeedAccessor.getBlogFeedSource(),
                () -> updateBlogPosts());
    }

    /**
     * Moves the restriction listener from the old model to the new one, so only the current
     * model's changes refresh the list; a null model detaches it and leaves the page as it is.
     */
    @Override
    public void setModel(DataManagerHost model) {
        if (getModel() != null) {
            getModel().getConnectionRestrictions().removeListener(connectionListener);
        }
        super.setModel(model);
        if (getModel() != null) {
            getModel().getConnectionRestrictions().addListener(connectionListener);
        }
        if (model != null) {
            loadWelcomePage();
        }
    }

    /**
     * Builds the welcome page from the bundled HTML template and the cached welcome tabs.
     */
    private void loadWelcomePage() {
        try {
            // HTML code:
            List<String> welcomeTabs = (List<String>) FeedAccessor.feedCache.lookup(FeedAccessor.getWelcomeTabsSource()).orElse(new ArrayList<>());
            InputStream indexFile;
            // Windows systems whose full OS name ends in 7 get a separate template.
            if (OperatingSystem.isWindows() && OperatingSystem.getFullName().endsWith("7")) {
                indexFile = (RichWelcomeTab.class.getResourceAsStream("/t3/dataman/welcome/win7/index.html"));
            } else {
                indexFile = RichWelcomeTab.class.getResourceAsStream("/t3/dataman/welcome/index.html");
            }

            String fileContents = IOUtils.toString(indexFile, StandardCharsets.UTF_8);
            StringBuilder content = new StringBuilder();
            StringBuilder headers = new StringBuilder();
            // Snippet i becomes tab i+1: a header link to #tabN and a pane div with id tabN, and
            // only index 0 is active. Two snippets give headers T1 and T2 and panes tab1 and tab2;
            // with no snippets, both placeholders are replaced by empty text.
            for (int i = 0; i < welcomeTabs.size(); ++i) {
                String value = "" + (i + 1);
                headers.append("<li role=\"presentation\"");
                if (i == 0) {
                    headers.append("class=\"active\"");
                }
                headers.append("><a href=\"#tab");
                headers.append(value);
                headers.append("\" aria-controls=\"tab");
                headers.append(value);
                headers.append("\" role=\"tab\" data-toggle=\"tab\">T");
                headers.append(value);
                headers.append("</a></li>");

                content.append("<div role=\"tabpanel\" class=\"tab-pane");
                if (i == 0) {
                    content.append(" active");
                }
                content.append("\" id=\"tab");
                content.append(value);
                content.append("\">");
                content.append(welcomeTabs.get(i));
                content.append("</div>");
            }

            fileContents = fileContents.replace("{{WELCOME_TAB_HEADERS}}", headers.toString());
            fileContents = fileContents.replace("{{WELCOME_TABS}}", content.toString());

            // Only reload the page when its content has changed:
            if (!SwtUtils.isNullOrDisposed(browser) && !fileContents.equals(lastHtml)) {
                // lastHtml is updated only after setText, and the whole build sits inside the try,
                // so any failure is logged and the old page stays.
                browser.setText(fileContents);
                lastHtml = fileContents;
            }
        } catch (Exception ex) {
            Logger.error(ex, "Unable to initialize welcome page.");
        }
    }

    /**
     * Passes the cached blog posts to the page script.
     */
    final void updateBlogPosts() {
        try {
            // No cache entry gives an empty list, which still sends updateBlogPosts([]); to the
            // page.
            List<BlogPost> items = (List<BlogPost>) FeedAccessor.feedCache.lookup(FeedAccessor.getBlogFeedSource()).orElse(new ArrayList<>());
            StringBuilder sb = new StringBuilder();
            sb.append("updateBlogPosts([");
            for (BlogPost item : items) {
                // Title and date pass through the EscapeTable escaper and then the HTML escaper;
                // the link gets only the first.
                String escapedTitle = EscapeTable.escaper.escape(item.title);
                escapedTitle = HtmlEscapers.htmlEscaper().escape(escapedTitle);

                String escapedDateString = EscapeTable.escaper.escape(item.dateString);
                escapedDateString = HtmlEscapers.htmlEscaper().escape(escapedDateString);

                String escapedLink = item.link == null ? null : EscapeTable.escaper.escape(item.link);

                // Every entry ends in a comma that is trimmed after the loop. Two posts build
                // updateBlogPosts([{...},{...}]); and an empty list leaves the opening bracket
                // untouched.
                sb.append(String.format("{title:'%s', url:'%s', dateString:'%s'},", escapedTitle, escapedLink, escapedDateString));
            }

            // Remove the last comma:
            if (items.size() > 0) {
                sb.setLength(sb.length() - 1);
            }
            sb.append("]);");
            runScript(sb.toString());
        } catch (Exception ex) {
            Logger.error(ex, "Could not parse blog feed.");
        }
    }

    /**
     * Queues the script on the UI thread and evaluates it only if the browser is alive and its
     * page text contains executeOnLoad();, so calls made before the page loads or after disposal
     * are dropped. The early disposed checks avoid calling getDisplay on a disposed widget, which
     * SWT rejects with an exception.
     */
    private void runScript(String scriptBody) {

        if (isDisposed()) {
            return;
        }
        Display display = getDisplay();
        if (display.isDisposed()) {
            return;
        }

        display.asyncExec(() -> {
            try {
                if (SwtUtils.isNullOrDisposed(browser)) {
                    return;
                }
                // Only run the script once the page with its scripts has been loaded
                if (StringUtils.isNotEmpty(browser.getText()) && browser.getText().contains("executeOnLoad();")) {
                    browser.evaluate(scriptBody.toString());
                }
            } catch (Throwable ex) {
                // Any failure, script errors included, ends here; the setting it clears makes
                // WelcomeTabFactory build plain tabs from then on, while this tab stays in place.
                handleBrowserFailure(ex);
            }
        });
    }

    /**
     * Passes the open connections with their descriptions and colors to the page script.
     */
    final void updateRecentConnections() {
        // Needs a model to be set; this runs from the page callback, the restriction listener,
        // refresh and handleLink.
        Collection<MongoConnectionInfo> openConnections = getModel().listRecentConnections();
        StringBuilder b = new StringBuilder();

        b.append("updateRecentConnection([");

        for (MongoConnectionInfo i : openConnections) {
            // The UUID string goes in unescaped; handleLink parses connect links back with
            // UUID.fromString.
            String castedGuid = i.getId().toString();

            // Which description are we going to show at the welcome page?
            String castedInfo = EscapeTable.escaper.escape(i.getFullDescription());
            castedInfo = HtmlEscapers.htmlEscaper().escape(castedInfo);

            // Build the color: -----------------
            Color nativeColor = i.getColorStore().getColor();
            // Black is used when the connection has no color; red 255, green 128, blue 0 gives
            // rgb(255,128,0).
            String htmlColor = "rgb(0,0,0)";
            if (nativeColor != null) {
                htmlColor = "rgb(" + nativeColor.getRed() + "," + nativeColor.getGreen() + "," + nativeColor.getBlue() + ")";
            }

            b.append(String.format("{guid:'%s', description:'%s', color:'%s'},",
                    castedGuid, castedInfo, htmlColor));
        }

        // Remove the last comma:
        if (openConnections.size() > 0) {
            b.setLength(b.length() - 1);
        }
        b.append("]);");
        runScript(b.toString());
    }

    private void refreshRecentConnections() {
        SwtUtils.asyncExecIfAlive(this, (Runnable) this::updateRecentConnections);
    }

    private void handleBrowserFailure(Throwable ex) {
        Logger.error(ex, "interaction with the browser component has failed.");
        AppSettings.getInstance().setWelcomePageEnabled(false);
        MessageDialog.openInformation(getShell(), "The Rich-Content Welcome Page will be disabled", "The Rich-Content Welcome Page has failed to load and will be disabled.\n\nYou can re-enable it by updating your \"Online\" settings in the \"Properties\" window.");
    }

    /**
     * Gets the text after the connect prefix. "new" opens the connection chooser; "clear" empties
     * the recent list and re-sends it at once; anything else is parsed as a connection UUID and
     * connected asynchronously. Telemetry is logged before parsing, so malformed ids are counted
     * too before being logged as errors.
     */
    final void handleLink(String link) {
        if (link.equals("new")) {
            getModel().chooseAndShowConnection();
        } else if (link.equals("clear")) {
            getModel().clearRecentConnections();

            updateRecentConnections();
        } else {
            try {
                Telemetry.INSTANCE.logOpenedConnectionFromWelcomePage();
                UUID connectionId = UUID.fromString(link);
                getModel().connectAsync(connectionId);
            } catch (IllegalArgumentException ex) {
                Logger.error(ex, "Failed to parse the connection target.");
            }
        }
    }

    /**
     * Only the connection list is re-sent; the page HTML and blog posts are not rebuilt.
     */
    @Override
    public void refresh() {
        updateRecentConnections();
    }

}
