/*
 * Key listener for the JSON pane that maps shortcuts to listener calls. Most are gated by an
 * action state the pane builds afresh on each press. Setting doit to false keeps the text widget
 * from also handling a consumed key.
 */
package app.utils.docsview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyHandler extends KeyAdapter {
	final JsonPane owner;
	final DocsViewListener actions;

	KeyHandler(JsonPane owner, DocsViewListener actions) {
		this.owner = owner;
		this.actions = actions;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		DocsViewFeatures state = owner.createActionState();

		// CTRL + ALT + 1
		if ((e.keyCode == '1') && ((e.stateMask & SWT.MOD1) > 0) && ((e.stateMask & SWT.ALT) > 0)) {
			e.doit = false;
			// The three Ctrl+Alt shortcuts run whatever the action state is.
			actions.canEdit();

			// CTRL + ALT + 2
		} else if ((e.keyCode == '2') && ((e.stateMask & SWT.MOD1) > 0) && ((e.stateMask & SWT.ALT) > 0)) {
			e.doit = false;
			actions.canDelete();

			// CTRL + ALT + 3
		} else if ((e.keyCode == '3') && ((e.stateMask & SWT.MOD1) > 0) && ((e.stateMask & SWT.ALT) > 0)) {
			e.doit = false;
			actions.canPaste();

			// CTRL + J
		} else if (e.keyCode == 'j') {
			// Letter checks use lowercase key codes. Ctrl+J opens the JSON editor at the selection
			// only when editing is allowed and the selection touches one document.
			if (((e.stateMask & SWT.MOD1) > 0) && state.isEditJson()) {
				if (!owner.hasMultipleSelection()) {
					e.doit = false;
					owner.selectDocumentRange();
				}
			}

		} else if (e.keyCode == SWT.F3) {
			// F3 counts only with no modifier held.
			if (SWT.NONE == e.stateMask) {

				if (state.isViewJson()) {
					if (!owner.hasMultipleSelection()) {
						e.doit = false;
						actions.viewJson();
					}
				}
			}

			// CTRL + D (insert document; the sync view collapses all)
		} else if (e.keyCode == 'd') {
			if ((e.stateMask & SWT.MOD1) > 0) {

				if (state.isAddDoc()) {
					e.doit = false;
					actions.collapseAll();
				}
			}

			// CTRL + U
		} else if (e.keyCode == 'u') {
			if ((e.stateMask & SWT.MOD1) > 0) {

				if (state.isUpdateRemoveDialog()) {
					e.doit = false;
					actions.openUpdateDialog(false);
				}
			}

			// CTRL + V
		} else if (e.keyCode == 'v') {
			if ((e.stateMask & SWT.MOD1) > 0) {

				if (state.isPasteDocument()) {
					e.doit = false;
					actions.pasteCopiedDocuments();
				}
			}

			// F8
		} else if (e.keyCode == SWT.F8) {
			if (state.isPasteDocument()) {
				e.doit = false;
				actions.openRemoveDialog(false);
			}

			// DELETE
		} else if (e.keyCode == SWT.DEL) {
			// Delete is always consumed, even when neither removal is allowed, so the widget never
			// deletes text with this key.
			e.doit = false;

			if (owner.hasMultipleSelection()) {
				if (state.isRemoveMultiple()) {
					actions.dropSelectedIndexes();
				}
			} else if (state.isDeleteDoc()) {
				actions.deleteCurrentDocument();
			}

		} else if (e.keyCode == 'a' && ((e.stateMask & SWT.MOD1) > 0)) {
			// Ctrl+A is not consumed, so the widget still selects all; the listener is then told
			// that the selection changed.
			actions.selectionChanged();
		}
	}

}
