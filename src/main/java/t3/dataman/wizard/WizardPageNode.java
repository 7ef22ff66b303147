package t3.dataman.wizard;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.wizard.BasePage;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Virtual page that simply forwards everything to the underlying real page following the current state of the wizard.
 */
class WizardPageNode extends BasePage {

   /** The page key. */
   final PageFactory pageKey;
   /** Model of this page (needed during page transitions). */
   public Serializable model = null;
   /** State belonging to the model. */
   public PageState state = null;
   /** The currently installed page. Is 'null' until the content is created. */
   public PageContent page = null;

   /** Reference to the wizard it belongs to. */
   final WizardFlow flow;

   /**
    * Constructor.
    */
   WizardPageNode(WizardFlow flow, PageFactory pageKey) {
      // The title is empty until content is created; getTitle then asks the page.
      super("");
      this.flow = flow;
      Preconditions.checkNotNull(pageKey);
      this.pageKey = pageKey;
   }

   @Override
   public void createContent(Composite parent) {
      // create the composite
      Composite c = new Composite(parent, SWT.NONE);
      c.setLayout(LayoutBuilder.builder().columns(1).create());
      c.setLayoutData(GridDataBuilder.builder().margins(4, 4).grab(true, true).create());

      // create the page
      page = pageKey.createPage(flow.context, c, flow.navigator);
      setTitle(page.getTitle());

      // show the page
      c.layout(true, true);
      setControl(c);
   }

   @Override
   public void setVisible(boolean visible) {
      if (page != null) {
         if (visible) {
            // Deferred so the page switch completes before history and model are updated; hiding
            // runs synchronously so the page writes back first.
            Display.getDefault().asyncExec(() -> flow.onPageShown(this));
         } else {
            flow.onPageHidden(this);
         }
      }
      super.setVisible(visible);
   }

   @Override
   public String getTitle() {
      return page != null ? page.getTitle() : super.getTitle();
   }

   @Override
   public boolean isPageComplete() {
      // Always complete; whether Next or Finish is possible depends on state resolution, not on
      // the page.
      return true;
   }

   @Override
   public IWizardPage getPreviousPage() {
      return flow.previousPage(this);
   }

   @Override
   public IWizardPage getNextPage() {
      return flow.nextPage(this);
   }

   @Override
   public String toString() {
      return pageKey + "";
   }
}
