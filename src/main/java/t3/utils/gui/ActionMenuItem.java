package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.OperatingSystem;

/**
 * A menu item which, on Windows and Linux, appends a text form of its
 * accelerator to its label.
 */
public class ActionMenuItem extends MenuItem {

    /**
     * Builds a push item with its text, a blank image off Windows, and the given selection
     * listener.
     */
    public static ActionMenuItem create(String text, Menu parent, Listener selectionListener) {
        ActionMenuItem toReturn = new ActionMenuItem(parent, SWT.PUSH);
        toReturn.setText(text);
        // actually applies an img only if not on Windows
        toReturn.applyBlankImage();
        toReturn.addListener(SWT.Selection, selectionListener);
        return toReturn;
    }

    public ActionMenuItem(Menu parent, int style) {
        super(parent, style);
    }
    public ActionMenuItem(Menu parent, int style, boolean forceForegroundOnMac) {
        super(parent, style);
    }
    public ActionMenuItem(Menu parent, int style, int position) {
        super(parent, style, position);
    }

    /**
     * SWT rejects subclasses of its widgets in checkSubclass; the empty override allows extending
     * MenuItem.
     */
    @Override
    protected void checkSubclass() {
    }

    public void applyBlankImage() {
        // Gives the item a blank image on platforms other than Windows.
        if (!OperatingSystem.isWindows()) {
            setImage(ImageCache.getImage("/t3/utils/blank-16x16.png"));
        }
    }

    /**
     * Gives the item the blank image that keeps its text in line with items that have icons.
     */
    public void useEmptyImage() {
        applyBlankImage();
    }

    /**
     * Shows the item in bold, as its menu's default item.
     */
    public void setBold() {
        getParent().setDefaultItem(this);
    }

    /**
     * Removes the accelerator and its text from the label.
     */
    public void noAccelerator() {
        this.accelerator = 0;
        super.setAccelerator(0);
        super.setText(text);
    }

    /**
     * @param accelerator key code, assumed to be for an SWT accelerator
     */
    @Override
    public void setAccelerator(int accelerator) {
        // Routed through setShortcut with forceText false, so on Linux the shortcut is
        // shown only as label text.
        setShortcut(accelerator, false);
    }

    /**
     * @param accelerator key code, assumed to be for an SWT accelerator
     */
    public void setShortcut(int accelerator, boolean forceText) {
        // Stored first so setText can reapply it when the label changes.
        this.accelerator = accelerator;

        // On Linux the native accelerator is installed only when forceText is true.
        if (forceText || !OperatingSystem.isLinux()) {
            super.setAccelerator(accelerator);
        }

        // On other platforms the label is left exactly as set.
        if (accelerator != 0 && (OperatingSystem.isWindows() || OperatingSystem.isLinux())) {
            // Starts from the stored plain text, so repeated calls never stack suffixes.
            StringBuilder sb = new StringBuilder(text);

            // build a text form of the accelerator
            if (OperatingSystem.isWindows()) {
                // On Windows, text after a tab appears in the menu's shortcut column.
                sb.append('\t');
            } else if (OperatingSystem.isLinux()) {
                // Linux result looks like "Save     (Ctrl+S)".
                sb.append("     (");
            }

            // Modifiers are always written in the order Ctrl, Shift, Alt, Cmd.
            if ((accelerator & SWT.CTRL) != 0) {
                sb.append("Ctrl+");
            }
            if ((accelerator & SWT.SHIFT) != 0) {
                sb.append("Shift+");
            }
            if ((accelerator & SWT.ALT) != 0) {
                sb.append("Alt+");
            }
            if ((accelerator & SWT.COMMAND) != 0) {
                sb.append("Cmd+");
            }

            // Drops the modifier bits; KEYCODE_BIT marks special keys such as function and arrow
            // keys, while plain characters lack it.
            int key = accelerator & (SWT.KEY_MASK | SWT.KEYCODE_BIT);
            // A special key not listed below adds no name, leaving a suffix such as "Ctrl+".
            if ((key & SWT.KEYCODE_BIT) != 0) {
                if (key == SWT.F1) {
                    sb.append("F1");
                } else if (key == SWT.F2) {
                    sb.append("F2");
                } else if (key == SWT.F3) {
                    sb.append("F3");
                } else if (key == SWT.F4) {
                    sb.append("F4");
                } else if (key == SWT.F5) {
                    sb.append("F5");
                } else if (key == SWT.F6) {
                    sb.append("F6");
                } else if (key == SWT.F7) {
                    sb.append("F7");
                } else if (key == SWT.F8) {
                    sb.append("F8");
                } else if (key == SWT.F9) {
                    sb.append("F9");
                } else if (key == SWT.F10) {
                    sb.append("F10");
                } else if (key == SWT.F11) {
                    sb.append("F11");
                } else if (key == SWT.F12) {
                    sb.append("F12");
                } else if (key == SWT.PAGE_DOWN) {
                    sb.append("PgDn");
                } else if (key == SWT.PAGE_UP) {
                    sb.append("PgUp");
                } else if (key == SWT.ARROW_RIGHT) {
                    sb.append("Right");
                } else if (key == SWT.ARROW_LEFT) {
                    sb.append("Left");
                }
            } else {
                if (key == '\b') {
                    sb.append("Backspace");
                } else if (key == 127) {
                    sb.append("Del");
                } else if (key == 27) {
                    sb.append("Esc");
                } else if (key == ' ') {
                    sb.append("Space");
                } else if (key == '\t') {
                    sb.append("Tab");
                } else if (key == '\r') {
                    sb.append("Enter");
                } else {
                    // Any other character is written as its low byte, e.g. SWT.CTRL | 's' gives
                    // "Ctrl+s".
                    sb.append((char) (key & 0xFF));
                }
            }

            if (OperatingSystem.isLinux()) {
                sb.append(')');
            }

            // Uses super.setText so the decorated label is not stored as the plain text.
            super.setText(sb.toString());
        }
    }

    @Override
    public void setText(String text) {
        // Keeps the plain text, then reapplies the accelerator, which rewrites the label with its
        // suffix.
        super.setText(text);
        this.text = text;
        // re-set the cross-platform accelerator text since the text changed.
        if (accelerator != 0) {
            // Goes through the overridden setAccelerator, so forceText is false on this path.
            setAccelerator(this.accelerator);
        }
    }

    /**
     * Starts empty so the StringBuilder above never receives null when an accelerator is set
     * before any text.
     */
    private String text = ""; // the text without any added accelerator style text
    private int accelerator = 0;
}
