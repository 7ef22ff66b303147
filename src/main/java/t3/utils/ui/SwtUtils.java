/*
 * Static helpers for SWT desktop screens, with a few JavaFX bridges. They build and lay out common
 * widgets, manage CTabFolder tabs, convert colors between SWT, JavaFX and packed integers, scale
 * sizes by DPI, and mirror or turn raw image data. Work started from other threads reaches the UI
 * through the Display event queue. The only shared state is the set of keys pending in runOnceFor,
 * which collapses repeated requests for one key while one is still pending. Shell bounds and sash
 * weights are read from and written to AppSettings under keys suffixed with a hash of the monitor
 * layout, and the restore methods install close or dispose listeners for saving them later.
 */
package t3.utils.ui;

import app.utils.ClipboardUtils;

import org.eclipse.swt.events.SelectionEvent;

import static java.lang.Math.max;

import com.google.common.base.Strings;
import com.mongodb.DBObject;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import javax.xml.bind.DatatypeConverter;

import org.apache.mina.util.IdentityHashSet;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import app.utils.ArrayUtils;
import app.utils.DumpOption;
import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.ReadyCheck;
import app.utils.Reflection;
import app.utils.TextUtils;
import t3.utils.r.DocumentConverter;
import app.utils.export.OutputFormat;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ColorUtils;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.chart.StackedChartPanel;
import t3.utils.gui.fx.chart.embed.swt.ScrollContent;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonDocViewerDialog;

/**
 * SWT-related Utility Methods
 */
public class SwtUtils {

    /**
     * Keys of runOnceFor requests that are queued or running. The synchronized wrapper lets worker
     * threads add keys while the UI thread removes them, and the identity set treats two equal but
     * distinct key objects as different keys.
     */
    private static final Set runningObjects = Collections.synchronizedSet(new IdentityHashSet());

    /**
     * Presets a file dialog's folder and file name from one path, trying the two setters
     * separately so that one failing does not stop the other. Example: a bare name such as
     * "report.csv" has no parent, so the folder step throws and is ignored while the name is still
     * set; a string that Paths.get rejects leaves the dialog unchanged.
     */
    public static void setDialogFile(FileDialog dialog, String fileName){
        if (dialog == null || Strings.isNullOrEmpty(fileName)) return;

        try {
            Path path = Paths.get(fileName).normalize();
            try {dialog.setFilterPath(path.getParent().toString());} catch(Exception ignore){}
            try {dialog.setFileName(path.getName(path.getNameCount()-1).toString());} catch(Exception ignore){}
        } catch (Exception ignore) {}
    }

    /**
     * Creates a bordered composite that grabs horizontal but not vertical space, laid out as a
     * grid with the given column count, unequal column widths, 5 pixels between columns and no row
     * spacing.
     */
    public static Composite createLayoutComposite(Composite parent, int numColumns) {
        Composite result = new Composite(parent, SWT.BORDER);
        result.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).span(1, 1).grab(true, false).create());
        result.setLayout(LayoutBuilder.swtDefaults().numColumns(numColumns).equalWidth(false).spacing(5, 0).margins(0, 0).extendedMargins(3, 3, 2, 2).create());
        return result;
    }

    /**
     * Builds the same composite as createLayoutComposite, then clears the top and bottom margins
     * on its layout object; the cast holds because that method installs the GridLayout built by
     * LayoutBuilder.
     */
    public static Composite createCompactComposite(Composite parent, int numColumns) {
        Composite result = createLayoutComposite(parent, numColumns);
        GridLayout layout = (GridLayout) result.getLayout();
        layout.marginBottom = 0;
        layout.marginTop = 0;
        return result;
    }

    /**
     * Tab items made here dispose their control together with the tab, because disposing a
     * CTabItem alone leaves its control alive inside the folder.
     */
    public static CTabItem addTabItem(CTabFolder tabFolder, int style) {
        final CTabItem item = new CTabItem(tabFolder, style);
        addDisposeOnClose(item);
        return item;
    }

    public static CTabItem addTabItem(CTabFolder tabFolder, int style, int index) {
        final CTabItem item = new CTabItem(tabFolder, style, index);
        addDisposeOnClose(item);
        return item;
    }

    /**
     * The control is read when disposal happens, so a control set or swapped after the tab was
     * created is the one disposed; a tab without a control is skipped.
     */
    public static void addDisposeOnClose(final CTabItem item) {
        item.addDisposeListener(e -> {
            if (item.getControl() != null) {
                item.getControl().dispose();
            }
        });
    }


    /**
     * Sends a synthetic MouseExit event to the label's own listeners, as if the pointer had left
     * it, then stores the marker string as the label's data, replacing whatever data it held.
     */
    public static void markExited(final Label label) {
        Event event = new Event();
        event.detail = SWT.MouseExit;
        event.widget = label;
        label.notifyListeners(SWT.MouseExit, event);
        label.setData("exited");
    }

    /**
     * Makes the hyperlinks of a link open in the browser or mail client.
     */
    public static void markExited(final Link link) {
        installLinkHandler(link);
    }

    /**
     * Returns the tab whose control is ref, but only when ref's direct parent is a CTabFolder; a
     * control nested deeper, a disposed control or null gives null.
     */
    public static CTabItem findTabItem(Control ref) {
        if (ref != null && !ref.isDisposed()) {
            if (ref.getParent() instanceof CTabFolder) {
                CTabFolder folder = (CTabFolder) ref.getParent();
                for (CTabItem tab : folder.getItems()) {
                    if ((!tab.isDisposed()) && tab.getControl() == ref) return tab;
                }
            }
        }

        return null;
    }

    /**
     * Selects the tab hosting ref under the same direct-child rule as findTabItem, and otherwise
     * does nothing.
     */
    public static void selectTabOf(Control ref) {
        if (ref != null && !ref.isDisposed()) {
            if (ref.getParent() instanceof CTabFolder) {
                CTabFolder folder = (CTabFolder) ref.getParent();
                CTabItem tab = SwtUtils.findTabItem(ref);

                if (tab != null) {
                    folder.setSelection(tab);
                }
            }
        }
    }

    /**
     * Closes all the tabs that are closable in a tab folder.
     * Useful in the destructor of tab folder, killing off all
     * tab controls before all are disposed at once.
     *
     * @param tabFolder The folder object of which tabs to close.
     *
     */
    public static void closeClosableTabs(CTabFolder tabFolder) {
        if (tabFolder == null) {
            return;
        }

        // getItems returns a fresh array, so disposing items inside the loop does not disturb the
        // iteration; tabs made with addTabItem also dispose their controls here.
        for (CTabItem eachTabItem : tabFolder.getItems()) {
            if (eachTabItem != null && !eachTabItem.isDisposed() && eachTabItem.getShowClose()) {
                eachTabItem.dispose();
            }
        }
    }


    /**
     * Finds a child control (or control) of supplied class, otherwise returns null.
     * Returns immediately when "ref" control is instance of "c"
     */
    public static Control findDescendant(Control ref, Class c) {
        // The deque is used as a stack through push and pop, which gives a depth-first search that
        // checks each control before its children.
        Deque<Control> queue = new ArrayDeque<>();
        queue.add(ref);

        while (!queue.isEmpty()) {
            Control element = queue.pop();
            if (c.isInstance(element)) {
                return element;
            }

            if (element instanceof Composite) {
                Composite composite = (Composite) element;
                Control[] children = composite.getChildren();
                // Children are pushed in reverse so the first child is popped first: for a
                // composite with children A and B, A and all of A's subtree are searched before B.
                for (int i = children.length - 1; i >= 0; i--) {
                    queue.push(children[i]);
                }
            }
        }

        return null;
    }



    /**
     * Converts a 1-based row and column into a character offset by walking the text and counting
     * newlines. The loop runs up to the length inclusive, so the position just past the last
     * character can match. Example: in "ab\ncd", row 2 column 1 yields 3. A column beyond the end
     * of its line never matches, because the newline moves the count to the next row, and the
     * method then returns -1.
     */
    public static int offsetOf(int row, int col, StyledText styledText) {
        int r = 1;
        int c = 1;
        String text = styledText.getText();
        int l = text.length();
        for (int i = 0; i <= l; i++) {
            if (r == row && c == col) {
                return i;
            }
            // The length check keeps charAt from being called at index length, the end position
            // that holds no character.
            if (text.length()>i && text.charAt(i) == '\n') {
                r++;
                c = 1;
            } else {
                c++;
            }
        }
        return -1;
    }



    /**
     * Does nothing for a null or disposed item, because calling setEnabled on a disposed SWT
     * widget throws.
     */
    public static void setItemEnabled(ToolItem item, boolean enabled) {
        if (item == null) return;
        if (item.isDisposed()) return;
        item.setEnabled(enabled);
    } //setItemEnabled()



    /**
     * Same guard as setItemEnabled, applied to a control.
     */
    public static void setControlEnabled(Control control, boolean enabled) {
        if (control == null) return;
        if (control.isDisposed()) return;
        control.setEnabled(enabled);
    } //setControlEnabled()


    public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
        if (Objects.isNull(item) || item.isDisposed()) return;
        item.setEnabled(enabled);
    }


    /**
     * Makes the shell the active window; any failure, errors included, is logged as a warning
     * instead of propagating to the caller.
     */
    public static void activateShell(Shell shell) {
        if (Objects.isNull(shell) || shell.isDisposed()) return;

        // force shell to gain focus
        try {
            shell.setActive();
        } catch (Throwable e) {
            Logger.warn(e, "Unable to set shell active.");
        }
    }


    /**
     * Sets caret of <code>styledText</code> to location defined by <code>row</code> and <code>col</code>
     * relative to the text of the widget.
     *
     * @param row
     *            The line in the text, indexed from 1.
     * @param col
     *            The column in the text, indexed from 1.
     * @param styledText
     *            The styled text to set the caret on.
     */
    public static void setCaretAt(int row, int col, StyledText styledText) {
        // A position that offsetOf cannot find, such as a row past the last line or a column past
        // a line's end, puts the caret at the end of the text.
        int offset = offsetOf(row, col, styledText);
        if (offset < 0) {
            offset = styledText.getText().length();
        }
        styledText.setCaretOffset(offset);
    }


    /**
     * Builds display text for an SWT accelerator, modifiers first and the key last. On Mac each
     * modifier is a single symbol with no separator, and Command is included; elsewhere modifiers
     * are words followed by "+", and Command is not shown. Example on Windows: SWT.CTRL |
     * SWT.SHIFT | 'p' gives "Ctrl+Shift+p".
     */
    public static String formatShortcut(int accelerator) {
        StringBuilder buf = new StringBuilder();
        if (OperatingSystem.isMac()) {
            if ((accelerator & SWT.CTRL) > 0)
                buf.append('\u2303');
            if ((accelerator & SWT.ALT) > 0)
                buf.append('\u2325');
            if ((accelerator & SWT.SHIFT) > 0)
                buf.append('\u21E7');
            if ((accelerator & SWT.COMMAND) > 0)
                buf.append('\u2318');
        } else { // Windows or Linux
            if ((accelerator & SWT.CTRL) > 0)
                buf.append("Ctrl+");
            if ((accelerator & SWT.ALT) > 0)
                buf.append("Alt+");
            if ((accelerator & SWT.SHIFT) > 0)
                buf.append("Shift+");
        }

        // Masking drops the modifier bits and leaves only the key code.
        int key = (accelerator & SWT.KEY_MASK);

        // Codes with KEYCODE_BIT set are named keys; a named key not listed below adds nothing, so
        // the text can end with the modifiers alone.
        if ((key & SWT.KEYCODE_BIT) != 0) { // special key code
            if (key == SWT.F1) {
                buf.append("F1");
            } else if (key == SWT.F2) {
                buf.append("F2");
            } else if (key == SWT.F3) {
                buf.append("F3");
            } else if (key == SWT.F4) {
                buf.append("F4");
            } else if (key == SWT.F5) {
                buf.append("F5");
            } else if (key == SWT.F6) {
                buf.append("F6");
            } else if (key == SWT.F7) {
                buf.append("F7");
            } else if (key == SWT.F8) {
                buf.append("F8");
            } else if (key == SWT.F9) {
                buf.append("F9");
            } else if (key == SWT.F10) {
                buf.append("F10");
            } else if (key == SWT.F11) {
                buf.append("F11");
            } else if (key == SWT.F12) {
                buf.append("F12");
            } else if (key == SWT.PAGE_DOWN) {
                buf.append(OperatingSystem.isMac() ? '\u21DF' : "PgDn"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.PAGE_UP) {
                buf.append(OperatingSystem.isMac() ? '\u21DE' : "PgUp"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.ARROW_RIGHT) {
                buf.append(OperatingSystem.isMac() ? '\u2192' : "Right"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.ARROW_LEFT) {
                buf.append(OperatingSystem.isMac() ? '\u2190' : "Left"); //$NON-NLS-1$//$NON-NLS-2$
            }
        } else {
            if (key == SWT.BS) {
                buf.append(OperatingSystem.isMac() ? '\u232B' : "Backspace"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.DEL) {
                buf.append(OperatingSystem.isMac() ? '\u2326' : "Del"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.ESC) {
                buf.append(OperatingSystem.isMac() ? '\u238B' : "Esc"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.SPACE) {
                buf.append(OperatingSystem.isMac() ? '\u2423' : "Space"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.TAB) {
                buf.append(OperatingSystem.isMac() ? '\u21E5' : "Tab"); //$NON-NLS-1$//$NON-NLS-2$
            } else if (key == SWT.CR) {
                buf.append(OperatingSystem.isMac() ? '\u23CE' : "Enter"); //$NON-NLS-1$//$NON-NLS-2$
            } else {
                // Any other character key is shown as the character in its low byte, with its case
                // unchanged.
                buf.append((char) (key & 0xFF));
            }
        }

        return buf.toString();
    }


    /**
     * Returns a file for each name the dialog selected, or an empty list for a null dialog or an
     * empty selection. Relative names are resolved against the dialog's filter path, keeping only
     * their last name element.
     */
    public static List<File> getSelectedFiles(FileDialog fileDialog) {
        final List<File> result = new ArrayList<>();
        if (fileDialog == null) {
            return result;
        }

        String folder = fileDialog.getFilterPath();

        for (String fileName : fileDialog.getFileNames()) {
            File file = new File(fileName);
            if (!file.isAbsolute()) {
                file = new File(folder, file.getName());
            }
            result.add(file);
        }

        return result;
    }


    /**
     * The height, but no more than the client area of the primary monitor.
     */
    public static int limitHeight(int height) {
        // Example: a requested height of 2000 on a primary monitor whose client area is 1040 high
        // returns 1040.
        return Math.min(height, Display.getDefault().getPrimaryMonitor().getClientArea().height);
    }

    /**
     * Uses the monitor of the root shell, so a dialog reports the monitor that its top-level
     * window is on.
     */
    public static Monitor getShellMonitor(Shell shell) {
        Shell root = SwtUtils.getRootShell(shell);
        return root.getMonitor();
    }

    public static Shell getRootShell(Shell shell) {
        // Follows parent links for as long as the parent is itself a shell; a shell with no shell
        // parent is its own root.
        Shell root = shell;
        while (root.getParent() instanceof Shell) {
            root = (Shell) root.getParent();
        }
        return root;
    }


    public static boolean isOnMonitor(Control control, Monitor monitor) {
        // Any overlap counts, so a control that is only partly on the monitor is treated as being
        // on it.
        return monitor.getBounds().intersects(control.getBounds());
    }

    /**
     * Render <code>shell</code> into center of its parent.
     *
     * @param shell The shell to center on its parent.
     */
    public static void centerOnParent(Shell shell) {
        // Centers against the root shell, not the direct parent. Example: a root at (100, 100)
        // sized 400x300 and a 200x100 shell give x = 100 + 100 = 200 and y = 100 + 100 = 200.
        if (shell == null) return;

        Rectangle parentRect = getRootShell(shell).getBounds();
        Rectangle rect = shell.getBounds();

        // Example: a root at x 100 with width 400 and a shell 600 wide turn the reference into x 0
        // with width 600, so the shell is placed at x 0, sticking out equally on both sides.
        if (parentRect.width < rect.width) { // still we can benefit from moving the "parent" little to left
            parentRect.x -= (rect.width - parentRect.width)/2;
            parentRect.width = rect.width;
        }

        if (parentRect.height < rect.height) { // still we can benefit from moving the "parent" little to top
            parentRect.y -= (rect.height - parentRect.height)/2;
            parentRect.height = rect.height;
        }

        int x = parentRect.x + (parentRect.width - rect.width)/2;
        int y = parentRect.y + (parentRect.height - rect.height)/2;
        shell.setLocation(x, y);
    }


    /**
     * Lets the user move stage by pressing and dragging over node. The press listener and the move
     * listener share two references: dragDelta, which starts empty, and location, which starts at
     * the stage's current position; after this method returns, only those listeners hold them.
     */
    public static void makeDraggable(Control node, Control stage) {
        AtomicReference<Point> dragDelta = new AtomicReference<>(null);
        AtomicReference<Point> location = new AtomicReference<>(stage.getLocation());

        node.addMouseListener(new DragStartListener(dragDelta, node, location, stage));
        node.addMouseMoveListener(new DragMoveListener(dragDelta, node, stage, location));
    }



    /**
     * Goes through RGB, so a null SWT color gives null.
     */
    public static Color toFxColor(org.eclipse.swt.graphics.Color rgb) {
        return toFxColor(toRgb(rgb));
    }


    public static String toHexString(RGB rgb) {
        if (rgb == null) {
            return null;
        } else {
            // Writes two lowercase hex digits per channel, so RGB(255, 0, 128) gives "#ff0080".
            return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
        }
    }

    /**
     * Completion is posted to the default display's queue and this method returns at once;
     * dependent stages attached without an executor before completion then run on that display's
     * thread.
     */
    public static void completeFuture(CompletableFuture future) {
        Display.getDefault().asyncExec(() -> future.complete(null));
    }

    public static void completeFuture(CompletableFuture future, Object val) {
        Display.getDefault().asyncExec(() -> future.complete(val));
    }

    public static void failFuture(CompletableFuture future, Throwable e) {
        Display.getDefault().asyncExec(() -> future.completeExceptionally(e));
    }

    public static Color toFxColor(RGB rgb) {
        if (rgb == null) {
            return null;
        } else {
            // Color.rgb takes channels from 0 to 255 and gives a fully opaque color.
            return Color.rgb(rgb.red, rgb.green, rgb.blue);
        }
    }


    public static org.eclipse.swt.graphics.Color toSwtColor(RGB rgb) {
        if (rgb == null) {
            return null;
        } else {
            return ColorUtils.getColor(rgb);
        }
    }


    public static RGB toRgb(org.eclipse.swt.graphics.Color rgb) {
        if (rgb == null) {
            return null;
        } else {
            return new RGB(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
        }
    }


    /**
     * Turns plain URLs and e-mail-like tokens into anchor tags for an SWT Link. The URL pattern's
     * lookbehind skips a URL that sits right after href= and one more character, so a URL already
     * inside an href attribute is not wrapped again. The e-mail pattern matches any run of
     * non-space text around a single @. The last step doubles every ampersand, because SWT reads a
     * single & as a mnemonic marker: "A & B" becomes "A && B". A null message throws.
     */
    public static String linkify(String msg) {
        msg = msg.replaceAll("(?<!href=.)((http|https)://[^\\s\"]+)", "<a href=\"$1\">$1</a>");
        msg = msg.replaceAll("([^\\s@]+@[^\\s@]+)", "<a href=\"mailto:$1\">$1</a>");
        msg = msg.replaceAll("&", "&&");
        return msg;
    }



    /**
     * Queues func on the calling thread's display, so it has to be called from a UI thread, the
     * only place where Display.getCurrent is not null.
     */
    public static void defer(Runnable func){
        Display.getCurrent().asyncExec(() -> func.run());
    }


    /**
     * Example: 0x336699 gives RGB(51, 102, 153); bits above the low 24 are ignored.
     */
    public static RGB intToRgb(Integer color) {
        if (color == null) return null;
        return new RGB((color & 0x00FF0000) >> 16, (color & 0x0000FF00) >> 8, (color & 0x000000FF) >> 0);
    }


    /**
     * Packs the channels back into one int, so RGB(51, 102, 153) gives 0x336699; each channel is
     * expected to lie in 0 to 255.
     */
    public static Integer rgbToInt(RGB rgb) {
        if (rgb == null) return null;
        return rgb.red << 16 | rgb.green << 8 | rgb.blue << 0;
    }


    /**
     * JavaFX channels are doubles from 0 to 1; each is multiplied by 255, clamped and truncated,
     * so 0.5 becomes 127. Any paint other than a plain Color, and null, returns null.
     */
    public static RGB paintToRgb(Paint paint) {
        if (paint instanceof Color) {
            Color color = (Color) paint;
            return new RGB(
                    (int) Math.max(0, Math.min(255, 255 * color.getRed())),
                    (int) Math.max(0, Math.min(255, 255 * color.getGreen())),
                    (int) Math.max(0, Math.min(255, 255 * color.getBlue()))
            );
        }

        return null;
    }


    /**
     * Collapses repeated requests for one key: while a request is queued or running, further calls
     * with the same key return without queuing anything. The key is removed in a finally block
     * once the request ends, even if it throws, so later calls can queue again.
     */
    public static void runOnceFor(Object key, Runnable request) {
        if (runningObjects.contains(key)) return;
        runningObjects.add(key);

        try {
            getDisplay().asyncExec(() -> {
                try {
                    request.run();

                } finally {
                    runningObjects.remove(key);

                }
            });

        } catch (Throwable t) {
            // If asyncExec itself throws, the key is released before the throwable is rethrown, so
            // the key does not stay blocked.
            runningObjects.remove(key);
            throw t;
        }
    }


    /**
     * Runs func on the UI thread and waits for its result; when called on the UI thread, syncExec
     * runs func at once. An exception from func is logged and gives null, so a null result cannot
     * be told apart from a failure.
     */
    public static Object execSync(Supplier func) {
        final AtomicReference<Object> value = new AtomicReference<>();
        if(getDisplay() == null) return null;

        getDisplay().syncExec(() -> {
            try {
                value.set(func.get());
            } catch (Throwable t) {
                Logger.error(t);
            }
        });

        return value.get();
    }


    public static Display getDisplay(){
        // Prefers the display of the calling thread and falls back to the default display when the
        // thread has none.
        return Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault() ;
    }


    /**
     * Disposal is checked when queuing and again when the request runs, because the widget can be
     * disposed while the request waits in the queue.
     */
    public static void asyncExecIfAlive(Widget widget, Runnable request){
        if (widget == null || widget.isDisposed()) {
            return;
        }

        Display display = widget.getDisplay();
        if (display == null || display.isDisposed()) {
            return;
        }

        display.asyncExec(() -> {
            if (widget.isDisposed()) {
                return;
            }
            request.run();
        });
    }


    /**
     * Drops the request without error when the display is null or already disposed.
     */
    public static void asyncExecOn(Display display, Runnable request){
        if (display == null || display.isDisposed()) {
            return;
        }

        display.asyncExec(request);
    }


    public static void asyncExec(Runnable request){
        // Posts to the calling thread's display, or to the default display when called off the UI
        // thread.
        asyncExecOn(getDisplay(), request);
    }


    public static MenuItemPair createDropdownItem(Menu menu, String title, Image image) {
        return createDropdownItem(menu, title, image, null);
    }


    /**
     * Makes a cascade item with its own drop-down menu and returns both in a MenuItemPair. The
     * drop-down is created on the same parent as the given menu, which SWT requires of a menu
     * attached to one of that menu's items. A null image calls applyBlankImage, and a null
     * codeLetterWidth picks the two-argument constructor.
     */
    public static MenuItemPair createDropdownItem(Menu menu, String title, Image image, Integer codeLetterWidth) {
        final ActionMenuItem queryItem;
        if (null == codeLetterWidth) {
            queryItem = new ActionMenuItem(menu, SWT.CASCADE);
        } else {
            queryItem = new ActionMenuItem(menu, SWT.CASCADE, codeLetterWidth);
        }

        queryItem.setText(title);

        if(image == null){
            queryItem.applyBlankImage();
        }else{
            queryItem.setImage(image);
        }


        Menu actionsMenu = new Menu(menu.getParent(), SWT.DROP_DOWN);
        queryItem.setMenu(actionsMenu);

        return new MenuItemPair(actionsMenu, queryItem);
    }

    /**
     * Acts only on Linux and does nothing elsewhere. It packs the composite and redraws the parent
     * at once, then queues a full recursive layout of the parent, checking first whether the
     * composite or its parent was disposed in the meantime.
     */
    public static void relayoutForLinux(Composite composite) {
        if (OperatingSystem.isLinux()) {
            if (composite.getParent() == null) {
                return;
            }
            composite.pack();
            composite.getParent().redraw();
            composite.getDisplay().asyncExec(() -> {
                if (composite.isDisposed()) {
                    return;
                }
                if (composite.getParent() == null) {
                    return;
                }
                if (composite.getParent().isDisposed()) {
                    return;
                }
                composite.getParent().layout(true, true);
            });
        }
    }


    /**
     * Treats a tab as loaded unless its control implements ReadyCheck and reports that it is not
     * ready; a tab with no control counts as loaded, while a null tab throws.
     */
    public static boolean isTabLoaded(CTabItem cTabItem) {

        Control embeddedControl = cTabItem.getControl();
        if (embeddedControl instanceof ReadyCheck) {
            boolean isReady = ((ReadyCheck) embeddedControl).isReady();
            if (!isReady) {
                return false;
            }
        }

        return true;
    }


    public static ToolBar createToolBar(Composite parent, String toolTip) {
        return createToolBar(parent, toolTip, 400);
    }



    /**
     * Creates a flat, left-aligned toolbar holding one information item made by addToolItem.
     */
    public static ToolBar createToolBar(Composite parent, String toolTip, int wrap) {
        ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).create());
        addToolItem(toolBar, toolTip, wrap);
        return toolBar;
    }


    public static ToolItem addToolItem(ToolBar toolBar, String toolTip) {
        return addToolItem(toolBar, toolTip, 400);
    }


    /**
     * Adds a push item that shows an information icon with the tooltip as hover text. A copy of
     * the text run through wrapParagraphs with an unlimited width goes to the selection listener
     * together with wrap, which the shorter overloads set to 400.
     */
    public static ToolItem addToolItem(ToolBar toolBar, String toolTip, int wrap) {
        toolTip = SwtUtils.normalizeText(toolTip);
        String text = TextUtils.wrapParagraphs(toolTip, Integer.MAX_VALUE);

        final ToolItem infoItem = new ToolItem(toolBar, SWT.PUSH);
        Image icon = ImageCache.getImage("/t3/utils/fi/16x16/information-3t.png");
        infoItem.setImage(icon);
        infoItem.setToolTipText(toolTip);
        infoItem.addSelectionListener(new ToolItemShellOpener(toolBar, text, wrap, infoItem, toolTip));

        return infoItem;
    }


    public static String normalizeText(String param) {
        return param;
    }


    /**
     * Shows an open dialog on the calling thread, which has to be the UI thread, and returns the
     * chosen path, or null on cancel with no callbacks. The file is read on a new thread named
     * "openFile", so the method returns before loading ends and both callbacks run on that thread
     * rather than the UI thread; callback code that touches widgets has to post its work to the
     * display.
     */
    public static String openFileDialog(Shell parentShell, String fileDialogTitle, String[] filterExtensions,
                                        String[] filterTitles, Consumer<Exception> errorCallback, BiConsumer<String, String> fileLoadCallback) {
        FileDialog fileDialog = new FileDialog(parentShell, SWT.OPEN);
        fileDialog.setText(fileDialogTitle);
        fileDialog.setOverwrite(true);
        fileDialog.setFilterExtensions(filterExtensions);
        fileDialog.setFilterNames(filterTitles);
        String fileName = fileDialog.open();

        if (fileName == null) {
            return null;
        }

        Runnable task = () -> {
            final String normalizedText;
            try {
                String fileText = TextUtils.readFileText(Paths.get(fileName));
                normalizedText = TextUtils.normalizeNewlines(fileText);

            } catch (Exception e) {
                // A read failure goes to errorCallback when one is given, otherwise to the log,
                // and fileLoadCallback is not called.
                if (errorCallback != null) {
                    errorCallback.accept(e);
                } else {
                    Logger.error(e);
                }

                return;
            }

            fileLoadCallback.accept(fileName, normalizedText);
        };

        new NamedThread(task, "openFile").start();
        return fileName;
    }

    public static TabItem getSelectedTab(TabFolder mainTabFolder) {
        // Returns the first selected tab, or null when nothing is selected.
        TabItem[] selection = mainTabFolder.getSelection();
        if (ArrayUtils.isArrayNullOrEmpty(selection)) {
            return null;
        }
        return selection[0];
    }

    /**
     * Restores a shell's window state from settings and installs listeners that save it later. The
     * key gets a suffix from monitorConfigKey, so each monitor arrangement keeps its own bounds.
     * Maximized and full-screen states are applied first, with the shell's current state as
     * defaults; size and location are restored only when neither state is set.
     */
    public static void restoreShellBounds(Shell shell, String preferenceKey, Consumer<Point> listener) {
        if (shell == null) {
            return;
        }

        preferenceKey += monitorConfigKey(shell); // monitor configuration suffix to the top-level shell preferences key
        Logger.debug("Monitor configuration " + monitorConfigKey(shell));

        shell.setMaximized(
                AppSettings.getInstance()
                        .getMetaSettings()
                        .isMaximized(preferenceKey, shell.getMaximized()));

        shell.setFullScreen(
                AppSettings.getInstance()
                        .getMetaSettings()
                        .isFullscreen(preferenceKey, shell.getFullScreen()));


        if (!shell.getMaximized() && !shell.getFullScreen()) {
            shell.setSize(AppSettings.getInstance().getMetaSettings().getSize(preferenceKey, shell.getSize()));
            Point p = shell.getLocation();
            shell.setLocation(AppSettings.getInstance().getMetaSettings().getLocation(preferenceKey, p));

            // keep the previous location if the restored one lies on no monitor
            if (Arrays.asList(shell.getDisplay().getMonitors()).stream().noneMatch(monitor -> isOnMonitor(shell, monitor))) {
                shell.setLocation(p);
            }
        }

        // The one-element array is a mutable flag shared by the close listener and the dispose
        // listener, which also receive the same suffixed key and callback.
        boolean[] updated = {false};
        shell.addListener(SWT.Close, new OnceListener(updated, shell, preferenceKey, listener));
        shell.addDisposeListener(new OnceDisposeListener(updated, shell, preferenceKey, listener));
    }



    /**
     * Writes all four values under the already suffixed key; a disposed shell can no longer be
     * read, so nothing is saved in that case.
     */
    static void saveShellBounds(Shell shell, String preferenceKey) {
        if (shell.isDisposed()) {
            return;
        }

        AppSettings.getInstance().getMetaSettings().setMaximized(preferenceKey, shell.getMaximized());
        AppSettings.getInstance().getMetaSettings().setFullscreen(preferenceKey, shell.getFullScreen());
        AppSettings.getInstance().getMetaSettings().setSize(preferenceKey, shell.getSize());
        AppSettings.getInstance().getMetaSettings().setLocation(preferenceKey, shell.getLocation());
    }


    /**
     * Applies stored sash weights under a monitor-specific key, using the current weights as the
     * default, and saves them again when the container is disposed. A stored array whose length no
     * longer matches the number of children makes setWeights throw IllegalArgumentException, which
     * is logged, and the current weights stay.
     */
    public static void restoreWeights(Shell shell, String preferenceKey, SashContainer sashComposite) {
        if (shell == null || sashComposite == null) {
            return;
        }

        preferenceKey += monitorConfigKey(shell); // monitor configuration suffix to the top-level shell preferences key
        Logger.debug("Monitor configuration " + monitorConfigKey(shell));

        try {
            sashComposite.setWeights(AppSettings.getInstance().getMetaSettings().getSashWeights(preferenceKey, sashComposite.getWeights()));
        } catch (IllegalArgumentException iae) {
            Logger.warn("weights value is null or of incorrect length (must match the number of children)");
        }
        sashComposite.addDisposeListener(new SashWeightsSaver(sashComposite, preferenceKey));
    }


    /**
     * Performs the same restore, but on disposal adds the caller's listener instead of the
     * built-in saver, so any saving is left to that listener; the suffixed key stays local to this
     * method.
     */
    public static void restoreWeights(Shell shell, String preferenceKey, SashContainer sashComposite, DisposeListener sashDisposeListener) {
        if (shell == null || sashComposite == null) {
            return;
        }

        preferenceKey += monitorConfigKey(shell); // monitor configuration suffix to the top-level shell preferences key
        Logger.debug("Monitor configuration " + monitorConfigKey(shell));

        try {
            sashComposite.setWeights(AppSettings.getInstance().getMetaSettings().getSashWeights(preferenceKey, sashComposite.getWeights()));
        } catch (IllegalArgumentException iae) {
            Logger.warn("weights value is null or of incorrect length (must match the number of children)");
        }
        sashComposite.addDisposeListener(sashDisposeListener);
    }


    /**
     * Saves nothing for a disposed container, whose weights can no longer be read.
     */
    static void saveWeights(SashContainer sashComposite, String preferenceKey) {
        if (sashComposite.isDisposed()) {
            return;
        }

        AppSettings.getInstance().getMetaSettings().setSashWeights(preferenceKey, sashComposite.getWeights());
    }


    /**
     * Describes the display as text: its bounds, client area, DPI, a fixed marker and the bounds
     * of each monitor in order. The text is hashed with MD5 and returned as 32 uppercase hex
     * digits, so any change in monitors, resolution or DPI gives a different key of fixed length.
     * If MD5 is unavailable, the raw text is returned instead.
     */
    public static String monitorConfigKey(Shell shell) {
        StringBuilder sb = new StringBuilder();
        Display display = shell.getDisplay();
        sb.append(display.getBounds());
        sb.append(display.getClientArea());
        sb.append(display.getDPI());
        sb.append("DPIAware");
        for (Monitor monitor : display.getMonitors()) {
            sb.append(monitor.getBounds());
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return DatatypeConverter.printHexBinary(messageDigest.digest(sb.toString().getBytes()));
        } catch (NoSuchAlgorithmException e) {
        }
        return sb.toString();
    }


    public static boolean confirmCancelDiscard(Shell parentShell) {
        return showDiscardWarning(parentShell, "cancel_warning");
    }


    /**
     * Shows the discard question with the given remember id and returns true only when the chosen
     * button index is 0, the Discard Operation button.
     */
    public static boolean showDiscardWarning(Shell shell, String rememberSettingsId) {
        String message = "The results of the currently running operation will be discarded.\n\n"
                + "Please note that due to the distributed nature of MongoDB, "
                + "MongoDB does not return a handle (opid) to your current operation. Therefore, "
                + "DocuBench cannot actually cancel the current operation on the server as it does not have "
                + "any handle to it. DocuBench will therefore merely discard the results of the current operation.\n\n"
                + "Please consider using DocuBench's Current Operations monitor to explicitly kill long-running, "
                + "discarded operations.";
        return Dialogs.showRememberedChoice(shell,
                "Discard Operation",
                message,
                MessageDialog.QUESTION,
                rememberSettingsId,
                new String[]{"Discard Operation", IDialogConstants.CANCEL_LABEL}, 0, 1) == 0;
    }


    /**
     * Adds an "Executing..." tab whose control is the progress panel. When dispose is true, the
     * callback is wrapped so the tab is disposed before the original callback runs. The callback
     * is reached only through the cancel button, so when cancelable is false it is never called
     * from here.
     */
    public static CTabItem addExecutingTab(CTabFolder tabFolder, boolean cancelable, boolean dispose, Runnable callback) {
        CTabItem ti = addTabItem(tabFolder, SWT.NONE);
        ti.setText("Executing...");

        if (dispose) {
            Runnable oldCallback = callback;
            callback = () -> {
                ti.dispose();
                oldCallback.run();
            };
        }

        Composite panel = createExecutingPanel(tabFolder, cancelable, callback);
        ti.setControl(panel);
        return ti;
    }


    /**
     * Lays out three columns: an empty label, a progress bar that takes the spare width, and
     * another empty label, with both labels taking the spare height. When cancelable is set, the
     * column count grows to four and a toolbar with a cancel button is created between the first
     * label and the bar, since grid children fill columns in creation order.
     */
    public static Composite createExecutingPanel(Composite parent, boolean cancelable, Runnable callback) {
        Composite progressPanel = new Composite(parent, SWT.NONE);
        GridLayout progressPanelLayout = LayoutBuilder.fillDefaults().numColumns(3).create();
        progressPanel.setLayout(progressPanelLayout);
        progressPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        new Label(progressPanel, SWT.NONE).setLayoutData(
                GridDataBuilder.fillDefaults().align(GridData.FILL, GridData.FILL).grab(false, true).create());
        if (cancelable) {
            progressPanelLayout.numColumns++;
            ToolBar leftBar = new ToolBar(progressPanel, SWT.FLAT);
            ToolItem cancelButton = new ToolItem(leftBar, SWT.PUSH);
            cancelButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cancel.png"));
            cancelButton.addSelectionListener(new RunnableSelectionAdapter(callback));
        }
        new ProgressBar(progressPanel, SWT.HORIZONTAL | SWT.INDETERMINATE).setLayoutData(
                GridDataBuilder.fillDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).create());
        new Label(progressPanel, SWT.NONE).setLayoutData(
                GridDataBuilder.fillDefaults().align(GridData.FILL, GridData.FILL).grab(false, true).create());
        return progressPanel;
    }


    public static void addSpacer(Composite parent) {
        // An empty label with fill-default layout data uses up one grid cell.
        new Label(parent, SWT.NONE).setLayoutData(
                GridDataBuilder.fillDefaults().create()
        );
    }


    public static void addHorizontalSeparator(Composite parent) {
        // Creates a horizontal separator line that takes the full width of its row.
        new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
                GridDataBuilder.fillDefaults().grab(true, false).create()
        );
    }


    public static boolean isNullOrDisposed(Widget widget){
        if(widget == null) { return true;}
        return widget.isDisposed();
    }

    /**
     * Fills the bounding box of the two points, grown by squareRadius on every side. Example:
     * start (10, 20), end (4, 30) and radius 2 give x 2, y 18, width 10 and height 14.
     */
    public static void fillRectBetween(GC gc, Point start, Point end, int squareRadius) {
        int xMin = Math.min(start.x, end.x);
        int yMin = Math.min(start.y, end.y);

        gc.fillRectangle(
                xMin - squareRadius, yMin - squareRadius, /*x, y*/
                max(start.x, end.x) - xMin + 2 * squareRadius,         /*width*/
                max(start.y, end.y) - yMin + 2 * squareRadius          /*height*/
        );
    }


    /**
     * Nested composites are handled by recursion and each composite is set after its children, so
     * every control in the tree ends in the same state; a null composite is ignored.
     */
    public static void setEnabledRecursive(Composite composite, boolean enabled) {
        if(composite == null) return;
        Control[] controls = composite.getChildren();
        for(int i = 0; i < controls.length; ++i) {
            if(controls[i] instanceof Composite) {
                setEnabledRecursive((Composite)controls[i], enabled);
            } else {
                controls[i].setEnabled(enabled);
            }
        }
        composite.setEnabled(enabled);
    }

    /**
     * Creates a bordered folder with a mouse-down listener and a menu-detect listener, both of
     * which hold the folder.
     */
    public static CTabFolder createTabFolder(Composite composite){
        CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
        tabFolder.addListener(SWT.MouseDown, new MiddleClickCloseListener(tabFolder));
        tabFolder.addListener(SWT.MenuDetect, new TabContextMenuListener(tabFolder));

        return tabFolder;
    }

    /**
     * Shows a pop-up menu once and disposes it after it hides, so callers need a new menu for each
     * showing. A null menu throws NullPointerException, and a menu without the POP_UP style throws
     * IllegalArgumentException.
     */
    public static void showContextMenu(Menu contextMenu) {
        if(contextMenu == null) {
            throw new NullPointerException("Context menu is null.");
        }

        if((contextMenu.getStyle() & SWT.POP_UP) == 0) {
            throw new IllegalArgumentException();
        }

        contextMenu.setVisible(true);
        contextMenu.addListener(SWT.Hide, (event) -> {
            Display display = event.display;
            // Disposal is queued instead of being done inside the Hide listener, so event handling
            // already under way for the menu can finish; the check covers a menu that was disposed
            // in the meantime.
            display.asyncExec(() -> {
                if(contextMenu.isDisposed()) {
                    return;
                }
                contextMenu.dispose();
            });
        });
    }

    // For windows the 100% dpi is using 96dpi as default
    public static int getDpiX(){
        // Off the UI thread Display.getCurrent is null, so 96 is returned.
        final Display display = Display.getCurrent();
        if (display != null) {
            return display.getDPI().x;
        }
        return 96;
    }

    // For windows the 100% dpi is using 96dpi as default
    public static int getDpiY(){
        final Display display = Display.getCurrent();
        if (display != null) {
            return display.getDPI().y;
        }
        return 96;
    }

    /**
     * Only scales up: at 96 DPI or less the value comes back unchanged. Example at 120 DPI:
     * scaleX(10) = 10 × 1.25 = 12.5, truncated to 12.
     */
    public static int scaleX(final int x){
        if (getDpiX() <= 96) { // native resolution, no scaling
            return x;
        }
        return Float.valueOf(x * (getDpiX() / 96.f)).intValue();
    }

    public static int scaleY(final int y){
        if (getDpiY() <= 96) { // native resolution, no scaling
            return y;
        }
        return Float.valueOf(y * (getDpiY() / 96.f)).intValue();
    }

    /**
     * Both unscale methods test isScaled, which reads the vertical DPI. Example at 120 DPI:
     * unscaleX(12) = 12 × 0.8 = 9.6, truncated to 9, so scaling a value and then unscaling it does
     * not always give the value back.
     */
    public static int unscaleX(final int x){
        if(!isScaled()) { return x; }

        return Float.valueOf(x * (96.f / getDpiX())).intValue();
    }

    public static int unscaleY(final int y){
        if(!isScaled()) { return y; }

        return Float.valueOf(y * (96.f / getDpiY())).intValue();
    }

    public static double getScaleX() {
        // The result is never below 1: 144 DPI gives 1.5, and 72 DPI gives 1.
        return max(Display.getDefault().getDPI().x / 96.0, 1);
    }

    public static boolean isScaled() {
        // True only above 96 vertical DPI, and getDpiY reports 96 off the UI thread.
        return getDpiY() > 96;
    }

    public static double getScaleY() {
        return max(Display.getDefault().getDPI().y / 96.0, 1);
    }


    /**
     * Adds fixed empty space to a toolbar: a separator item of DPI-scaled width whose control is a
     * zero-size blank label, which fills the item's bounds in place of a separator line.
     */
    public static void addSpacerItem(ToolBar toolBar, int width) {
        final ToolItem spacerItem = new ToolItem(toolBar, SWT.SEPARATOR);
        spacerItem.setWidth(SwtUtils.scaleX(width));
        final Label spacerControl = new Label(toolBar, SWT.NONE);
        spacerControl.setSize(0, 0);
        spacerItem.setControl(spacerControl);
    }

    /**
     * On Mac a mouse listener is also attached; on other platforms the result is a plain check
     * button.
     */
    public static Button createCheckbox(Composite parent) {
        Button button = new Button(parent, SWT.CHECK);
        if(OperatingSystem.isMac()) {
            button.addMouseListener(new ButtonFocusOnClick(button));
        }

        return button;
    }

    /**
     * Creates a read-only drop-down combo; on Mac it also gets a mouse listener.
     */
    public static Combo createCombo(Composite parent) {
        Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        if(OperatingSystem.isMac()) {
            combo.addMouseListener(new ComboFocusOnClick(combo));
        }
        return combo;
    }

    /**
     * Builds a ScrolledComposite whose content is a ScrollContent hosting a JavaFX scene with a
     * new chart panel, and returns that panel for the caller to fill. The two flags choose which
     * scroll bars are requested. The minimum width is parentWidth plus 80 scaled pixels, and the
     * minimum height follows the panel's height plus 20 scaled pixels, so the scroll range grows
     * as the panel grows.
     */
    public static StackedChartPanel createFxScrollPane(Composite parent, boolean automaticHorizontal, boolean automaticVertical, double parentWidth){
        AtomicReference scrollContentRef = new AtomicReference();

        final ScrolledComposite scrollpane = new CallbackScrolledComposite(parent, (automaticHorizontal ? SWT.H_SCROLL : 0) |
                                                                    (automaticVertical ? SWT.V_SCROLL : 0)
                                             , scrollContentRef);
        scrollpane.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        final ScrollContent scrollContent = new ScrollContent(scrollpane, SWT.NONE);

        final StackedChartPanel chartPanel = new StackedChartPanel();
        chartPanel.setFillWidth(true);
        chartPanel.setBackground(new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        chartPanel.setAlignment(Pos.TOP_CENTER);
        chartPanel.heightProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            // Example at 96 DPI: a panel height of 500.7 sets a minimum height of 500 + 20 = 520.
            scrollpane.setMinHeight((int)newValue.doubleValue() + SwtUtils.scaleY(20));
        });

        final Scene scene = new Scene(chartPanel.asRegion());
        scrollContent.setScene(scene);
        scrollpane.setMinWidth((int) parentWidth + scaleX(80));
        scrollpane.setExpandHorizontal(true);
        scrollpane.setExpandVertical(true);
        scrollpane.setContent(scrollContent);

        return chartPanel;
    }

    public static void installLinkHandler(Link link){
        // Each call adds another LinkLauncher listener, so calling it twice on one link installs
        // two.
        link.addSelectionListener(new LinkLauncher());
    }

    public static void makeLinkClickable(Link link) {
        // Same as installLinkHandler.
        installLinkHandler(link);
    }

    public static void activateLinks(Link link) {
        // Same as installLinkHandler.
        installLinkHandler(link);
    }

    public static boolean isEnterKey(int v) {
        // Accepts both the main Enter key and the keypad Enter key.
        return v == SWT.CR || v == SWT.KEYPAD_CR;
    }

    /**
     * Builds a pop-up menu, owned by the shell, with a single Copy item wired to the given
     * adapter.
     */
    private static Menu createCopyMenu(Shell shell, SelectionAdapter selectionAdapter) {
        Menu menu = new Menu(shell, SWT.POP_UP);
        MenuItem copyMenuItem = new MenuItem(menu, SWT.NONE);
        copyMenuItem.setText("Copy");
        copyMenuItem.addSelectionListener(selectionAdapter);
        return menu;
    }

    /**
     * Replaces any menu the label already had.
     */
    public static void addCopyMenu(Label label) {
        Menu menu = createCopyMenu(label.getShell(),
                new LabelCopier(label));
        label.setMenu(menu);
    }

    /**
     * Copies the link's text, markup included, as the label variants copy theirs.
     */
    public static void addCopyMenu(Link link) {
        Menu menu = createCopyMenu(link.getShell(), new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ClipboardUtils.copyToClipboard(link.getText());
            }
        });
        link.setMenu(menu);
    }

    public static void addCopyMenu(CLabel label) {
        Menu menu = createCopyMenu(label.getShell(),
                new CLabelCopier(label));
        label.setMenu(menu);
    }


    /**
     * Outside Mac, returns the selections of the horizontal and vertical scroll bars, so the
     * scrollable has to have both. On Mac it reads the origin of the scroll view's content bounds
     * through reflection into SWT's internal Cocoa classes; any failure there is logged and gives
     * null.
     */
    public static Positioned getScrollOrigin(Scrollable scrollable) {
        if(!OperatingSystem.isMac()){
            return new ScrollOrigin(scrollable.getHorizontalBar().getSelection(),
                    scrollable.getVerticalBar().getSelection());
        }else{
            try {
                // Cocoa widgets are reached by reflection
                Object NSScrollView = Reflection.getField(Scrollable.class.getCanonicalName(), scrollable, "scrollView");
                Object contentView = Reflection.invokeMethod("org.eclipse.swt.internal.cocoa.NSScrollView", NSScrollView, "contentView");
                Object bounds = Reflection.invokeMethod("org.eclipse.swt.internal.cocoa.NSView", contentView, "bounds");

                double PosX = (double) Reflection.getField("org.eclipse.swt.internal.cocoa.NSRect", bounds, "x");
                double PosY = (double) Reflection.getField("org.eclipse.swt.internal.cocoa.NSRect", bounds, "y");

                return new ScrollOrigin(PosX, PosY);

            } catch (Exception e) {
                Logger.error(e, "Unable to query ScrollRegion for Scrollable.");
                return null;
            }
        }
    }

    public static void setScrollOrigin(Scrollable scrollable, Positioned positioned) {
        // The argument must be a ScrollOrigin, such as one returned by getScrollOrigin; null or another
        // type throws.
        ScrollOrigin pos = (ScrollOrigin) positioned;
        // Positions are held as doubles and truncated to int for scroll bar selections; on Mac
        // they go into an NSPoint passed to the document view's scrollPoint.
        if (!OperatingSystem.isMac()) {
            scrollable.getHorizontalBar().setSelection((int) pos.x);
            scrollable.getVerticalBar().setSelection((int) pos.y);
        } else {
            try {
                // Cocoa widgets are reached by reflection
                Object NSScrollView = Reflection.getField(Scrollable.class.getCanonicalName(), scrollable, "scrollView");

                Object hint = Reflection.newInstance("org.eclipse.swt.internal.cocoa.NSPoint");
                Reflection.setField("org.eclipse.swt.internal.cocoa.NSPoint", hint, "x", pos.x);
                Reflection.setField("org.eclipse.swt.internal.cocoa.NSPoint", hint, "y", pos.y);

                Object documentView = Reflection.invokeMethod("org.eclipse.swt.internal.cocoa.NSScrollView", NSScrollView, "documentView");
                Reflection.invokeMethod("org.eclipse.swt.internal.cocoa.NSView", documentView, "scrollPoint", hint);

            } catch (Exception e) {
                Logger.error(e, "Unable to set ScrollRegion for Scrollable.");
            }
        }
    }

    /**
     * Builds one Selection event and hands it straight to each Selection listener in order,
     * without going through the display. doit is reset before each call, so one listener clearing
     * it does not change what the next one sees, and no result is returned to the caller.
     */
    public static void notifyListeners(Widget widget){
        Event event = new Event();
        event.type = SWT.Selection;
        event.widget = widget;
        for(Listener listener: widget.getListeners(SWT.Selection)) {
            event.doit = true;
            listener.handleEvent(event);
        }
    }

    /**
     * Returns a new image in which pixels of the given color are transparent, by setting the image
     * data's transparent pixel to that color's pixel value in the image's palette. The original
     * image is left as it is, and the caller owns the new one and has to dispose it.
     */
    public static Image recolorTransparent(Image originalImage, org.eclipse.swt.graphics.Color color) {
        ImageData mask = originalImage.getImageData();
        mask.transparentPixel = mask.palette.getPixel(color.getRGB());
        return new Image(originalImage.getDevice(), mask);
    }

    public static void showDocumentJson(Shell masterShell, DBObject document) {
        // The serializer captures the document and encodes it in whatever output format it is
        // given; the dialog receives the function, and the initial text uses the configured JSON
        // view format.
        Function<OutputFormat, String> serializer = (t) ->
                new DocumentConverter()
                        .getCodecFor(t)
                        .encode(document, DumpOption.NONE)
                        .text;

        String jsonText = serializer.apply(AppSettings.getInstance().getJsonViewFormat());

        JsonDocViewerDialog dialog = new JsonDocViewerDialog(masterShell, AppSettings.getInstance().getJsonViewFormat(), serializer);
        dialog.setTitle("Document JSON Viewer");
        dialog.setContent(jsonText);
        dialog.open();
    }

    public static Image rotateImage(Image image) {
        ImageData prev = image.getImageData();

        // Mirroring each row and then making two left quarter turns, a half turn, reverses only
        // the row order. A pixel at (x, y) in a w by h image ends at (x, h − 1 − y); for a 3 by 2
        // image, (0, 0) becomes (2, 0) after the mirror and (0, 1) after the half turn.
        ImageData res = rotateImageData( // 90 CCW
                rotateImageData( // 90 CCW
                        flipImageData(prev, false), // horizontal flip
                        SWT.LEFT),
                SWT.LEFT
        );

        return new Image(image.getDevice(), res);
    }

    /**
     * Rotates the data in an ImageData object.
     *
     * @param  id           ImageData to rotate
     * @param  direction    SWT.LEFT or SWT.RIGHT for a quarter turn, SWT.DOWN for a half turn
     *
     */
    private static ImageData rotateImageData(ImageData id, int direction) {
        // Bytes per pixel come from the row stride divided by the width, so each pixel is taken as
        // a whole number of bytes.
        int bytesPerPixel = id.bytesPerLine / id.width;
        // A half turn keeps the source dimensions; a quarter turn swaps them, so the destination
        // row holds id.height pixels, padded to scanlinePad. Example: a 4x2 image at 3 bytes per
        // pixel gives 2*3 = 6, padded to 8 destination bytes per line for LEFT or RIGHT.
        int destBytesPerLine = ((direction == SWT.DOWN ? id.width : id.height) * bytesPerPixel
                + id.scanlinePad - 1) / id.scanlinePad * id.scanlinePad;
        byte[] newData = new byte[direction == SWT.DOWN ? id.height * destBytesPerLine : id.width
                * destBytesPerLine];
        int width = 0, height = 0;
        for (int srcY = 0; srcY < id.height; srcY++) {
            for (int srcX = 0; srcX < id.width; srcX++) {
                int destX = 0, destY = 0, destIndex = 0, srcIndex = 0;
                // For LEFT, source (x, y) goes to (y, w − 1 − x), so in a 4 by 2 image (0, 0) goes
                // to (0, 3) of the 2 by 4 result. RIGHT maps to (h − 1 − y, x) and DOWN to (w − 1
                // − x, h − 1 − y). width and height are reassigned for each pixel but depend only
                // on direction.
                switch (direction) {
                    case SWT.DOWN:
                        destX = id.width - srcX - 1;
                        destY = id.height - srcY - 1;
                        width = id.width;
                        height = id.height;
                        break;
                    case SWT.LEFT:
                        destX = srcY;
                        destY = id.width - srcX - 1;
                        width = id.height;
                        height = id.width;
                        break;
                    case SWT.RIGHT:
                        destX = id.height - srcY - 1;
                        destY = srcX;
                        width = id.height;
                        height = id.width;
                        break;
                }
                // Destination rows are padded to the source scanlinePad, as the ImageData built
                // below expects.
                destIndex = (destY * destBytesPerLine) + (destX * bytesPerPixel);
                srcIndex = (srcY * id.bytesPerLine) + (srcX * bytesPerPixel);
                System.arraycopy(id.data, srcIndex, newData, destIndex, bytesPerPixel);
            }
        }
        // The result keeps the source depth, palette and row padding, with width and height
        // swapped for quarter turns.
        return new ImageData(width, height, id.depth, id.palette, id.scanlinePad, newData);
    }

    /**
     * Flips the data in an ImageData object.
     *
     * @param  id           ImageData to flip
     * @param  horizontal   true to reverse the rows, false to reverse the pixels within each row
     *
     */
    private static ImageData flipImageData(ImageData id, boolean horizontal) {
        int bytesPerPixel = id.bytesPerLine / id.width;
        // Destination rows use the source stride, and newData keeps the source length. When the
        // source is padded, the trailing padding bytes stay zero.
        int destBytesPerLine = id.bytesPerLine;
        byte[] newData = new byte[id.data.length];
        for (int srcY = 0; srcY < id.height; srcY++) {
            for (int srcX = 0; srcX < id.width; srcX++) {
                int destX = 0, destY = 0, destIndex = 0, srcIndex = 0;
                // With horizontal false in a 3-pixel-wide image, (0, y) goes to (2, y); with
                // horizontal true in a 2-row image, (x, 0) goes to (x, 1).
                if (horizontal) {
                    destX = srcX;
                    destY = id.height - srcY - 1;
                } else {
                    destX = id.width - srcX - 1;
                    destY = srcY;
                }
                destIndex = (destY * destBytesPerLine) + (destX * bytesPerPixel);
                srcIndex = (srcY * id.bytesPerLine) + (srcX * bytesPerPixel);
                System.arraycopy(id.data, srcIndex, newData, destIndex, bytesPerPixel);
            }
        }
        // The result keeps the source dimensions, depth, palette and padding, so it can replace
        // the source directly.
        return new ImageData(id.width, id.height, id.depth, id.palette, id.scanlinePad, newData);
    }

}
