/*
 * Passes the extra information of the completion proposal currently highlighted in a
 * content-assist popup to the help view held by a SourceEditorConfiguration, and sets the
 * assistant's status line to match.
 */
package t3.utils.editor;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

class CompletionHelpListener implements ICompletionListener
{
   final SourceEditorConfiguration sourceConfiguration;
   final ContentAssistant assistant;

   CompletionHelpListener(SourceEditorConfiguration sourceConfiguration, ContentAssistant assistant)
   {
      this.sourceConfiguration = sourceConfiguration;
      this.assistant = assistant;
   }

   public void assistSessionStarted(ContentAssistEvent event)
   {
   }

   public void assistSessionEnded(ContentAssistEvent event)
   {
   }

   public void selectionChanged(ICompletionProposal proposal, boolean smartToggle)
   {
      // Without a help view there is nowhere to stage the text, so the status line is also left as
      // it is.
      if (sourceConfiguration.helpView == null)
         return;

      // Clearing both when there is no proposal or no extra info keeps an earlier proposal's hint
      // from lingering.
      if (proposal == null || proposal.getAdditionalProposalInfo() == null)
      {
         sourceConfiguration.helpView.setPendingText(null);
         assistant.setStatusMessage("");
      }
      else
      {
         sourceConfiguration.helpView.setPendingText(proposal.getAdditionalProposalInfo());
         assistant.setStatusMessage("Press F1 to view help");
      }
   }
}
