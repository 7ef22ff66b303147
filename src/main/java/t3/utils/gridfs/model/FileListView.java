/*
 * Callback surface the GridFS workers and done tasks use to drive the file list UI. setProgress is
 * reached directly from worker threads through reportProgress, while QueryDoneTask and
 * WriteDoneTask call the other methods on the display thread.
 */
package t3.utils.gridfs.model;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface FileListView {
    public boolean isDisposed();

    public Display getDisplay();

    public Shell getShell();

    public void setProgress(int percent);

    public void endBusy();

    public void showResults(FileQueryResult result);

    public void clearResults();

    public void showFile(DocumentItem info);

    public void refreshFiles();

    public void removeFile(DocumentItem info);

    public void updateFile(DocumentItem info, boolean refresh);
}
