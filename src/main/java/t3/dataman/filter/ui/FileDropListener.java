/*
 * Accepts files dropped onto the GridFS view and passes them to uploadFiles as one batch.
 */
package t3.dataman.filter.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

import t3.utils.gui.dialog.Dialogs;

class FileDropListener extends DropTargetAdapter {
    final FileTransfer transfer;
    final GridFsView view;

    FileDropListener(final GridFsView view, final FileTransfer transfer) {
        this.view = view;
        this.transfer = transfer;
    }

    @Override
    public void drop(final DropTargetEvent event) {
        // Only file-transfer drops whose data arrives as a String[] of paths are handled; anything
        // else is silently ignored.
        if (!transfer.isSupportedType(event.currentDataType)) {
            return;
        }
        if (!(event.data instanceof String[])) {
            return;
        }
        final String[] files = (String[]) event.data;
        final List<File> fileList = new ArrayList<>();
        for (final String filePath : files) {
            // Null or empty paths are skipped instead of failing the drop.
            if (filePath != null && !filePath.isEmpty()) {
                final File file = new File(filePath);
                // A single folder anywhere in the drop cancels the whole drop after an information
                // dialog, including files already collected.
                if (file.isDirectory()) {
                    Dialogs.openInformation(view.getShell(), "Folder drag&drop", "Uploading folders isn't currently supported yet.\nPlease drop us a line of feedback to up-vote this feature request.");
                    return;
                }
                fileList.add(file);
            }
        }
        // Nothing is uploaded when every path was null or empty.
        if (fileList.size() > 0) {
            view.uploadFiles(fileList);
        }
    }
}
