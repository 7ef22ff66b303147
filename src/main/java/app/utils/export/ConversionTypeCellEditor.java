/*
 * A read-only combo cell editor. On each activation it adds a listener that commits and closes the
 * edit on the first selection, and it queues the opening of the drop-down list on the current
 * display.
 */
package app.utils.export;

import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class ConversionTypeCellEditor extends ComboBoxViewerCellEditor
{
    public ConversionTypeCellEditor(Composite parent)
    {
        super(parent, SWT.READ_ONLY);
    }

    @Override
    public void activate()
    {
        super.activate();
        // Defaults to a no-op, so asyncExec still gets a runnable when the control is neither a
        // Combo nor a CCombo.
        Runnable asyncSetup = () -> {};
        SelectionListener applyListener = new ApplyEditorListener(this);

        if(getControl() instanceof Combo)
        {
            Combo combo = (Combo)getControl();
            combo.addSelectionListener(applyListener);
            // The open is queued rather than run here, so it happens after activate and the
            // superclass setup have returned.
            asyncSetup = () -> combo.setListVisible(true);
        }
        else if(getControl() instanceof CCombo)
        {
            CCombo combo = (CCombo)getControl();
            combo.addSelectionListener(applyListener);
            asyncSetup = () -> combo.setListVisible(true);
        }

        // make sure the combo opens immediately, and apply edit as soon as a selection is made
        Display.getCurrent().asyncExec(asyncSetup);
    }

    // redeclared so that listeners in this package can call it
    @Override
    protected void fireApplyEditorValue()
    {
        super.fireApplyEditorValue();
    }
}
