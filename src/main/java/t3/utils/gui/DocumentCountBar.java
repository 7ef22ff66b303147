/*
 * Shows a flat toolbar button that runs a count action supplied by the caller and then displays
 * the result. update stores the count, shows it with a word from pluralizeCount and enables a
 * context-menu copy item. clear restores the default label and disables copying. The copy item
 * reads count through CopyCountListener.
 */
package t3.utils.gui;

import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.TextUtils;
import t3.utils.ui.GridDataBuilder;

/** tool bar with a button that counts documents and shows the count */
public class DocumentCountBar extends Composite {

    private ToolItem countItem;

    public DocumentCountBar(Composite parent, int style, SelectionListener countListener) {
        super(parent, style);
        ToolBar toolbar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        toolbar.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

        // build the count button
        this.countItem = new ToolItem(toolbar, SWT.PUSH);

        countItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/docs_count_was_page_number.png"));
        // The default label is kept as widget data under "default_text", so clear can restore it
        // without a separate field.
        countItem.setData("default_text", "Count Documents");
        countItem.setText(countItem.getData("default_text").toString());
        countItem.setToolTipText("Count documents matching current query");
        // wire up the newly built button
        countItem.addSelectionListener(countListener);
        // set up context menu for copying the count
        Menu contextMenu = new Menu(toolbar);
        toolbar.setMenu(contextMenu);
        buildContextMenu(contextMenu);
    }

    private void buildContextMenu(Menu contextMenu) {
        this.copyMenuItem = new ActionMenuItem(contextMenu, SWT.NONE);
        copyMenuItem.setText("Copy Value To Clipboard");
        // The field initializer has already set count to null at this point, so the copy item
        // starts disabled until the first update.
        copyMenuItem.setEnabled(this.count != null);
        copyMenuItem.addSelectionListener(new CopyCountListener(this));
    }

    public void clear() {
        // reset the count button
        countItem.setText(countItem.getData("default_text").toString());
        count = null;
        copyMenuItem.setEnabled(false);
    }

    public void update(long count) {
        this.count = count;
        // For example, update(1234567) shows "1,234,567" followed by the word pluralizeCount
        // gives. Locale.US fixes comma grouping whatever the user's locale is.
        countItem.setText(String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(count),
                TextUtils.pluralizeCount("document", count)));
        copyMenuItem.setEnabled(true);
    }

    /**
     * Null means no count has been shown yet. The field is package-visible so CopyCountListener
     * can read it.
     */
    Long count = null;

    private MenuItem copyMenuItem;

    @Override
    public void setEnabled(boolean enabled) {
        // Only the count button is enabled or disabled. super is not called, so the composite
        // keeps its own enabled state.
        countItem.setEnabled(enabled);
    }
}
