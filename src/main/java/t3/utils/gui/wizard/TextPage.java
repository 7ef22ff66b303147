/*
 * Page that shows a read-only, scrollable text box filling the page, with its content fetched from
 * getContentText each time refresh runs.
 */
package t3.utils.gui.wizard;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;

public abstract class TextPage extends BasePage {
    protected Text text;

    protected TextPage(String name, PropertyStore propertyStore) {
        super(name, propertyStore);
    }

    protected abstract String getContentText();

    @Override
    protected void createContent(Composite parent) {
        this.text = new Text(
                parent,
                SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL
        );
        this.text.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .grab(true, true)
                        .create()
        );
        this.text.setEditable(false);
    }

    @Override
    public void refresh() {
        // A null content text shows as empty; the text is set only here, so the box stays blank
        // until the first refresh.
        this.text.setText(Strings.nullToEmpty(getContentText()));
        super.refresh();
    }
}
