/*
 * Closes the timestamp converter's tooltip on Escape while it is visible. Setting doit to false
 * consumes the key instead of performing the normal escape traversal.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TimestampEscapeListener implements TraverseListener {
	final TimestampConverter editor;

	TimestampEscapeListener(TimestampConverter editor) {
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
