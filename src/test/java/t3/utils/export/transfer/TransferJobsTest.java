package t3.utils.export.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.ClipboardUtils;
import app.utils.document.RootDocument;
import app.utils.export.StringSource;
import app.utils.export.ClipboardExportTarget;
import app.utils.export.ExportTarget;
import app.utils.export.formatoptions.CsvOptions;
import t3.utils.dataset.source.CsvSource;
import t3.utils.dataset.source.JsonDocumentSource;
import t3.utils.export.sink.OutputTarget;
import t3.utils.writer.CollectingSink;
import t3.utils.writer.StreamingSink;
import t3.utils.writer.format.CsvWriter;

class TransferJobsTest {

    /** Records the callback that ended the run. */
    static final class Outcome implements TaskListener {
        /**
         * Holds which of the three callbacks ran, or null if none ran. AtomicReference makes a
         * value set on another thread visible to the test.
         */
        final AtomicReference<String> ended = new AtomicReference<>();
        TaskResult result;
        Throwable error;

        @Override public void onCompleted(TaskResult r) { ended.set("success"); result = r; }
        @Override public void onInterrupted(TaskResult r) { ended.set("cancelled"); result = r; }
        @Override public void onFailure(TaskResult r, Throwable t) { ended.set("failure"); result = r; error = t; }
    }

    /**
     * Collects the written text in memory. open and close do nothing, so the text can be read
     * after the run.
     */
    static final class StringTarget implements OutputTarget {
        final StringBuilder text = new StringBuilder();
        @Override public void open() {}
        @Override public String getDisplayString() { return "memory"; }
        /**
         * Returns this, as Appendable requires, so appends can be chained.
         */
        @Override public Appendable append(CharSequence s) { text.append(s); return this; }
        @Override public Appendable append(CharSequence s, int start, int end) { text.append(s, start, end); return this; }
        @Override public Appendable append(char c) { text.append(c); return this; }
        @Override public void close() {}
    }

    @Test
    void exportsJsonDocumentsAsCsv() {
        CsvOptions options = new CsvOptions();
        // The selected fields fix the CSV columns and their order: name, then qty.
        options.selectedFields = new ArrayList<>(List.of("name", "qty"));
        StringTarget target = new StringTarget();
        ExportRunner runner = new ExportRunner(
                new JsonDocumentSource(new StringSource("{\"name\": \"a\", \"qty\": 1}\n{\"name\": \"b\"}")),
                new StreamingSink(new CsvWriter(options), target));
        Outcome outcome = new Outcome();
        runner.setTaskListener(outcome);

        runner.run();

        assertNull(outcome.error);
        assertEquals("success", outcome.ended.get());
        assertEquals(2, outcome.result.getDocumentCount());
        // qty 1 is written as 1.0. The second document has no qty, so its row ends in an empty
        // cell. trim drops the final line break, and the split accepts both \n and \r\n.
        assertEquals(List.of("name,qty", "a,1.0", "b,"), List.of(target.text.toString().trim().split("\\r?\\n")));
    }

    @Test
    void importsCsvRowsAsDocuments() throws Exception {
        CollectingSink sink = new CollectingSink();
        // The first CSV line is the header, so the two rows below it give two documents.
        ExportRunner runner = new ExportRunner(new CsvSource(new StringSource("name,qty\nx,5\ny,7\n"), new CsvOptions()), sink);
        Outcome outcome = new Outcome();
        runner.setTaskListener(outcome);

        runner.run();

        assertEquals("success", outcome.ended.get());
        assertEquals(2, sink.getDocuments().size());
        RootDocument first = (RootDocument) sink.getDocuments().get(0);
        // CSV values are read as text, so name is the string "x".
        assertEquals("x", first.getFieldValue("name"));
    }

    @Test
    void importsCsvRowsOfAStoredClipboardSource() throws Exception {
        // the clipboard takes text only while the program has a window
        Shell shell = new Shell(Display.getDefault());
        try {
            ClipboardUtils.copyToClipboardOrThrow("name,qty\nx,5\ny,7\n");
            // The clipboard source goes through toMap and fromMap, as a stored source would,
            // before it is read.
            ExportTarget source = ExportTarget.fromMap(ClipboardExportTarget.of(shell.getDisplay()).toMap());
            CollectingSink sink = new CollectingSink();
            ExportRunner runner = new ExportRunner(new CsvSource(source, new CsvOptions()), sink);
            // Only the document count is checked, so the outcome is not kept.
            runner.setTaskListener(new Outcome());

            runner.run();

            assertEquals(2, sink.getDocuments().size());
        } finally {
            // The shell is disposed even when an assertion fails.
            shell.dispose();
        }
    }
}
