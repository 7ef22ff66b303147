package t3.compare.core.export;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import app.comparison.DocPairRetriever;
import app.export.wizard.CsvExportOptions;
import app.sync.ui.DocumentPair;
import app.utils.document.DiffType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.comparison.model.task.ProgressTask;
import t3.comparison.model.task.TaskListener;
import t3.utils.r.DocumentConverter;

/**
 * Writes the document pairs of a comparison as CSV: one row a pair with its difference, both ids
 * and, for each chosen field, the source and the target value.
 */
public class ComparisonExporter implements ProgressTask {

    /** Pairs fetched from the servers at a time. */
    private static final int BATCH = 100;

    private final DocPairRetriever provider;
    private final String sourceLabel;
    private final String targetLabel;
    private final CsvExportOptions options;
    private TaskListener callback;
    private volatile long completed;
    private volatile long total;
    private volatile boolean started;
    private volatile boolean finished;
    private volatile boolean cancelled;

    public ComparisonExporter(DocPairRetriever provider, String sourceLabel, String targetLabel, CsvExportOptions options) {
        this.provider = provider;
        this.sourceLabel = sourceLabel;
        this.targetLabel = targetLabel;
        this.options = options;
    }

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    @Override
    public long getCompleted() {
        return completed;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /** Stops at the next batch; the pairs being fetched are abandoned. */
    @Override
    public void cancel() {
        // The provider is cancelled too, so a fetch in progress can end early.
        cancelled = true;
        provider.cancel();
    }

    @Override
    public void run() {
        started = true;
        try {
            // Read once at the start; progress and the batch loop use this count throughout.
            total = provider.getPairCount();
            List<String> fields = new ArrayList<>();
            for (Object field : options.selectedFields) {
                fields.add(String.valueOf(field));
            }
            StringWriter text = new StringWriter();
            CSVFormat format = CSVFormat.DEFAULT.builder()
                .setDelimiter(options.delimiter)
                .setQuote(options.encapsulator)
                .setRecordSeparator(options.isUnixLF ? "\n" : "\r\n")
                .build();
            // The whole CSV is built in memory and written only once complete, so a cancelled or
            // failed export writes nothing.
            try (CSVPrinter csv = new CSVPrinter(text, format)) {
                // The first line names both sides; the column header follows on the second line.
                csv.printRecord("Source: " + sourceLabel, "Target: " + targetLabel);
                List<String> header = new ArrayList<>();
                header.add("Difference");
                header.add("Source _id");
                header.add("Target _id");
                for (String field : fields) {
                    header.add("Source " + field);
                    header.add("Target " + field);
                }
                csv.printRecord(header);
                // For example, a total of 250 fetches at 0, 100 and 200, and the last batch holds
                // up to 50 pairs.
                for (int start = 0; start < total; start += BATCH) {
                    List<DocumentPair> pairs = provider.retrieveRange(start, BATCH);
                    // Checked after the fetch, so a batch fetched when cancel arrives is dropped,
                    // not written.
                    if (cancelled || Thread.currentThread().isInterrupted()) {
                        // An interrupt counts as a cancel, so the listener hears cancelled rather
                        // than finished.
                        cancelled = true;
                        break;
                    }
                    for (DocumentPair pair : pairs) {
                        csv.printRecord(row(pair, fields));
                    }
                    // Capped at the total, so with 250 pairs the last batch reports 250, not 300.
                    completed = Math.min(total, start + BATCH);
                    notifyUpdate();
                }
            }
            if (cancelled) {
                if (callback != null) {
                    callback.cancelled();
                }
                return;
            }
            write(text.toString());
            if (callback != null) {
                callback.finished();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.failed(e);
            }
        } finally {
            // Set on every path, after the listener has been told.
            finished = true;
        }
    }

    private void notifyUpdate() {
        if (callback != null) {
            callback.update();
        }
    }

    private List<String> row(DocumentPair pair, List<String> fields) {
        List<String> row = new ArrayList<>();
        // The difference column takes the source side's match mode.
        row.add(describe(pair.getSource().getMatchMode()));
        row.add(valueOf(pair.getSource(), "_id"));
        row.add(valueOf(pair.getTarget(), "_id"));
        for (String field : fields) {
            row.add(valueOf(pair.getSource(), field));
            row.add(valueOf(pair.getTarget(), field));
        }
        return row;
    }

    private static String describe(DiffType type) {
        if (type == null || type == DiffType.IDENTICAL) {
            return "Identical";
        }
        switch (type) {
            case SOURCE_ONLY:
            case SOURCE_ONLY_SOURCE_SIDE:
            case SOURCE_ONLY_TARGET_SIDE:
                return "No target match";
            case TARGET_ONLY:
            case TARGET_ONLY_SOURCE_SIDE:
            case TARGET_ONLY_TARGET_SIDE:
                return "No source match";
            default:
                return "Differing";
        }
    }

    /**
     * The value at the path; a side without the document only mirrors the other side's fields,
     * and those give no value.
     */
    private String valueOf(RootDocument document, String path) {
        DocumentNode node = document.resolveDotPath(path);
        // A missing path and a field that only mirrors the other side both give the null form.
        if (node == null || DiffType.ONE_SIDE_OTHER_SIDE_ONLY.contains(node.getMatchMode())) {
            return format(null);
        }
        return format(node.getValue());
    }

    private String format(Object value) {
        if (value == null) {
            // Null becomes an empty cell or the text "null", as the options choose.
            return options.exportNullFieldsAsEmptyStrings ? "" : "null";
        }
        boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean;
        // Any other value, such as a nested document or an array, is written as JSON.
        return plain ? String.valueOf(value) : DocumentConverter.toJsonString(value);
    }

    private void write(String text) throws Exception {
        if (options.toClipboard) {
            Display display = Display.getDefault();
            // syncExec sets the clipboard on the UI thread, and run waits until that is done.
            display.syncExec(() -> {
                Clipboard clipboard = new Clipboard(display);
                clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
                clipboard.dispose();
            });
        } else {
            // Replaces any file already at the path.
            Files.write(Paths.get(options.path), text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
