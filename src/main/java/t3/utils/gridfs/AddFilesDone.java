/*
 * Runs on the UI thread after an upload task ends: it turns each uploaded GridFS file record into
 * a list item, shows that item and reports any error. It reads the task's view, actions, uploaded
 * list and replace flag, so it must be posted only after the task has stopped adding to that list.
 */
package t3.utils.gridfs;

import com.mongodb.gridfs.GridFSInputFile;

import java.util.ArrayList;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.r.DocumentConverter;

class AddFilesDone implements Runnable {
    final String errorMessage;
    final AddFilesTask task;

    AddFilesDone(AddFilesTask task, final String errorMessage) {
        super();
        this.task = task;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Runs before the disposed check, so the operation is closed out even when the view is
        // already gone.
        task.actions.finishOperation(task.view);
        if (task.view.isDisposed()) {
            return;
        }
        DocumentItem firstItem = null;
        // The list holds only the files saved before an error or a cancel stopped the upload, so a
        // partial upload still shows the files that were saved.
        for (final GridFSInputFile file : (ArrayList<GridFSInputFile>) task.uploadedFiles) {
            final DocumentItem item = new DocumentItem(file.getId(), file.getFilename());
            item.setSize(file.getLength());
            item.setUploadDate(file.getUploadDate());
            item.setMD5(file.getMD5());
            item.setType(file.getContentType());
            item.setMetadata(DocumentConverter.toDocument(file.getMetaData(), ""));
            if (firstItem == null) {
                firstItem = item;
            }
            task.view.showFile(item);
        }
        if (!errorMessage.isEmpty()) {
            Dialogs.showError(task.view.getShell(), "Add files", errorMessage);
        }
        // firstItem stays null when nothing was uploaded. Replaced files are reloaded from the bucket.
        if (firstItem != null) {
            task.view.updateFile(firstItem, task.replaceExisting);
            task.view.showFile(firstItem);
        }
        task.view.endBusy();
    }
}
