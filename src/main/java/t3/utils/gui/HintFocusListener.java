package t3.utils.gui;

import java.util.Optional;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Handles focus events by:
 * - Showing the provided text by the user on focus
 * - Showing the hint text on loss of focus if not input is provided.
 */
class HintFocusListener implements FocusListener {
    final HintTextField owner;

    HintFocusListener(HintTextField owner) {
        this.owner = owner;
    }

    /**
     * Replaces the hint with an empty user text, so the hint disappears and typing is recorded.
     */
    @Override
    public void focusGained(FocusEvent e) {
        // Uninitialized? Reset input
        if (!owner.getUserText().isPresent())
            owner.showText(Optional.of(""));
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Both no user text and an empty string bring back the hint; whitespace-only input is
        // kept.
        if (((String) this.owner.getUserText().orElse("")).isEmpty())
            owner.reset();
    }
}
