/*
 * Turns off the editor tab's own key handling for the span of a content-assist session by setting
 * keyHandlingDisabled to true when the session starts and back to false when it ends.
 */
package t3.dataman.editor.listeners;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

class ContentAssistListener implements ICompletionListener {

    final ShellEditorTab owner;

    ContentAssistListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void assistSessionStarted(ContentAssistEvent event) {
        owner.keyHandlingDisabled = true;
    }

    @Override
    public void assistSessionEnded(ContentAssistEvent event) {
        owner.keyHandlingDisabled = false;
    }

    /**
     * A change of proposal needs no action; the empty body only satisfies ICompletionListener.
     */
    @Override
    public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
    }

}
