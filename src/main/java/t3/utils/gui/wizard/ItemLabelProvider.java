/*
 * Labels items in both lists of a DualListWizardPage, taking text from each element's toString and
 * the image from the page.
 */
package t3.utils.gui.wizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

// Label Provider
class ItemLabelProvider extends ColumnLabelProvider {
    final DualListWizardPage page;

    ItemLabelProvider(DualListWizardPage page) {
        this.page = page;
    }

    @Override
    public String getText(Object element) {
        // A null element shows as empty text instead of failing in toString.
        return element != null ? element.toString() : "";
    }

    @Override
    public Image getImage(Object element) {
        return page.getItemImage();
    }
}
