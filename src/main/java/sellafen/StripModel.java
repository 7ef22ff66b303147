/*
 * Source of the strip's items and selection, with listener registration.
 */
package sellafen;

import java.util.List;
import java.util.Optional;

public interface StripModel {

    List getItems();

    Optional getSelected();

    void select(StripItem item);

    void addListener(StripListener listener);

    /**
     * Default cap on visible entries.
     */
    default int getMaxVisible() {
        return 6;
    }
}
