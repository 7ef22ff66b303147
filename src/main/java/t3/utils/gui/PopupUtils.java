/*
 * Builds small info popups, either a wrapped-text shell beside a control (reached from the info
 * button of createToolBar) or one at a display point. createPopupShell builds and packs the hidden
 * shell with hide-on-click and optional hide-on-focus-loss listeners. positionPopup then moves it
 * to the first of four spots around the anchor that fits on the anchor's monitor. Callers must
 * call setVisible(true) themselves. Layout helpers for numbered link lists and gap-free grids sit
 * alongside.
 */
package t3.utils.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Utilities to activate a pop-up shell.
 */
public class PopupUtils {
	public static final int ICON_SIZE = 16;
	public static String INFO_ICON_PATH = "/t3/utils/fi/16x16/information-3t.png";

	/**
	 * Returns a flat toolbar with one push item showing the info icon; selecting it opens a popup
	 * of the given text and width, anchored to the toolbar.
	 */
	public static ToolBar createToolBar(Composite sp, String text, int width) {
		ToolBar toolBar = new ToolBar(sp, SWT.FLAT);
		GridData gd = GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER)
				.grab(false, false).create();
		toolBar.setLayoutData(gd);
		ToolItem ti = new ToolItem(toolBar, SWT.PUSH);
		ti.setImage(ImageCache.getImage(INFO_ICON_PATH));
		ti.addSelectionListener(new ToolItemSelectionAdapter(sp, text, width, toolBar));
		return toolBar;
	}

	/**
	 * Shows normal at rest and active while a mouse button is down on the label; the adapter's
	 * constructor takes active before normal, hence the swapped argument order.
	 */
	public static void setSwappableImage(Label label, final Image normal, final Image active) {
		label.setImage(normal);
	    label.addMouseListener(new ImageSwapMouseAdapter(label, active, normal));
	}

	/**
	 * Builds the hidden popup at (x, y) with info colors and one wrapped label. When
	 * labelHorizontalFilled is true the label gets width hint w, otherwise SWT.DEFAULT (-1) so it
	 * sizes to its text; pack(true) then resizes the shell to the layout's preferred size,
	 * replacing the scaled setSize.
	 */
	private static Shell createPopupShell(
			Shell parent, int x, int y, int w, int h,
			boolean labelHorizontalFilled, // T: labelwidth==w
			String labelText,
			boolean closeOnLoseFocus) {
		final Shell popupShell = new Shell(parent, 4096);
		popupShell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		popupShell.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

		popupShell.setLayout(LayoutBuilder.swtDefaults()
				.numColumns(1).equalWidth(false).create());
		popupShell.setSize(SwtUtils.scaleX(w), SwtUtils.scaleY(h));
		// Both the shell and its label get a hide listener, since clicks over the label reach the
		// label rather than the shell.
		popupShell.addMouseListener(new ShellHideMouseAdapter(popupShell, parent));
		if (closeOnLoseFocus) popupShell.addFocusListener(new ShellHideFocusAdapter(popupShell, parent));
		popupShell.setLocation(x, y);

        Label label = new Label(popupShell, SWT.WRAP);
        label.setText(labelText);
        label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.FILL)
                .hint(labelHorizontalFilled ? w : -1, -1).span(1, 1).grab(true, true).create());
        label.addMouseListener(new ShellHideMouseAdapter(popupShell, parent));


		popupShell.pack(true);
		// caller will need to do "shell.setVisible(true)"
		return popupShell;
	}

	/**
	 * Translates the position of the popup shell, so it's contained wholly
	 * within a monitor.
     *
     * @param shell Shell
     * @param point Anchor point for the shell
     * @param offsetLeftPx Offset for a 'left'-situated shell
     * @param offsetRightPx Offset for a 'right'-situated shell
	 */
    public static void positionPopup(Shell shell, Point point, int offsetLeftPx, int offsetRightPx) {
		// Uses the first monitor whose bounds contain the anchor; if none does, the method returns
		// and the shell keeps its current location.
		Monitor targetMonitor = null;
		Monitor[] monitors = shell.getDisplay().getMonitors();
		for (int i = 0, n = monitors.length; i < n; i++)
			if (monitors[i].getBounds().contains(point)) {
				targetMonitor = monitors[i];
				break;
			}
		if (targetMonitor == null) return;
        // Only the offsets are scaled; width and height come from the already packed shell bounds,
        // which are in pixels.
        offsetLeftPx = SwtUtils.scaleX(offsetLeftPx);
        offsetRightPx = SwtUtils.scaleX(offsetRightPx);
		final int popupWidth = shell.getBounds().width;
		final int popupHeight = shell.getBounds().height;
        
		// TRY TO PLACE POPUP TO SOUTH, EAST corner of given point:
		Point popupUL = new Point(point.x + offsetRightPx, point.y);
		// For anchor (100, 50), scaled right offset 40 and a 200x100 popup, the upper-left is
		// (140, 50) and the bottom-right (340, 150); on a 1920x1080 monitor at the origin this
		// fits, so the popup goes there.
		Point popupBR = new Point(popupUL.x + popupWidth, popupUL.y + popupHeight);
		if (targetMonitor.getBounds().contains(popupBR)) {
			shell.setLocation(popupUL);
			return;
		}
		
		// Try SOUTH, WEST:
		popupBR = new Point(point.x - offsetLeftPx, point.y + popupHeight);
        // South-west: the popup's right edge sits offsetLeftPx left of the anchor and its top at
        // the anchor's y.
        popupUL = new Point(popupBR.x - popupWidth, popupBR.y - popupHeight);
		if (targetMonitor.getBounds().contains(popupBR)) {
			shell.setLocation(popupUL);
			return;
		}
		
		// Try NORTH, EAST (checking the top-right corner):
        popupUL = new Point(point.x + offsetRightPx, point.y - popupHeight);
        // North-east: the popup's bottom edge sits at the anchor's y, and only the top-right
        // corner is tested.
        Point popupUR = new Point(popupUL.x + popupWidth, popupUL.y);
		if (targetMonitor.getBounds().contains(popupUR)) {
			shell.setLocation(popupUL);
			return;
		}

		// Try NORTH, WEST (checking the top-left corner):
	    popupUL = new Point(point.x - popupWidth - offsetLeftPx, point.y - popupHeight);
		// North-west; if this corner is off the monitor too, the shell stays where
		// createPopupShell put it.
		if (targetMonitor.getBounds().contains(popupUL)) {
			shell.setLocation(popupUL);
		}
	}

    /**
     * Finds the location for the given component, and pops up a shell
     * next to it.
     *
     * @param shell Parent shell
     * @param labelText Text to show
     * @param w Width
     * @param h Height
     * @param widget Control to build pop-up info on
     * @return Popup shell
     */
    public static Shell showPopupForControl (Shell shell, String labelText, int w, int h, Control widget) {
        final Rectangle bounds = widget.getBounds();
        // The widget's location is relative to its parent, so the parent converts it to display
        // coordinates; a right offset of the widget's width makes an east placement start at the
        // widget's right edge.
        Point point = widget.getParent().toDisplay(widget.getLocation());
        final Shell popupShell = createPopupShell(shell, point.x, point.y, w, h, true, labelText, true);
        positionPopup(popupShell, point, 0, bounds.width);
        return popupShell;
    }

    
    public static Shell showPopupAtPoint (final Shell shell, final String labelText, 
                                          final int w, final int h, 
                                          final boolean makeLabelHorizontalFill,
                                          final Point point, boolean closeOnLoseFocus) {
        final Shell popupShell = createPopupShell(shell, point.x, point.y, w, h, makeLabelHorizontalFill, labelText, closeOnLoseFocus);
        positionPopup(popupShell, point, 0, 0);
        return popupShell;
    }

	/**
	 * Returns the first Label child, as built by createPopupShell, or null if the shell is null,
	 * disposed or has no label.
	 */
	public static Label findLabel(Shell shell) {
		if (SwtUtils.isNullOrDisposed(shell)) return null;
		Control[] children = shell.getChildren();
		for (int i = 0, n = children.length; i < n; i++)
			if (children[i] instanceof Label)
				return (Label) children[i];	
		return null;
	}
    
    /**
     * Adds an indented two-column grid listing each element of t, cast to String, as a numbered
     * entry ("1.", "2.", ...) beside a wrapping Link with a copy menu.
     */
    public static void populateLinks(Composite sc, List t) {
        Composite sp = new Composite(sc, SWT.NONE);
        GridData gd = GridDataBuilder.fillDefaults()
            .align(SWT.FILL, SWT.BEGINNING)
            .grab(true, false)
            .indent(20, 0)
            .create();
        sp.setLayoutData(gd);
        sp.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
        
        for (int i = 0; i < t.size(); i++) {
            String urlText = (String) t.get(i);
            
            int n = i+1;
            Label num = new Label(sp, SWT.WRAP);
            num.setText(n + ".");
            GridData sgd = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.BEGINNING).create();
            num.setLayoutData(sgd);
            
            final Link url = new Link(sp, SWT.WRAP);
            url.setText(urlText);
            GridData phoneData = GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.BEGINNING)
                .grab(true, false)
                .create();
            url.setLayoutData(phoneData);
            SwtUtils.addCopyMenu(url);
        }
    }

    
    /**
     * Grid layout of the given column count with unequal widths and no spacing or margins.
     */
    public static GridLayout createGridLayout (int columns) {
        return LayoutBuilder.swtDefaults()
            .numColumns(columns)
            .equalWidth(false)
            .spacing(0, 0)
            .margins(0, 0, 0, 0)
            .create();
    }
    
}
