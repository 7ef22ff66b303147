/*
 * Each selection appends two fixed sample lines to the end of the editor's text widget, after any
 * existing text; repeated selections append them again.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class InsertSampleTextListener extends SelectionAdapter {
	
	final CodeEditor owner;
	
	InsertSampleTextListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {

		owner.getViewer().getTextWidget().append(
				  new String(new char[] {})+"first line\n"
				+ new String(new char[] {})+"second line\n"
		);
	}
}
