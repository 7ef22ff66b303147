package t3.dataman.license.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.GridDataBuilder;

/**
 * A message dialog whose message may hold anchors, {@code <a href="...">...</a>}; clicking one
 * opens its target.
 */
public class MessageDialog2 extends MessageDialog {

    public MessageDialog2(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
            int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
    }

    /**
     * The image as usual, then the message as a link control instead of a label.
     */
    @Override
    protected Control createMessageArea(Composite composite) {
        Image image = getImage();
        if (image != null) {
            imageLabel = new org.eclipse.swt.widgets.Label(composite, SWT.NULL);
            // Transparent pixels of the image take the label's background.
            image.setBackground(imageLabel.getBackground());
            imageLabel.setImage(image);
            imageLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).create());
        }
        // A null message creates no link, leaving only the image.
        if (message != null) {
            Link link = new Link(composite, getMessageLabelStyle());
            link.setText(message);
            // e.text holds the href of the clicked anchor, or the anchor's text when it has no
            // href. Program.launch hands it to the system's handler.
            link.addListener(SWT.Selection, e -> Program.launch(e.text));
            // The width hint gives the message the standard minimum width, converted from dialog
            // units to pixels.
            link.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
                    .hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT).create());
        }
        // Returns the composite that was passed in, not the link.
        return composite;
    }

}
