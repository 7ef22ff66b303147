package t3.dataman.serverstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.settings.AppSettings;

/**
 * The server status charts tab against an in-process server: its chart area shows the charts, and
 * they move with the polled values after Pause Charts and Resume Charts.
 */
class ServerStatusPanelTest {

    private static final RGB WHITE = new RGB(255, 255, 255);

    static {
        // Settings go under target/test-home, as in the other UI tests.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    @Test
    void chartAreaShowsThePolledValues() throws Exception {
        AppSettings.loadOrCreate();
        // a server whose request rate alternates between two values, so that after the first polls
        // the charts' axes stay as they are and only the drawn values move
        AtomicLong calls = new AtomicLong();
        MongoServer server = new MongoServer(new MemoryBackend() {
            @Override
            public Document getServerStatus() {
                Document status = super.getServerStatus();
                long call = calls.incrementAndGet();
                // numRequests for calls 1 to 4 is 300, 400, 700, 800, so the steps alternate
                // between 100 and 300.
                status.put("network", new Document("numRequests", call * 200 + call % 2 * 100));
                return status;
            }
        });
        InetSocketAddress address = server.bind();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(900, 600);
        MongoConnection connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        try {
            ServerStatusPanel panel = new ServerStatusPanel(shell, connection);
            shell.open();
            shell.layout(true, true);
            Control chartArea = panel.getChildren()[1];
            // At least four polls, so the axes have settled before the picture is judged.
            waitFor(display, () -> whiteShare(chartArea) > 0.5 && calls.get() >= 4);
            assertTrue(whiteShare(chartArea) > 0.5, "the charts' white background fills the chart area");
            // Pause Charts, then Resume Charts, from the header's button
            Button pause = (Button) ((Composite) panel.getChildren()[0]).getChildren()[2];
            pause.notifyListeners(SWT.Selection, new Event());
            // The first press pauses and relabels the button; the second resumes.
            assertEquals("Resume Charts", pause.getText());
            pause.notifyListeners(SWT.Selection, new Event());
            // Taken right after resuming, then compared with pictures drawn after at least two
            // more polls.
            byte[] shown = paint(chartArea).data;
            long polled = calls.get();
            waitFor(display, () -> calls.get() > polled + 1 && !Arrays.equals(shown, paint(chartArea).data));
            assertFalse(Arrays.equals(shown, paint(chartArea).data), "the charts show the values polled since");
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }

    /**
     * The share of pure white pixels in what the control paints.
     */
    private static double whiteShare(Control control) {
        Point size = control.getSize();
        // A control not yet laid out has no size, and SWT cannot make a zero-sized image.
        if (size.x <= 0 || size.y <= 0) {
            return 0;
        }
        ImageData data = paint(control);
        int white = 0;
        // Every fourth pixel each way is sampled.
        for (int y = 0; y < data.height; y += 4) {
            for (int x = 0; x < data.width; x += 4) {
                if (WHITE.equals(data.palette.getRGB(data.getPixel(x, y)))) {
                    white++;
                }
            }
        }
        // (n + 3) / 4 is the count of sampled rows or columns: a height of 10 samples rows 0, 4
        // and 8, and (10 + 3) / 4 is 3.
        return white / (double) (((data.height + 3) / 4) * ((data.width + 3) / 4));
    }

    /**
     * What the control paints, on a black background.
     */
    private static ImageData paint(Control control) {
        Point size = control.getSize();
        Image image = new Image(control.getDisplay(), size.x, size.y);
        GC gc = new GC(image);
        // The black background keeps pixels the control leaves unpainted from counting as white.
        gc.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        gc.fillRectangle(0, 0, size.x, size.y);
        control.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    private static void waitFor(Display display, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The 20 ms timer wakes sleep, so done is checked again even when no events come.
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
