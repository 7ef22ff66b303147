package t3.utils.gui;

import com.google.common.primitives.Ints;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

/**
 * A strategy used to bind the edit activation
 */
public class ActivationStrategy extends ColumnViewerEditorActivationStrategy
{
    /** True if mouse activation permitted */
    protected boolean mouseActivation = true;

    /** True if a selection event (type 4) activates the editor */
    protected boolean activateOnSelected = true;

    /** True if a mouse-down event (type 5) activates the editor */
    protected boolean activateOnMouseDown = true;

    /** The set of keys to active on */
    protected Set activationKeys = new HashSet<>();

    /**
     * Setup with the default editor activation (activate via F2 and Enter)
     * @param viewer the ColumnViewer
     */
    public ActivationStrategy(ColumnViewer viewer)
    {
        // By default F2 and Enter start editing.
        this(viewer, SWT.F2, SWT.CR);
    }

    /**
     * Creates an instance
     * @param viewer the ColumnViewer
     * @param keyActivationCodes the key activations (always active)
     */
    public ActivationStrategy(ColumnViewer viewer, int... keyActivationCodes)
    {
        // Every activation flag is on.
        this(viewer, true, true, keyActivationCodes);
    }

    /**
     * @param viewer the ColumnViewer
     * @param enableEditorActivationOnSelectionChanges whether mouse activation is permitted
     * @param keyActivationCodes the key activations
     */
    public ActivationStrategy(ColumnViewer viewer, boolean enableEditorActivationOnSelectionChanges,
                              boolean enableEditorActivationOnMouseDown, int... keyActivationCodes)
    {
        this(viewer, enableEditorActivationOnSelectionChanges, enableEditorActivationOnMouseDown, true, keyActivationCodes);
    }

    /**
     * The second flag sets mouseActivation (type 3), the third sets activateOnMouseDown and the fourth
     * sets activateOnSelected.
     */
    public ActivationStrategy(ColumnViewer viewer, boolean enableEditorActivationOnSelectionChanges,
                              boolean enableEditorActivationOnMouseDown, boolean enableEditorActivationOnSelected,
                              int... activations)
    {
        super(viewer);
        this.mouseActivation = enableEditorActivationOnSelectionChanges;
        this.activateOnMouseDown = enableEditorActivationOnMouseDown;
        this.activateOnSelected = enableEditorActivationOnSelected;
        // Duplicate codes collapse in the set. With no codes, type 1 events never activate.
        Ints.asList(activations).forEach(activationKeys::add);
    }

    @Override
    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event)
    {
        // Type 3 skips the single-selection check and activates unless it is a mouse event with
        // button 3.
        if (mouseActivation && (event.eventType == 3))
        {
            EventObject evtObj = event.sourceEvent;

            // Ignore right click
            return !(evtObj instanceof MouseEvent) || (((MouseEvent) evtObj).button != 3);
        }

        // Only activate when exactly one item is selected
        boolean oneActItemSelected = ((IStructuredSelection) getViewer().getSelection()).size() == 1;

        // Every other type needs exactly one selected item. For example, type 1 with F2 activates
        // when one row is selected and not when two are.
        return oneActItemSelected && ((activateOnSelected && (event.eventType == 4)) ||
                ((event.eventType == 1) && activationKeys.contains(event.keyCode)) ||
                (activateOnMouseDown && (event.eventType == 5))
        );
    }
}
