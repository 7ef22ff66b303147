/*
 * Base composite for the tabs inside a map-reduce screen. The constructor creates a non-closable
 * tab item in the given folder, sets this composite as its control and takes the item's title from
 * getTitle. Subclasses override onActivated, and close disposes the tab item and then the
 * composite.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public abstract class MapReduceInnerTab extends Composite {

    protected CTabFolder tabFolder;
    protected CTabItem tabItem;
    final MapReduceTab screen;

    public MapReduceInnerTab(MapReduceTab screen, CTabFolder tabFolder) {
        super(tabFolder, SWT.NONE);

        this.screen = screen;

        this.tabFolder = tabFolder;
        setLayout(LayoutBuilder.builder().margins(5, 5).sideMargins(0, 0).create());
        setLayoutData(GridDataBuilder.builder().grab(true, true).create());

        tabItem = SwtUtils.addTabItem(tabFolder, SWT.NONE);
        tabItem.setShowClose(false);
        tabItem.setControl(this);
        // getTitle is called here during construction, before any subclass field initializers or
        // constructor code have run, so an override must not depend on subclass state.
        tabItem.setText(getTitle());
    }

    public void onActivated(boolean activated) {
    }

    public void close() {
        tabItem.dispose();
        dispose();
    }

    public abstract String getTitle();
}
