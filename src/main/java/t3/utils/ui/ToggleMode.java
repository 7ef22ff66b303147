/*
 * Two ways a tri-state checkbox advances on each click.
 */
package t3.utils.ui;

import app.utils.TriState;

public enum ToggleMode {

    Gmail,
    Cycle;

    /**
     * Gmail goes from FALSE to TRUE and from MIDDLE or TRUE to FALSE, so clicking never reaches
     * MIDDLE. Cycle goes FALSE, MIDDLE, TRUE and back to FALSE. A null state becomes FALSE in both
     * modes.
     */
    TriState next(TriState state) {
        if(this == ToggleMode.Gmail) {
            if (state == TriState.FALSE) {
                return TriState.TRUE;
            }
            else if (state == TriState.MIDDLE) {
                return TriState.FALSE;
            }
            else {
                return TriState.FALSE;
            }
        }
        else if (this == ToggleMode.Cycle){
            if (state == TriState.FALSE) {
                return TriState.MIDDLE;
            }
            else if (state == TriState.MIDDLE) {
                return TriState.TRUE;
            }
            else {
                return TriState.FALSE;
            }
        }
        return TriState.FALSE;
    }
}
