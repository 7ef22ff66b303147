package t3.utils.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

/**
 * A message dialog whose message may hold links ({@code <a href="...">...</a>}); a clicked link
 * opens in the system browser.
 */
public class LinkMessageDialog extends MessageDialog {

    public LinkMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
            int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                defaultIndex);
    }

    @Override
    protected Control createMessageArea(Composite composite) {
        // Only the image comes from MessageDialog; the message itself is shown as a Link below.
        String text = message;
        // With the field cleared, the superclass builds no message label, only the image.
        message = null;
        Control area = super.createMessageArea(composite);
        // The field is restored at once, so it holds the text again for any later use.
        message = text;
        if (text != null) {
            // The Link is added to the same composite after the image, so the grid places it in
            // the next cell.
            Link link = new Link(composite, getMessageLabelStyle());
            link.setText(SwtUtils.linkify(text));
            // A width hint of 300 dialog units makes long messages wrap instead of widening the
            // dialog.
            link.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
                    .hint(SwtUtils.unscaleX(convertHorizontalDLUsToPixels(300)), SWT.DEFAULT).create());
            SwtUtils.installLinkHandler(link);
        }
        return area;
    }
}
