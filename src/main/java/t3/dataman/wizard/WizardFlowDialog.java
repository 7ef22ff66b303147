package t3.dataman.wizard;

import t3.utils.gui.wizard.BaseWizardDialog;
import t3.utils.ui.SwtUtils;

class WizardFlowDialog extends BaseWizardDialog {

   /** Wizard config. */
   final WizardFlow flow;

   /**
    * Constructor.
    */
   public WizardFlowDialog(WizardFlow flow, WizardDelegate delegate, int width, int height) {
      // Opened with no parent shell.
      super(null, delegate);
      this.flow = flow;

      // The given size is scaled for the display before being applied.
      setPageSize(SwtUtils.scaleX(width), SwtUtils.scaleY(height));
   }

   /**
    * Be able to trigger a "Next" navigation. This is bridged to {@link WizardCallbacks}.
    */
   public void goNext() {
      // Goes through the dialog's own handler, so moving on from code takes the same path as
      // pressing Next.
      nextPressed();
   }

   /**
    * Be able to trigger an "Finish" navigation. This is bridged to {@link WizardCallbacks}.
    */
   public void goFinish() {
      // Likewise for Finish, so finishing from code runs the same steps as the button.
      finishPressed();
   }

   /**
    * Be able to trigger a "Cancel" action. This is bridged to {@link WizardCallbacks}.
    */
   public void goCancel() {
      cancelPressed();
   }
}
