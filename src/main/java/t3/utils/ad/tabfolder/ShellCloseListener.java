/*
 * Shell listener that vetoes a window close while any tab folder in scope reports tabs not yet
 * loaded. The scope is the given folder alone or, with includeAllGroups, every folder of every
 * DockAreaRegistry.
 */
package t3.utils.ad.tabfolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellCloseListener extends ShellAdapter {

    final DragTabFolder folder;

    final boolean includeAllGroups;

    final DockAreaRegistry group;

    ShellCloseListener(DockAreaRegistry group, DragTabFolder folder, boolean includeAllGroups) {
        this.group = group;
        this.folder = folder;
        this.includeAllGroups = includeAllGroups;
    }

    // Veto closing the window unless every affected folder allows it
    @Override
    public void shellClosed(ShellEvent event) {
        // A veto already set by an earlier listener is kept and no checks run.
        if (!event.doit) {
            return;
        }
        // The own folder goes first; the other != folder test keeps it from appearing twice.
        List<DragTabFolder> folderList = new ArrayList<>();
        folderList.add(folder);
        if (includeAllGroups) {
            for (DockAreaRegistry otherGroup : DockAreaRegistry.getAllManagers()) {
                for (DragTabFolder other : otherGroup.folders) {
                    if (other != folder) {
                        folderList.add(other);
                    }
                }
            }
        }
        for (DragTabFolder tabFolder : folderList) {
            if (!tabFolder.allTabsLoaded()) {
                // One folder that is not fully loaded is enough to keep the window open, so the
                // scan stops.
                event.doit = false;
                break;
            }
        }
    }
}
