/*
 * Opens the content assist proposal list in the owner's source viewer each time the widget it
 * listens to is selected.
 */
package t3.utils.editor;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContentAssistListener extends SelectionAdapter {
    final CodeEditor owner;

    ContentAssistListener(CodeEditor editor) {
	owner = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	SourceViewer viewer = owner.getViewer();
	// The viewer is asked first, so the selection does nothing when the viewer reports the
	// operation unavailable.
	if (viewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS))
	    viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
    }
}
