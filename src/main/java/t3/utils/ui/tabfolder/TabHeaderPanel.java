package t3.utils.ui.tabfolder;

import t3.utils.ad.tabfolder.ClosableTab;

/**
 * The title of a tab whose editor marks unsaved changes in it.
 */
public class TabHeaderPanel extends TitleHolder {

    /**
     * Adds nothing to TitleHolder; the tab is passed straight through.
     */
    public TabHeaderPanel(ClosableTab tab) {
        super(tab);
    }
}
