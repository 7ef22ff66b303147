/*
 * Collects exported text in memory and copies it to the clipboard when closed. The copy runs on
 * the SWT display thread and shows an error dialog if it fails.
 */
package t3.utils.export.sink;

import java.io.IOException;
import java.io.StringWriter;

import org.eclipse.swt.widgets.Shell;

import app.utils.ClipboardUtils;
import t3.utils.gui.dialog.Dialogs;

public final class ClipboardSink implements OutputTarget {
    private final Shell shell;
    private StringWriter buf;

    public ClipboardSink(Shell shell) {
        this.shell = shell;
    }

    @Override
    public void open() {
        // open must come before any append or close, since buf is only created here; each open
        // starts a new, empty buffer.
        buf = new StringWriter();
    }

    @Override
    public void close() {
        // The text is captured before asyncExec, so the clipboard receives exactly what was
        // appended up to the moment of close.
        final String text = buf.toString();
        shell.getDisplay().asyncExec(() -> {
            try {
                ClipboardUtils.copyToClipboardOrThrow(text);
            }
            catch (Throwable e) {
                Dialogs.showErrorWithException(shell, "Export Documents", "Couldn't export to clipboard", e);
            }
        });
    }

    @Override
    public String getDisplayString() {
        return "clipboard";
    }
    @Override
    public Appendable append(CharSequence csq) throws IOException {
        return buf.append(csq);
    }
    @Override
    public Appendable append(CharSequence csq, int start, int end) throws IOException {
        return buf.append(csq, start, end);
    }
    @Override
    public Appendable append(char c) throws IOException {
        return buf.append(c);
    }
}
