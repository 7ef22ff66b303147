/*
 * Applies a rename's outcome on the UI thread. It gets the view, item and new name directly rather
 * than through a task object. An empty newNameError counts as success: the in-memory item takes
 * the new name and the list is refreshed. Otherwise an error dialog is shown and the item keeps
 * its old name.
 */
package t3.utils.gridfs;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;

class RenameFileDone implements Runnable {
    final FileListView view;
    final String newNameError;
    final DocumentItem item;
    final String newName;
    final GridFsActions actions;

    RenameFileDone(final GridFsActions actions, final FileListView view, final String newNameError, final DocumentItem item, final String newName) {
        super();
        this.actions = actions;
        this.view = view;
        this.newNameError = newNameError;
        this.item = item;
        this.newName = newName;
    }

    @Override
    public void run() {
        this.actions.finishOperation(this.view);
        if (this.view.isDisposed()) {
            return;
        }
        if (!this.newNameError.isEmpty()) {
            Dialogs.showError(this.view.getShell(), "Rename file", this.newNameError);
        }
        else {
            this.item.setName(this.newName);
            this.view.refreshFiles();
        }
        this.view.endBusy();
    }
}
