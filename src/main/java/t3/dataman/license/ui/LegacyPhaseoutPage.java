/*
 * Wizard page for users whose non-commercial license has reached its last supported release. It
 * explains the change, offers three upgrade buttons that open purchase pages, and asks for a
 * checkbox acknowledgement. The notice text and purchase links depend on context.licenseLimits:
 * GROUP_A gets one set and every other group gets the other. GROUP_B alone also gets a re-apply
 * link. Toggling the checkbox refreshes the wizard, and the checkbox state moves to and from
 * LicenseFormState.validated through loadModel and updateModel.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.license.LicenseGroup;
import t3.dataman.wizard.PageContent;
import t3.dataman.wizard.WizardCallbacks;
import app.utils.ExternalLink;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class LegacyPhaseoutPage implements PageContent {
    private final LicenseInfo context;
    /**
     * Package-visible so RefreshSelectionListener can call refresh on it.
     */
    final WizardCallbacks refresher;
    /**
     * Set in createControl; loadState and saveState skip it while it is null or disposed.
     */
    private Button acknowledgeButton;

    public LegacyPhaseoutPage(LicenseInfo context, Composite parent, WizardCallbacks refresher) {
        this.context = context;
        this.refresher = refresher;
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "Thank you for being a long-time Studio 3T user";
    }

    /**
     * Pushes state.validated into the checkbox only while the checkbox still exists.
     */
    public void loadState(LicenseFormState state) {
        if (!SwtUtils.isNullOrDisposed(acknowledgeButton)) {
            acknowledgeButton.setSelection(state.validated);
        }
    }

    /**
     * If the checkbox is gone, state.validated keeps its previous value.
     */
    public void saveState(LicenseFormState state) {
        if (!SwtUtils.isNullOrDisposed(acknowledgeButton)) {
            state.validated = acknowledgeButton.getSelection();
        }
    }

    private void createControl(Composite parent) {
        final Composite body = new Composite(parent, SWT.NONE);
        // Single-column body; the 650 width hint sets the width at which the wrapping notice and
        // checkbox are laid out.
        body.setLayout(LayoutBuilder.builder()
                .columns(1)
                .equalWidth(false)
                .spacing(5, 5)
                .margins(15, 0)
                .create()
        );
        body.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.FILL)
                .hint(650, SWT.DEFAULT)
                .grab(true, true)
                .create()
        );

        final Label label = new Label(body, SWT.WRAP);
        label.setLayoutData(labelLayout()
                .create()
        );
        label.setText(
                buildNoticeText()
        );

        new Link(body, SWT.WRAP).setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .span(2, 1)
                .indent(0, 0)
                .grab(true, false)
                .create()
        );

        {
            // Two-column grid: each addUpgradeOption call adds a button and then its description,
            // so each option takes exactly one row.
            final Composite upgradePanel = new Composite(body, SWT.NONE);
            upgradePanel.setLayout(LayoutBuilder.builder()
                    .columns(2)
                    .spacing(5, 15)
                    .create()
            );
            upgradePanel.setLayoutData(GridDataBuilder.filledBuilder()
                    .alignment(SWT.FILL, SWT.FILL)
                    .create()
            );

            // Each action looks up its purchase URL only when pressed, from licenseLimits at that
            // moment, and opens it with the platform's default program.
            addUpgradeOption(upgradePanel,
                "Upgrade to Core",
                "For only $12 per user per month, enjoy unlimited MongoDB connections, Visual Query Builder, IntelliShell, " +
                    "Aggregation Editor, Import/Export, and more.",
                () -> Program.launch(coreBuyLink().getUrl()));

            addUpgradeOption(upgradePanel,
                "Upgrade to Pro",
                "For only $25 per user per month, enjoy all Core features, plus SQL Query, Query Code, SQL Import/Export," +
                    " Schema Explorer, Data Compare && Sync, and more.",
                () -> Program.launch(proBuyLink().getUrl()));

            addUpgradeOption(upgradePanel,
                "Upgrade to Enterprise",
                "For only $50 per user per month, enjoy all Pro features, plus Import from Oracle, LDAP and " +
                    "Kerberos Authentication, Enterprise Installer and License Management, Priority Support, and more.",
                () -> Program.launch(enterpriseBuyLink().getUrl()));
        }

        // Only GROUP_B users see the link to re-apply for the renewable non-commercial license.
        if (context.licenseLimits == LicenseGroup.GROUP_B) {
            final Link replyToAcknowledgedPhaseout = new Link(body, SWT.WRAP);
            replyToAcknowledgedPhaseout.setLayoutData(labelLayout()
                    .indent(0, 20)
                    .create()
            );
            replyToAcknowledgedPhaseout.setText(
                "If your project is still genuinely non-commercial, then please re-apply for the " +
                "new Studio 3T non-commercial license <a href=\"" +
                ExternalLink.LEGACY_NONCOMM_PHASEOUT_DISCOUNT.getUrl() +
                "\">here</a>, which is renewable for six months.");

            SwtUtils.markExited(replyToAcknowledgedPhaseout);
        }

        // The checkbox text names the full version from context.context.toFullString(), the same
        // string buildNoticeText uses.
        acknowledgeButton = new Button(body, SWT.CHECK | SWT.WRAP);
        acknowledgeButton.setText(
            "I have read and understood that my non-commercial license is only valid for 30 " +
            "days with Studio 3T " + context.context.toFullString() +
            " and will no longer be compatible with subsequent releases.");

        final Font boldFont;
        {
            // Builds a bold copy of the body font from its first FontData entry; if the font
            // reports no entries, the checkbox keeps its default font.
            final FontData[] compositeFontData = body.getFont().getFontData();
            if (compositeFontData.length > 0) {
                final FontData boldData = compositeFontData[0];

                boldFont = new Font(
                    Display.getDefault(),
                    boldData.getName(),
                    boldData.getHeight(),
                    SWT.BOLD);

                acknowledgeButton.setFont(boldFont);

                // SWT fonts are native resources that are not freed along with the widgets that
                // use them, so the bold font is disposed together with the parent.
                parent.addDisposeListener(event -> {
                    if (!boldFont.isDisposed()) {
                        boldFont.dispose();
                    }
                });
            }
        }

        acknowledgeButton.setLayoutData(labelLayout()
            .indent(0, 20)
            .create()
        );

        acknowledgeButton.addSelectionListener(new RefreshSelectionListener(this));
    }

    /**
     * Returns a fresh builder on each call, so one caller's added indent does not affect the
     * others. The 400 width hint gives wrapping controls a width to wrap at.
     */
    private static GridDataBuilder labelLayout() {
        return GridDataBuilder.builder()
            .alignment(SWT.FILL, SWT.CENTER)
            .hint(400, SWT.DEFAULT)
            .grab(true, false);
    }

    /**
     * Adds one row to the two-column upgrade panel: a top-aligned button that runs action on each
     * press, then a wrapping description indented by 20.
     */
    private void addUpgradeOption(Composite upgradePanel, String buttonText, String labelText, Runnable action) {
        final Button upgradeButton = new Button(upgradePanel, SWT.NONE);
        upgradeButton.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.TOP)
                .grab(false, false)
                .create()
        );
        upgradeButton.setText(buttonText);

        upgradeButton.addSelectionListener(new RunnableSelectionListener(this, action));

        final Link descriptionLabel = new Link(upgradePanel, SWT.WRAP);
        descriptionLabel.setLayoutData(GridDataBuilder.builder()
                .alignment(SWT.FILL, SWT.CENTER)
                .hint(400, SWT.DEFAULT)
                .indent(20, 0)
                .grab(true, false)
                .create()
        );
        descriptionLabel.setText(labelText);
        SwtUtils.markExited(descriptionLabel);
    }

    /**
     * GROUP_A gets a short notice; every other group, GROUP_B included, gets a longer one that
     * asks about the project. Both name the version from context.context.toFullString().
     */
    private String buildNoticeText() {
        final String versionString = context.context.toFullString();

        if (context.licenseLimits == LicenseGroup.GROUP_A) {
            return "Your non-commercial license has now reached its last supported update, Studio 3T " + versionString + ", which you can only use for the next 30 days.\n" +
                   "\n"+
                   "To get access to all the new features, performance improvements, and bug fixes in any future Studio 3T version, upgrade to a commercial license today:";

        } else {
            return "Your non-commercial license has reached its last supported update, Studio 3T " + versionString + ", which you can only use for the next 30 days.\n" +
                   "\n" +
                   "Since you've received your non-commercial license, we've rolled out multiple new features and improved our core functionalities on a fortnightly basis: we’ve released 24 updates over the last 12 months alone.\n" +
                   "\n" +
                   "Now it’s time for us to ask how your non-commercial project is going.\n" +
                   "\n" +
                   "If your project has taken off and you'd like to access future Studio 3T versions, then we ask you to help us develop Studio 3T by upgrading to a commercial license:";
        }
    }

    /**
     * GROUP_A maps to the _A purchase link and every other group to the _B link; proBuyLink and
     * enterpriseBuyLink follow the same rule.
     */
    private ExternalLink coreBuyLink() {
        switch (context.licenseLimits) {
            case GROUP_A:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_CORE_A;

            default:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_CORE_B;
        }
    }

    private ExternalLink proBuyLink() {
        switch (context.licenseLimits) {
            case GROUP_A:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_PRO_A;

            default:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_PRO_B;
        }
    }

    private ExternalLink enterpriseBuyLink() {
        switch (context.licenseLimits) {
            case GROUP_A:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_ENTERPRISE_A;

            default:
                return ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_ENTERPRISE_B;
        }
    }

    /**
     * Copies the checkbox state into the given form state by calling saveState; the cast throws if
     * the argument is not a LicenseFormState.
     */
    @Override
    public void loadModel(Serializable formState) {
        saveState((LicenseFormState) formState);
    }

    /**
     * Sets the checkbox from the given form state by calling loadState.
     */
    @Override
    public void updateModel(Serializable formState) {
        loadState((LicenseFormState) formState);
    }
}
