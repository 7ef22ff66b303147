package t3.utils.gui;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Class to popup a popup description
 */
public class PopupTip
{
    /** The location of where to the popup tip is to be displayed */
    private Point location = new Point(0, 0);

    /** The runnable to call when need to refresh data */
    private Runnable refreshAction;

    /** The runnable to call when popup tip closed */
    private Runnable closeAction;

    /** The time of the last refresh */
    private long lastRefreshTime = 0;

    /** The minimum interval between refreshes */
    private static final long REFRESH_INTERVAL_MS = 500;

    /** The tip shell */
    Shell shell;

    /** The label to use to display description */
    Label label;

    /** The refresh link */
    Link refreshLink;

    /**
     * Constructor
     * @param location The location to display popup
     * @param parent The parent shell for this popup
     * @param control The control to set mouse tracking on
     * @param refreshAction Function to call when need to refresh
     * @param closeAction The action to run when close popup
     * @param showRefresh Indicate if to show refresh
     */
    public PopupTip(Point location, Shell parent, Control control, Runnable refreshAction, Runnable closeAction, boolean showRefresh)
    {
        // Note the location so can redraw later centered correctly
        this.location.x = location.x;
        // The point is copied before the caller's Point is shifted right by 10, so setText
        // positions against the unshifted point.
        this.location.y = location.y;
        this.refreshAction = refreshAction;
        this.closeAction = closeAction;

        // Adjust location
        location.x += SwtUtils.unscaleX(10);

        // The shell starts at 150 by 50 with empty text and is shown at the shifted point.
        shell = PopupUtils.showPopupAtPoint(parent, "", 150, 50, false, location, false);
        // Leaving the shell closes the popup unless the cursor lands on the source control, the
        // label or the refresh link.
        shell.addMouseTrackListener(new PopupExitListener(this, control));

        label = PopupUtils.findLabel(shell);
        // Any mouse press on the label closes the popup.
        label.addMouseListener(new PopupCloseListener(this));
        label.addMouseTrackListener(new PopupLinkExitListener(this, control));

        // Create the refresh
        if (showRefresh)
        {
            // Built only when showRefresh is true. Otherwise refreshLink stays null, and
            // PopupLinkExitListener checks for that.
            refreshLink = new Link(shell, SWT.RIGHT);
            refreshLink.setText("<a>Refresh</a>");
            refreshLink.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

            refreshLink.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.RIGHT, SWT.FILL)
                    .setSpan(1, 1).setGrab(false, false).create());

            // Selection, mouse-down and focus can all fire for one click. refresh() drops repeats
            // within 500 ms, so the action runs once.
            refreshLink.addSelectionListener(new RefreshSelectionListener(this));
            refreshLink.addMouseListener(new RefreshMouseListener(this));
            refreshLink.addFocusListener(new RefreshFocusListener(this));
        }
    }

    /**
     * Set the text
     * @param text The new text
     */
    public void setText(String text)
    {
        // Calls made after disposal are ignored.
        if (SwtUtils.isNullOrDisposed(label)) return;

        label.setText(text);
        // Lays out again before packing so the size reflects the new text.
        shell.layout(true, true);
        // On Linux the shell is packed again once pending events have run. The disposed check
        // covers a popup closed in between.
        if (OperatingSystem.isLinux()) shell.getDisplay().asyncExec(() -> { if (!shell.isDisposed()) shell.pack(); });
        shell.pack();
        // Repositions after resizing, using the saved unshifted location plus a 10 offset.
        PopupUtils.positionPopup(shell, location, SwtUtils.unscaleX(10), SwtUtils.unscaleX(10));
    }

    /**
     * @param visible Indicate if to be visible
     */
    public void setVisible(boolean visible) { shell.setVisible(visible); }

    /**
     * Close and dispose
     */
    public void dispose()
    {
        // Repeat calls do nothing once the shell is disposed.
        if (!SwtUtils.isNullOrDisposed(shell)) shell.dispose();
    }

    /** @return Is this popup tip disposed or not */
    public boolean isDisposed() { return SwtUtils.isNullOrDisposed(shell); }

    /** @return True if the cursor is inside */
    public boolean isCursorInside()
    {
        Control activeCtrl = Display.getCurrent().getCursorControl();

        // Only the shell and the label count as inside, not the refresh link.
        return (activeCtrl == shell) || (activeCtrl == label);
    }

    /**
     * Close the popup tip
     */
    public void close()
    {
        dispose();
        // The close action runs after disposal, and it runs on every call to close.
        if (closeAction != null) closeAction.run();
    }

    /**
     * Refresh the content
     */
    final void refresh()
    {
        Date nowTime = new Date();
        // Calls within 500 ms of the last run are dropped. For example, with the last run at 1000,
        // a call at 1500 is skipped and one at 1501 runs. The initial 0 lets the first call
        // through.
        if ((nowTime.getTime() - lastRefreshTime) <= REFRESH_INTERVAL_MS) return;
        lastRefreshTime = nowTime.getTime();
        // The timestamp advances even when there is no refresh action.
        if (refreshAction != null) refreshAction.run();
    }
}
