package t3.utils.ad.tabfolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

import t3.utils.gui.CloseVetoable;

/**
 * Tab that can be moved between folders by being replaced with a new tab that inherits its
 * control, listeners and callbacks.
 */
public class ClosableTab extends CTabItem implements CloseVetoable {

    private static int instanceCount = 0;

    /**
     * Serial numbers are used only in toString and are never reused.
     */
    private final int serial = instanceCount++;

    protected boolean draggable = true;

    /**
     * Group which owns this tab.
     */
    protected final DockAreaRegistry group;
    /**
     * Raw lists holding TabDisposeListenerFactory, TabListenerFactory and TabItemPairConsumer
     * respectively, as cast where they are used.
     */
    protected List disposeHooks = new ArrayList<>();
    protected List listenerFactories = new ArrayList<>();
    protected List moveCallbacks = new ArrayList<>();

    /**
     * True until the tab is moved to another tab item
     */
    protected boolean ownsControl = true;

    /**
     * True if the tab is allowed to be renamed.
     */
    protected boolean renamable = true;

    protected Color tabBackground = null;

    /**
     * Create a new renamable tab
     */
    public ClosableTab(DragTabFolder parent, int style, int index) {
        this(parent, style, index, true);
    }

    /**
     * Create a new tab & install listener
     */
    public ClosableTab(DragTabFolder parent, int style, int index, boolean renamable) {
        super(parent, style, index);
        this.renamable = renamable;
        this.group = parent.host;
        // This calls super directly, because the overridden addDisposeListener would turn this
        // listener into a hook.
        super.addDisposeListener(this::handleDispose);
    }

    protected void handleDispose(DisposeEvent e) {
        // A tab replaced by moveTo has already given its control away. It skips both the hooks and
        // control disposal, so the moved control survives.
        if (ownsControl) {
            // Notify any user-added dispose listeners
            disposeHooks.forEach((Consumer<TabDisposeListenerFactory>)fn->((DisposeListener) fn.apply(this)).widgetDisposed(e));
            // Dispose the control in this tab if not already disposed
            Control ctrl = getControl();
            if (ctrl != null && !ctrl.isDisposed()) {
                ctrl.dispose();
            }
        }
    }

    /**
     * Move this Tab to the given folder, at the end
     */
    protected ClosableTab moveToEnd(DragTabFolder folder) {
        // Index equal to the item count appends the tab after the last one.
        return moveTo(folder, folder.getItemCount());
    }

    /**
     * Move this tab to the given index, in the given DragTabFolder.
     * Listeners and callbacks are carried over to the new tab, which replaces this one.
     */
    protected ClosableTab moveTo(DragTabFolder target, int index) {
        Control control = getControl();
        // The control is detached from this tab before reparenting, so disposing this tab later
        // leaves it alone.
        setControl(null);
        control.setParent(target);
        // A negative index appends the tab at the end of the target.
        ClosableTab newTab = new ClosableTab(target, getStyle(), (index < 0) ? target.getItemCount() : index, renamable);
        newTab.setDraggable(draggable);
        disposeHooks.forEach((Consumer<TabDisposeListenerFactory>)newTab::addDisposeHook);
        // Each factory is applied again, so the new tab gets fresh listeners on itself.
        listenerFactories.forEach((Consumer<TabListenerFactory>)newTab::addListenerFactory);
        moveCallbacks.forEach((Consumer<TabItemPairConsumer>)newTab::addMoveCallback);
        newTab.setControl(control);
        newTab.setShowClose(getShowClose());
        newTab.setText(getText());
        newTab.setToolTipText(getToolTipText());
        newTab.setTabBackground(getTabBackground());
        target.setSelection(newTab);
        target.getHost().lastActiveItem = newTab; // Mark the new tab as the last active one
        control.setVisible(true);
        // Callbacks receive the old and new tab while the old one is not yet disposed.
        moveCallbacks.forEach((Consumer<TabItemPairConsumer>)fn->fn.accept(this, newTab));
        // This must come before dispose so handleDispose treats the tab as no longer owning the
        // control.
        ownsControl = false;
        dispose();
        return newTab;
    }

    /**
     * Move this tab to the given index, in the same folder.
     * Listeners and callbacks are carried over to the new tab, which replaces this one.
     * @return the new tab
     */
    public ClosableTab moveToIndex(int index) {
        // Returns a new tab. This object is disposed, and callers must switch to the result.
        return moveTo(getFolder(), index);
    }

    /**
     * Control whether this tab can be dragged
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Return true iff this tab can be dragged
     */
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void dispose() {
        // The group is told after SWT disposal, whether the tab was closed or replaced by a move.
        super.dispose();
        group.onItemDisposed(this);
    }

    /**
     * Determine if this tab should be disposed.
     * Return true to allow the control to be closed, or false to prevent closing.
     *
     * @param confirm True if the user needs to be asked for permission
     */
    @Override
    public boolean confirmClose(boolean confirm) {
        // Let the control veto the close
        Control ctrl = getControl();
        // Controls that are not CloseVetoable never block the close.
        if (ctrl instanceof CloseVetoable
                && !((CloseVetoable) ctrl).confirmClose(confirm)) {
            return false;
        }
        // An allowed close disposes the tab immediately, and the method returns true afterwards.
        dispose();
        return true;
    }

    /**
     * Closes the tab; with the no-prompt option enabled the user is not asked first.
     */
    public void setOptionEnabled(boolean noPrompt) {
        confirmClose(!noPrompt);
    }

    public DragTabFolder getFolder() {
        return (DragTabFolder) super.getParent();
    }

    @Override
    public void addDisposeListener(DisposeListener listener) {
        // Listeners added this way become hooks, so they fire only when the tab is disposed while
        // still owning its control, and they carry over on moves.
        this.addDisposeHook((tab) -> listener);
    }

    /**
     * Add a function to the list of those called upon disposal. The returned DisposeListener is notified
     * when the tab is disposed while it still owns its control.
     */
    public void addDisposeHook(TabDisposeListenerFactory fn) {
        disposeHooks.add(fn);
    }

    @Override
    public void addListener(int eventType, Listener listener) {
        // Routed through a factory so the same listener is registered again on the replacement tab
        // after a move.
        this.addListenerFactory((tab) -> new Pair<>(Integer.valueOf(eventType), listener));
    }

    /**
     * Add an item to the list of listener factories.
     * The returned pair of eventType and Listener will be added to the super implementation.
     */
    public void addListenerFactory(TabListenerFactory factory) {
        listenerFactories.add(factory);
        // The factory is applied immediately. Its result must be a Pair of an event type and a
        // Listener.
        Pair<Integer, Listener> spec = (Pair<Integer, Listener>) factory.apply(this);
        super.addListener(spec.getFirst(), spec.getSecond());
    }

    /**
     * Add a callback that receives this tab and its replacement when the tab is moved.
     */
    public void addMoveCallback(TabItemPairConsumer callback) {
        moveCallbacks.add(callback);
    }

    @Override
    public String toString() {
        return "DTI." + serial;
    }

    /**
     * Set the background color of this tab and redraw its folder.
     */
    public void setTabBackground(Color color) {
        // The folder paints the tab, so the whole folder is redrawn to show the new color.
        tabBackground=color;
        ((CTabFolder)getParent()).redraw();
    }

    /**
     * Return the background color of this tab.
     *
     * @return background color
     */
    public Color getTabBackground() {
        return tabBackground;
    }

    /**
     * Returns true if this item can be renamed.
     *
     * @return true if this item can be renamed, false otherwise
     */
    public boolean isRenamable() {
        return renamable;
    }

    // For CTabItem.
    @Override
    public CTabFolder getParent() {
        // Returns the DragTabFolder, the same object as getFolder().
        return getFolder();
    }
}
