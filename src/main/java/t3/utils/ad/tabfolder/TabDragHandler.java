package t3.utils.ad.tabfolder;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.ui.SwtUtils;
import t3.utils.gui.ImageCache;

/**
 * One handler serves every folder it is attached to, so only one drag can be tracked at a time.
 */
public final class TabDragHandler implements Listener {
    /**
     * Minimum distance required to trigger a drag.
     */
    private static final int DRAG_THRESHOLD = 10;

    /**
     * Group associated with the drag handler.
     */
    private final DockAreaRegistry group;

    // Home location of mouse press
    private Point pressPoint;

    // True iff a drag is in progress
    private boolean dragging;

    // Tab folder from which the tabs are being dragged
    private DragTabFolder sourceFolder;

    // Tab folder over which the drop is being made
    private DragTabFolder targetFolder;

    // Current drop point: relative to targetFolder, or in display coordinates when detaching
    private Point dropPoint;

    // Index of the source folder in its group
    private int sourceFolderIndex;

    // Index of the dragged tab in the source folder
    private int sourceTabIndex;

    // Index of the drop item in the target folder
    private int dropIndex;

    private HashMap dragCursors = new HashMap<>();

    // Active shell (for dragging between windows)
    private Shell activeShell = null;

    // Create a new tab drag handler
    public TabDragHandler(DockAreaRegistry group) {
        this.group = group;
    }

    /**
     * Called when an event occurs on a DragTabFolder to which this listener has been directed.
     */
    @Override
    public void handleEvent(Event e) {
        // Only the left button can start a drag. Any other press cancels whatever was being
        // tracked.
        if (e.type == SWT.MouseDown) {
            if (e.button == 1 && beginPress(e)) {
                // we've recorded the press point - keep going.
            } else {
                abort();
            }
        } else if (e.type == SWT.MouseMove) {
            // A move with no button or modifier held, or with no recorded press, resets all drag
            // state.
            if (e.stateMask != 0 && pressPoint != null) {
                updateDrag(e);
            } else {
                // No button held or no press recorded
                abort();
            }
        } else if (e.type == SWT.MouseUp) {
            if (e.button == 1) {
                drop(e);
            } else {
                abort();
            }
        }
    }

    // Abort a tab drag-and-drop
    //
    private void abort() {
        // dropEnabled is cleared even when the folder is already disposed, so a stale flag cannot
        // block later presses.
        if (sourceFolder != null) {
            if (!sourceFolder.isDisposed()) {
                sourceFolder.setCursor(null);
                sourceFolder.setCapture(false);
            }
            sourceFolder.dropEnabled = false;
            sourceFolder = null;
        }

        if (targetFolder != null) {
            targetFolder.clearIndicator();
            targetFolder = null;
        }
        dropPoint = null;
        pressPoint = null;
        dragging = false;
        // -1 marks the indices as unset until the next drag starts.
        sourceFolderIndex = -1;
        sourceTabIndex = -1;
        dropIndex = -1;
        activeShell = null;
    }

    // Connect a tab folder to this drop handler
    //
    public void attachTo(DragTabFolder h) {
        h.addListener(SWT.MouseDown, this);
        h.addListener(SWT.MouseMove, this);
        h.addListener(SWT.MouseUp, this);
    }

    // Update tracking information & locks when mouse pressed
    // Return value indicates whether to proceed with drag operation
    //
    private boolean beginPress(Event e) {
        DragTabFolder origin = (DragTabFolder) e.widget;
        // A press is refused while this folder is a drop source or another drag is still active.
        if (!origin.dropEnabled && sourceFolder == null) {
            pressPoint = new Point(e.x, e.y);
            // Capture keeps move and up events coming to this folder after the pointer leaves it.
            origin.setCapture(true);
            return true; // seems OK, keep going
        }
        return false;
    }

    // Update tracking information when mouse is moved
    //
    private void updateDrag(Event event) {
        // Check for start of drag
        if (!dragging) {
            // If move is small don't interpret it as a drag
            int dx = pressPoint.x - event.x;
            int dy = pressPoint.y - event.y;
            // Squared distance avoids a square root. For example, dx=6 and dy=8 gives 36+64=100,
            // which is not below 10*10, so the drag starts.
            if ((dx * dx) + (dy * dy) < (DRAG_THRESHOLD * DRAG_THRESHOLD)) {
                return;
            }
            final DragTabFolder origin = (DragTabFolder) event.widget;
            ClosableTab tab = origin.getTabAt(pressPoint);
            if (tab == null || !tab.isDraggable()) {
                abort();
                return;
            }
            // Motion is far enough from initial point -- trigger drag
            sourceFolder = origin;
            sourceFolder.dropEnabled = true;
            // The source is remembered by position in the group and in the folder, and is looked
            // up again in drop.
            sourceFolderIndex = origin.host.folders.indexOf(origin);
            sourceTabIndex = origin.indexOf(tab);
            dragging = true;
        }

        // Bring the target window (if any) to the front if it's not already
        Control cursorControl = event.display.getCursorControl();

        if (cursorControl != null) {
            Shell cursorShell = cursorControl.getShell();
            // The shell is activated only when the pointer enters a different one, not on every
            // move.
            if (cursorShell != null && cursorShell != activeShell) {
                cursorShell.setActive();
                activeShell = cursorShell;
            }
        }

        // Walk the parent tree from cursor to get a drop control
        DragTabFolder h = null;
        for (Control c = cursorControl; c != null; c = c.getParent()) {
            if (c instanceof DragTabFolder) {
                h = (DragTabFolder) c;
                break;
            }
            // The walk stops at a Shell, so a folder is found only inside the window under the
            // pointer.
            if (c instanceof Shell) {
                break; // don't cross window boundaries
            }
        }

        // Compute mouse coords in display space
        Point displayLoc = event.display.map(
                (Control) event.widget, null, event.x, event.y);

        // Check whether the cursor is over the tab row area of the folder
        boolean hit = false;
        if (h != null) {
            // The pointer position is made relative to the candidate folder's screen location.
            Point containerLoc = h.getScreenLocation();
            containerLoc.x = displayLoc.x - containerLoc.x;
            containerLoc.y = displayLoc.y - containerLoc.y;
            int tabHeight = h.getTabHeight();
            Rectangle r = h.getBounds();
            // Hit box is the tab row. It runs from one tab height left of the folder to its right
            // edge, and one tab height above and below its top. With tabHeight 24 and width 400, x
            // spans -24..400 and y spans -24..24.
            r.width += tabHeight;
            r.height = 2 * tabHeight;
            r.x = -tabHeight;
            r.y = -tabHeight;
            hit = r.contains(containerLoc);
            if (hit) {
                dropIndex = h.computeDropIndex(containerLoc);
                targetFolder = h;
                dropPoint = containerLoc;
                sourceFolder.setCursor(getDragCursor(event.display));
            }
        }

        // Outside every tab row the drop becomes a detach, and dropPoint stays in display
        // coordinates.
        if (!hit) {
            // A hit was not detected, so this is a detach drag
            // Clear any previous drop indicator
            if (targetFolder != null) {
                targetFolder.clearIndicator();
                targetFolder = null;
            }
            sourceFolder.setCursor(getDragCursor(event.display));
            dropPoint = displayLoc;
        }
    }

    /**
     * Disposes all drag cursors.
     */
    public void dispose() {
        // The map is not cleared here, so a later getDragCursor returns the cursor already
        // disposed for that display.
        for (Cursor cursor : (Collection<Cursor>) dragCursors.values()) {
            Logger.debug("disposing drag cursor");
            try {
                cursor.dispose();
            } catch (Throwable ignored) {

            }
        }
    }

    private Cursor getDragCursor(Display display) {
        // One cursor is cached per Display, with its hotspot at the top-left corner.
        Cursor cursor = (Cursor) dragCursors.get(display);
        if (cursor == null) {
            Logger.debug("Creating drag cursor");
            cursor = new Cursor(display, ImageCache.getImage("/t3/utils/drag-cursor.png").getImageData(), 0, 0);
            dragCursors.put(display, cursor);
        }
        return cursor;
    }

    // Handle completion of a drag-and-drop
    //
    private void drop(Event e) {
        // Capture is released on every button-up, even when the drag is then abandoned.
        if (e.widget instanceof DragTabFolder) {
            if (!SwtUtils.isNullOrDisposed(e.widget)) {
                ((DragTabFolder) e.widget).setCapture(false);
            }
        }
        // A release with no started drag, such as a plain click under the threshold, just resets
        // state.
        if (sourceFolder == null || !sourceFolder.dropEnabled || !dragging) {
            abort();
            return;
        }

        // Retrieve the dragged tab from its source folder
        DragTabFolder sourceFolder = group.folders.get(sourceFolderIndex);
        ClosableTab dragTab = sourceFolder.getTabByIndex(sourceTabIndex);

        // A target folder means a move within the tab row. Otherwise the tab detaches at
        // dropPoint.
        if (targetFolder != null && dropPoint != null) {
            group.moveItem(dragTab, targetFolder, dropIndex);
        } else {
            group.detachItem(dragTab, dropPoint);
        }
        this.sourceFolder.dropEnabled = false;
        group.onItemDisposed(dragTab);
        abort();
    }
}
