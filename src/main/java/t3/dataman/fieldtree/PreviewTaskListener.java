/*
 * Receives the outcome of a background preview export and shows it in the panel's preview widget.
 * Each callback defers its work to the SWT UI thread through asyncExec because the export runs on
 * its own thread. On success the collected documents are shown as encoded text. An interruption
 * clears the preview, and a failure shows the throwable's message.
 */
package t3.dataman.fieldtree;

import app.utils.DumpOption;
import java.util.List;
import java.util.stream.Collectors;

import t3.utils.r.DocumentConverter;
import t3.utils.export.transfer.TaskListener;
import t3.utils.export.transfer.TaskResult;
import t3.utils.writer.CollectingSink;
import t3.utils.ui.SwtUtils;

class PreviewTaskListener implements TaskListener {
    final CollectingSink documentCollector;
    final DatasetConfigPanel owner;

    PreviewTaskListener(DatasetConfigPanel panel, CollectingSink collectingSink) {
        owner = panel;
        documentCollector = collectingSink;
    }

    @Override
    public void onCompleted(TaskResult taskResult) {
        final CollectingSink exporter = documentCollector;
        SwtUtils.asyncExec(() -> {
            DocumentConverter converter = new DocumentConverter();
            // Each collected document is encoded to text with no dump options, in collection
            // order, before the disposal check.
            List text = (List) exporter.getDocuments().stream().map(doc -> converter.getCodec().encode(doc, DumpOption.NONE).text).collect(Collectors.toList());
            // The panel may have been closed while the export ran, so a disposed preview widget is
            // left alone instead of being updated.
            if (!SwtUtils.isNullOrDisposed(owner.previewPanel)) {
                owner.previewPanel.setLoading(false);
                owner.previewPanel.setDocuments(text);
            }
        });
    }

    @Override
    public void onInterrupted(TaskResult taskResult) {
        SwtUtils.asyncExec(() -> {
            if (!SwtUtils.isNullOrDisposed(owner.previewPanel)) {
                owner.previewPanel.setLoading(false);
                owner.previewPanel.clear();
            }
        });
    }

    @Override
    public void onFailure(TaskResult taskResult, Throwable throwable) {
        SwtUtils.asyncExec(() -> {
            if (!SwtUtils.isNullOrDisposed(owner.previewPanel)) {
                owner.previewPanel.setLoading(false);
                owner.previewPanel.setErrorMessage(throwable.getMessage());
            }
        });
    }
}
