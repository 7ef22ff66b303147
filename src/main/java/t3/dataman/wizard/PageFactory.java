package t3.dataman.wizard;

import org.eclipse.swt.widgets.Composite;

/**
 * Factory that generates the actual UI of a page.
 */
@FunctionalInterface
public interface PageFactory {

   /**
    * Creates the content of a page.
    * 
    * @param context the wizard context
    * @param parent the parent composite for layouting
    * @param c      callbacks of the actual wizard
    */
   PageContent createPage(Object context, Composite parent, WizardCallbacks c);
}
