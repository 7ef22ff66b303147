/*
 * Keyboard shortcuts for the GridFS table: F3 views, F2 renames and Del deletes, while MOD1 with
 * C, E, O or S copies, edits, shows properties or saves. Each handled key clears doit; unhandled
 * keys go to handleTypedKey.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import app.utils.ArrayUtils;
import t3.utils.gridfs.model.SortField;

class TableKeyListener extends KeyAdapter {
    final GridFsView view;

    TableKeyListener(final GridFsView view) {
        this.view = view;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (e.keyCode == SWT.F3) {
            e.doit = false;
            view.viewSelected();
        } else if (e.keyCode == SWT.F2) {
            e.doit = false;
            view.renameSelected();
        } else if (e.keyCode == SWT.DEL) {
            e.doit = false;
            view.deleteSelected();
        } else if (e.keyCode == 'c' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            view.copySelected();
        } else if (e.keyCode == 'e' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            view.editSelected();
        } else if (e.keyCode == 'o' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            view.showSelectedProperties();
        } else if (e.keyCode == 's' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            view.saveSelected();
        } else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            // Enter edits only when the current column is METADATA and exactly one row is
            // selected; otherwise doit stays true and the key does not reach handleTypedKey.
            if (view.getCurrentColumn() == SortField.METADATA && ArrayUtils.isSingleElementArray(view.table.getSelection())) {
                e.doit = false;
                view.editSelected();
            }
        } else {
            view.handleTypedKey(e);
        }
    }
}
