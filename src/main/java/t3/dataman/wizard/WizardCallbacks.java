package t3.dataman.wizard;

/**
 * Callbacks a page can use to signal something to the wizard.
 */
public interface WizardCallbacks {

   /**
    * Something happened which should trigger a refresh of wizard buttons etc.
    */
   void refresh();

   /**
    * User wants to advance. Finishes the wizard if a terminal state has been reached, otherwise moves to the next page.
    */
   void onNext();

   /**
    * User wants to cancel the wizard.
    */
   void onCancel();
}
