/*
 * Extends the JFace combo cell editor so that picking an item commits the value at once.
 * Activation hooks a selection listener onto whichever combo widget backs the cell, then schedules
 * either opening the drop-down list or focusing the field.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Combo box cell editor that applies the value as soon as an item is selected.
 */
class ComboCellEditor extends ComboBoxCellEditor {	
				
	public ComboCellEditor(Composite parent, String[] comboArray, int selection) {
		super(parent, comboArray, selection);
	}

	public void activate() {
		// No-op defaults keep both scheduled actions valid when the control is neither a Combo nor
		// a CCombo.
		Runnable activateListAction = () -> {
			;
		};
		Runnable setFocusAction = () -> {
			;
		};		
		// Each activation creates a new listener and adds it to the control.
		CellEditorApplyListener applyListener = new CellEditorApplyListener(this);
		Control cellControl = getControl();
		if (cellControl instanceof Combo) {
			Combo c = (Combo)cellControl;
			c.addSelectionListener(applyListener);
			activateListAction = () -> {
				c.setListVisible(true);
			};
			setFocusAction = () -> {
				c.setFocus();
			};
		} else if (cellControl instanceof CCombo) {
			CCombo c = (CCombo)cellControl;
			c.addSelectionListener(applyListener);
			activateListAction = () -> {
				c.setListVisible(true);
			};
			setFocusAction = () -> {
				c.setFocus();
			};
		}
		// Read-only combos get their list opened and editable ones get focus; asyncExec runs this
		// after the current event finishes.
		if ((getStyle() & SWT.READ_ONLY) == SWT.READ_ONLY) {
			Display.getCurrent().asyncExec(activateListAction);
		} else {
			Display.getCurrent().asyncExec(setFocusAction);
		}		 
	} 

	// Widened to this package so the selection listener can apply the value.
	@Override
	protected void fireApplyEditorValue() {
		super.fireApplyEditorValue();
	}
}
