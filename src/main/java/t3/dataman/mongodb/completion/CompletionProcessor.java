/*
 * Connects the JFace content assistant to a shell engine: both compute methods pass the viewer's
 * full widget text and the caret offset to the engine and return what it produces. Which
 * characters open assistance automatically depends on an app setting that is read on every call,
 * and when it is off no character triggers. Exceptions from the engine are logged and turn into
 * empty arrays, so the editor always receives a non-null result.
 */
package t3.dataman.mongodb.completion;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;
import t3.utils.intellishell.session.ShellHolder;

public class CompletionProcessor implements IContentAssistProcessor {

   private final ShellHolder engine;

   /**
    * With the setting on, typing '.' or '[' opens the proposal list automatically.
    */
   private static final char[] PROPOSAL_TRIGGERS = new char[] { '.', '[' };
   /**
    * Empty, so context information never auto-activates, even with the setting on.
    */
   private static final char[] CONTEXT_TRIGGERS = new char[] {};
   private static final char[] NO_TRIGGERS = new char[] {};

   /**
    * Constructor.
    */
   public CompletionProcessor(ShellHolder engine) {
      this.engine = engine;
   }

   /**
    * Check the auto-activation preference
    *
    * @return indicates if completion pops up on its own while typing
    */
   protected boolean isAssistEnabled() {
      // Checked on each query, so a preference change applies without recreating the processor.
      return AppSettings.getInstance().getIntelliShell().isToolbarVisible();
   }

   /** {@inheritDoc} */
   @Override
   public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {

      // Empty default so that a failing engine call still hands the assistant a non-null array.
      ICompletionProposal[] result = new ICompletionProposal[0];

      try {
         // The entire widget text goes to the engine, and documentOffset is passed along
         // unchanged.
         String text = viewer.getTextWidget().getText();
         result = engine.computeProposals(text, documentOffset);

      } catch (Exception ex) {
         Logger.error(ex, "Failed to compute completion proposals");
      }

      return result;
   }

   @Override
   public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {

      IContextInformation[] result = new IContextInformation[0];

      try {
         String text = viewer.getTextWidget().getText();
         result = engine.computeInformation(text, documentOffset);
      } catch (Exception ex) {
         Logger.error(ex, "Failed to compute context informations");
      }

      return result;
   }

   @Override
   public char[] getCompletionProposalAutoActivationCharacters() {
      // With the setting off this returns NO_TRIGGERS, so proposals appear only when requested
      // explicitly.
      return isAssistEnabled() ? PROPOSAL_TRIGGERS : NO_TRIGGERS;
   }

   @Override
   public char[] getContextInformationAutoActivationCharacters() {
      return isAssistEnabled() ? CONTEXT_TRIGGERS : NO_TRIGGERS;
   }

   @Override
   public String getErrorMessage() {
      // currently we have no 'error' message
      return null;
   }

   @Override
   public IContextInformationValidator getContextInformationValidator() {
      return null;
   }

}
