package t3.utils.gui;

/**
 * An element that can veto being closed.
 */
public interface CloseVetoable {

    /**
     * Asks whether this element may be closed.
     *
     * @param force
     *        whether the close is forced
     * @return true if closing may proceed
     */
    public boolean confirmClose(boolean force);
}
