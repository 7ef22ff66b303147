/*
 * Composite around one SWT check button that shows three states: unchecked for FALSE, checked and
 * grayed for MIDDLE, and checked for TRUE. Clicks go through ToggleSelectionListener, which
 * advances the state by the mode and notifies listeners. setState changes the state and the
 * display without notifying anyone. state, mode and listeners are package-private so that listener
 * can reach them.
 */
package t3.utils.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import app.utils.TriState;

public class TriStateCheckbox extends Composite {

    private Button checkbox;
    /**
     * Starts as FALSE in Gmail mode, so clicks alternate between unchecked and checked until the
     * mode changes.
     */
    TriState state = TriState.FALSE;
    ToggleMode mode = ToggleMode.Gmail;
    List<Consumer<TriState>> listeners = new ArrayList<>();

    public TriStateCheckbox(Composite parent) {
        super(parent, SWT.NONE);
        // Zero margins and spacing keep the composite as small as the button.
        setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(0, 0, 0, 0).margins(0, 0).numColumns(1).create());

        checkbox = new Button(this, SWT.CHECK);
        checkbox.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).create());
        checkbox.addSelectionListener(new ToggleSelectionListener(this));
        // Brings the button in line with the initial state.
        updateCheckbox();
    }

    public void addListener(Consumer<TriState> listener) {
        // Null listeners are ignored; a listener added twice is called twice.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * A null state matches no branch and leaves the button as it was.
     */
    final void updateCheckbox() {
        if (state == TriState.FALSE) {
            checkbox.setSelection(false);
            checkbox.setGrayed(false);
        }
        else if (state == TriState.MIDDLE) {
            checkbox.setSelection(true);
            checkbox.setGrayed(true);
        }
        else if (state == TriState.TRUE) {
            checkbox.setSelection(true);
            checkbox.setGrayed(false);
        }
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // The background is passed on so the button blends with the composite.
        checkbox.setBackground(color);
    }

    public TriState getState() {
        return state;
    }

    public void setState(TriState state) {
        this.state = state;
        // Listeners are not notified; only clicks notify them.
        updateCheckbox();
    }

    public ToggleMode getMode() {
        return mode;
    }

    public void setMode(ToggleMode mode) {
        // Takes effect from the next click and leaves the current state unchanged.
        this.mode = mode;
    }

    @Override
    public void setToolTipText(String string) {
        // The tooltip is set on the button only, which fills the composite.
        checkbox.setToolTipText(string);
    }
}
