/*
 * Composite that shows a license status: an icon, a message link whose anchors open in the default
 * program, and a button that opens the details dialog. setLicense stores the current license and
 * decides whether the button is shown; the dialog later reads that stored license. Controls are
 * added in two-column grid order, with the icon and message on the first row and a spacer and the
 * button on the second.
 */
package t3.dataman.license.ui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.License;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class LicenseStatusPanel extends Composite {
    private final Button detailsButton;
    private Label iconLabel;
    private Link messageLink;

    /**
     * The details button is shown only for a non-null license that is neither none nor trial.
     */
    public void setLicense(License newLicense) {
        this.license = Optional.ofNullable(newLicense);
        if (newLicense != null) {
            detailsButton.setVisible(!(newLicense.isNone() || newLicense.isTrial()));
        } else {
            detailsButton.setVisible(false);
        }
    }

    public void setErrorMessage(String message) {
        // The message goes through SwtUtils.linkify before reaching the Link, whose clicked
        // anchors LinkOpenListener launches.
        final String messageWithLinks = SwtUtils.linkify(message);
        messageLink.setText(messageWithLinks);
    }

    /**
     * Empty until setLicense is called; a null license is stored as empty.
     */
    Optional<License> license = Optional.empty();

    public LicenseStatusPanel(Composite parent) {
        super(parent, SWT.NULL);
        setLayout(LayoutBuilder.builder()
            .columns(2)
            .equalWidth(false)
            .margins(10, 10)
            .create()
        );
        setLayoutData(GridDataBuilder.builder()
            .alignment(SWT.FILL, SWT.FILL)
            .grab(true, true)
            .size(450, 250)
            .create()
        );

        iconLabel = new Label(this, SWT.NULL);
        iconLabel.setLayoutData(GridDataBuilder.builder()
            .alignment(SWT.LEFT, SWT.TOP)
            .grab(false, false)
            .create()
        );

        messageLink = new Link(this, SWT.WRAP);
        messageLink.setLayoutData(GridDataBuilder.builder()
            .alignment(SWT.LEFT, SWT.TOP)
            .grab(true, false)
            .create()
        );

        messageLink.addSelectionListener(new LinkOpenListener(this));

        // Spacer in the first column of the second row, so the button lines up under the message.
        new FixedWidthComposite2(this, this, SWT.NONE);

        detailsButton = new Button(this, SWT.NONE);
        detailsButton.setText("View License Details...");
        detailsButton.setLayoutData(GridDataBuilder.builder()
            .alignment(SWT.LEFT, SWT.TOP)
            .indent(0, 30)
            .create()
        );
        detailsButton.addSelectionListener(new DetailsButtonListener(this));
        // Stays hidden until setLicense receives a license that has details to show.
        detailsButton.setVisible(false);
    }

    /**
     * Opens a new details dialog, which calls license.get(); from the button this happens only
     * while a license is stored.
     */
    final void showDetailsDialog(Shell shell) {
        new LicenseDetailsDialog(this, shell)
            .open();
    }

    void showErrorIcon() {
        iconLabel.setImage(ImageCache.getImage("/t3/utils/fi/32x32/cross.png"));
    }

    void showExpiredIcon() {
        iconLabel.setImage(ImageCache.getImage("/t3/utils/fc/32x32/clock_red.png"));
    }
}
