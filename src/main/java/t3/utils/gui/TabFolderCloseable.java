package t3.utils.gui;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

import app.utils.ReadyCheck;

/**
 *         Interface that abstracts a decision on how a tab should be closed: by delegating to its content (e.g. a view) or by
 *         disposing itself (e.g. no view)
 *
 */
public interface TabFolderCloseable extends CloseVetoable {

    CTabFolder getTabFolder();

    void dispose();

    /**
     * Closes the selected tab, not the folder: after disposing the item it returns false so the
     * folder itself stays open. Without a folder or selection it closes itself instead.
     */
    @Override
    default boolean confirmClose(boolean force) {
        CTabFolder tabFolder = getTabFolder();
        if (null == tabFolder)
            return confirmCloseSelf(force);
        CTabItem item = tabFolder.getSelection();
        if (null == item)
            return confirmCloseSelf(force);

        Control control = item.getControl();
        if ((control instanceof CloseVetoable) && !((CloseVetoable) control).confirmClose(force))
            return false;
        // Forced closes skip the readiness check but still honour a CloseVetoable veto.
        if (!force && (control instanceof ReadyCheck) && !((ReadyCheck) control).isReady())
            return false;

        item.dispose();
        return false;
    }

    /**
     * Disposes this element and returns true unless a non-forced close finds it not ready.
     */
    default boolean confirmCloseSelf(boolean force) {
        if (!force && (this instanceof ReadyCheck) && !((ReadyCheck) this).isReady())
            return false;
        dispose();
        return true;
    }
}
