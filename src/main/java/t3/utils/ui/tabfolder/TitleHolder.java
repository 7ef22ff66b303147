package t3.utils.ui.tabfolder;

import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DockTabHolder;

/**
 * Holds the tab whose title an editor marks as changed; the tab stays current when a move
 * replaces it.
 */
public class TitleHolder extends DockTabHolder {

    public TitleHolder(ClosableTab tab) {
        super(tab);
    }

    /**
     * The tab that shows the title.
     */
    public ClosableTab getTitleLabel() {
        // Asks DockTabHolder on every call and keeps no copy, so it follows a tab that a move
        // replaced.
        return getTab();
    }
}
