package t3.dataman.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.gui.wizard.BaseWizard;

class WizardDelegate extends BaseWizard {

   /** The outer wizard meat. */
   final WizardFlow flow;

   /**
    * Constructor.
    * 
    * @param flow The unique, non-null flow which this wizard should manage.
    */
   WizardDelegate(WizardFlow flow) {
      this.flow = flow;
   }

   @Override
   public void addPages() {
      // Every node is registered up front, though only those reached by resolution are ever shown.
      flow.pageNodes.values().forEach(this::addBasePage);
   }

   @Override
   public IWizardPage getStartingPage() {
      return flow.pageNodes.get(flow.history.get(0));
   }

   @Override
   public String getWindowTitle() {
      return flow.title;
   }

   @Override
   public boolean canFinish() {
      // look for a terminal page
      PageState s = flow.currentTerminalState();
      if (s == null) {
         // nothing found
         return false;
      }

      // we only care about terminal states
      if (!s.isTerminal()) {
         return false;
      }

      // yes!
      return true;
   }

   @Override
   public boolean performFinish() {
      // look for a terminal page
      PageState s = flow.currentTerminalState();
      if (s == null) {
         // nothing found
         return false;
      }

      // we only care about terminal states
      if (!s.isTerminal()) {
         return false;
      }

      // take note and finish now
      flow.finalState = (Enum<? extends PageState>) s;
      WizardPageNode n = flow.pageNodes.get(flow.history.get(0));
      // The final model is the top node's own copy; the page writes its last inputs into it before
      // the wizard closes.
      flow.finalModel = n.model;
      
      // give the page one last chance to put the final information into the model object
      n.page.loadModel(flow.finalModel);

      return true;
   }
}
