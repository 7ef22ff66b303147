/*
 * Routes page callbacks to the owning WizardFlow and its dialog; a Next request finishes the
 * dialog instead once the flow resolves to a terminal state.
 */
package t3.dataman.wizard;

/**
 * Wizard callbacks redirector.
 */
class WizardNavigator implements WizardCallbacks {

   final WizardFlow flow;

   WizardNavigator(WizardFlow flow) {
      this.flow = flow;
   }

   @Override
   public void refresh() {
      flow.refresh();
   }

   @Override
   public void onNext() {
      // A null result means the top page has no model or no resolvable state, so this falls back
      // to Next.
      if (flow.currentTerminalState() != null && flow.currentTerminalState().isTerminal()) {
         flow.dialog.goFinish();
      } else {
         flow.dialog.goNext();
      }
   }

   @Override
   public void onCancel() {
      flow.dialog.goCancel();
   }
}
