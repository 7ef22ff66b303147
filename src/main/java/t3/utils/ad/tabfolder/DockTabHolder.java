package t3.utils.ad.tabfolder;

/**
 * Keeps a reference to a tab that stays current after moves replace the tab object.
 */
public class DockTabHolder {
    private ClosableTab tab;
    public DockTabHolder(ClosableTab tab) {
        this.tab = tab;
        // Each move swaps in the replacement tab, so getTab never returns the disposed original.
        this.tab.addMoveCallback((oldTab, newTab) -> {
            this.tab = newTab;
        });
    }

    /**
     * Return the current Tab being held by the holder
     */
    public ClosableTab getTab() {
        return tab;
    }
}
