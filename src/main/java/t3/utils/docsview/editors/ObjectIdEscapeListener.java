/*
 * Closes the converter's tooltip on Escape while it is visible. Setting doit to false consumes
 * that Escape, so it does not also perform the normal escape traversal.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ObjectIdEscapeListener implements TraverseListener {
	final ObjectIdConverter editor;

	ObjectIdEscapeListener(ObjectIdConverter editor) {
		this.editor = editor;
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE && null != editor.tooltip) {
			if (editor.tooltip.getVisible()) {
				e.doit = false;
				editor.deactivate();
			}
		}
	}
}
