/*
 * JFace message dialog that adds a clickable link below the usual message; clicking it opens the
 * URL through LinkSelectionListener, which reads this dialog's url field. The constructor hands
 * everything except owner and url straight to MessageDialog.
 */
package t3.dataman.actions;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * The message dialog that shows a clickable URL
 */
/*package*/class LinkMessageDialog extends MessageDialog {
    /*package*/ final AppWindow owner;
    /*package*/ final String url;

    /*package*/ LinkMessageDialog(AppWindow owner, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String url) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // createCustomArea is the MessageDialog hook for extra content; the link gets its own
        // composite that grabs horizontal space only.
        Composite linkComp = new Composite(parent, SWT.NONE);
        linkComp.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        linkComp.setLayout(LayoutBuilder.fillDefaults().create());

        final Link link = new Link(linkComp, SWT.NONE);
        // The url serves as both the link target and its visible text.
        link.setText("<a href=\"" + url + "\">" + url + "</a>");
        link.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, false).create());

        // The listener gets the dialog, not the url, and reads the field when clicked.
        link.addSelectionListener(new LinkSelectionListener(this));
        return linkComp;
    }
}
