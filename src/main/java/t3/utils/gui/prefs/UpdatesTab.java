/*
 * Builds the Online tab with update, background-download and welcome-page checkboxes, plus
 * telemetry controls for commercial users, each filled from the stored settings. The license type
 * chooses which update checkbox is created. AutoUpdateListener or NotifyUpdateListener then keeps
 * the indented background option enabled only while that checkbox is ticked. Limited editions and
 * administrator policies read through PolicyReader can disable a checkbox and force its tick. On
 * apply, validate writes back values only from controls that are still enabled, announces
 * telemetry changes, and never reports an error.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.utils.AppSupport;
import t3.utils.settings.AppSettings;
import t3.utils.policy.PolicyReader;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

class UpdatesTab implements SettingsTab {
    /**
     * Fixed at construction; decides which one of autoUpdateCheckbox and notifyCheckbox exists,
     * the other staying null.
     */
    private final LicenseType licenseType;
    /**
     * Package-visible so the update listeners can read the update checkbox and toggle
     * autoBackgroundCheckbox.
     */
    Button autoUpdateCheckbox;
    Button autoBackgroundCheckbox;
    Button notifyCheckbox;
    private Button welcomeCheckbox = null;
    private Button telemetryCheckbox;

    UpdatesTab(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    @Override
    public TabItem createTab(TabFolder parent) {
        TabItem tabItem = new TabItem(parent, SWT.NONE);
        tabItem.setText("Online");

        Composite composite = new Composite(parent, SWT.NONE);
        tabItem.setControl(composite);

        composite.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        // CommercialLicenseUser gets autoUpdateCheckbox; NonCommercialLicenseUser gets
        // notifyCheckbox.
        switch (licenseType) {
            case CommercialLicenseUser:
                // Auto update checkbox
                autoUpdateCheckbox = new Button(composite, SWT.CHECK);
                autoUpdateCheckbox.setText("Check for new updates");
                autoUpdateCheckbox.setToolTipText("When checked, we'll check for new releases of this tool periodically.");
                autoUpdateCheckbox.setSelection(AppSettings.getInstance().isCheckForUpdatesCommercial());

                autoUpdateCheckbox.addSelectionListener(new AutoUpdateListener(this));

                autoUpdateCheckbox.setLayoutData(GridDataBuilder.newBuilder()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .setSpan(1, 1)
                        .setGrab(false, false)
                        .create());

                // Restrictions are checked in priority order and only the first match applies: a
                // limited edition, then a DisableManualUpdate policy of true, then any
                // DisableAutomaticUpdates policy. Each disables the checkbox, so validate will not
                // save it.
                if (AppSupport.loadBuildInfo().isLimitedEdition()) {
                    autoUpdateCheckbox.setEnabled(false);
                    autoUpdateCheckbox.setSelection(false);

                    autoUpdateCheckbox.setText(autoUpdateCheckbox.getText() + " (not available in this edition)");
                } else if (Boolean.TRUE.equals(PolicyReader.readBoolean("DisableManualUpdate"))) {
                    autoUpdateCheckbox.setEnabled(false);
                    autoUpdateCheckbox.setSelection(false);

                    autoUpdateCheckbox.setText(autoUpdateCheckbox.getText() + " (Managed by Administrator)");
                } else if (PolicyReader.readBoolean("DisableAutomaticUpdates") != null) {
                    autoUpdateCheckbox.setEnabled(false);
                    // The policy value is inverted: DisableAutomaticUpdates true leaves the box
                    // unticked, false leaves it ticked.
                    autoUpdateCheckbox.setSelection(!PolicyReader.readBoolean("DisableAutomaticUpdates"));

                    autoUpdateCheckbox.setText(autoUpdateCheckbox.getText() + " (Managed by Administrator)");
                }

                break;
            case NonCommercialLicenseUser:
                notifyCheckbox = new Button(composite, SWT.CHECK);
                notifyCheckbox.setText("Notify me about new updates");
                notifyCheckbox.setToolTipText("When checked, we'll let you know about new releases of this tool.");
                // Non-commercial users see the notify setting backed by isCheckForUpdates.
                notifyCheckbox.setSelection(AppSettings.getInstance().isCheckForUpdates());

                notifyCheckbox.addSelectionListener(new NotifyUpdateListener(this));

                notifyCheckbox.setLayoutData(GridDataBuilder.newBuilder()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .setSpan(1, 1)
                        .setGrab(false, false)
                        .create());

                break;
        }

        // Disable automatic background updates checkbox
        autoBackgroundCheckbox = new Button(composite, SWT.CHECK);
        autoBackgroundCheckbox.setText("Disable automatic background updates");
        autoBackgroundCheckbox.setToolTipText("When checked, disables automatically downloading new updates in the background.");

        // Enabled only when this license's update checkbox is ticked. The && before each || tests
        // the license first, so the checkbox that is null for this license is never read; for a
        // commercial user, notifyCheckbox is skipped.
        autoBackgroundCheckbox.setEnabled(
                licenseType.equals(LicenseType.NonCommercialLicenseUser) && notifyCheckbox.getSelection()
                        || licenseType.equals(LicenseType.CommercialLicenseUser) && autoUpdateCheckbox.getSelection());
        // The stored tick is shown even when the box starts disabled.
        autoBackgroundCheckbox.setSelection(AppSettings.getInstance().isDisableBackgroundUpdater());

        autoBackgroundCheckbox.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.TOP)
                .setSpan(1, 1)
                .setGrab(false, false)
                .setIndents(SwtUtils.scaleX(20), 0)
                .create());

        // Limited editions override the above: the option is shown ticked but disabled, and
        // validate saves false for any disabled box.
        if (AppSupport.loadBuildInfo().isLimitedEdition()) {
            autoBackgroundCheckbox.setEnabled(false);
            autoBackgroundCheckbox.setSelection(true);

            autoBackgroundCheckbox.setText(autoBackgroundCheckbox.getText() + " (not available in this edition)");
        }

        // Welcome page checkbox
        welcomeCheckbox = new Button(composite, SWT.CHECK);
        welcomeCheckbox.setText("Show 'Welcome' page when " + AppSupport.getName() + " starts");
        welcomeCheckbox.setSelection(AppSettings.getInstance().isWelcomePageEnabled());
        welcomeCheckbox.setLayoutData(GridDataBuilder.newBuilder()
                .setAlignment(SWT.LEFT, SWT.TOP)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());

        // Telemetry controls exist only for commercial users; validate reads telemetryCheckbox
        // only in that case.
        if (LicenseType.CommercialLicenseUser.equals(licenseType)) {
            telemetryCheckbox = new Button(composite, SWT.CHECK);
            telemetryCheckbox.setText("Help improve " + AppSupport.getName() + " by contributing anonymous telemetry data");
            telemetryCheckbox.setToolTipText("When checked, we'll send completely anonymous telemetry data periodically to help improve "
                    + AppSupport.getName() + ".");
            telemetryCheckbox.setSelection(AppSettings.getInstance().isSendAnonymousTelemetryData());

            telemetryCheckbox.setLayoutData(GridDataBuilder.newBuilder()
                    .setAlignment(SWT.LEFT, SWT.TOP)
                    .setSpan(1, 1)
                    .setGrab(false, false)
                    .create());

            // An administrator policy fixes telemetry: the box is disabled and ticked only when
            // DisableTelemetry is false, so validate leaves the stored setting alone.
            if (PolicyReader.readBoolean("DisableTelemetry") != null) {
                telemetryCheckbox.setEnabled(false);
                telemetryCheckbox.setSelection(!PolicyReader.readBoolean("DisableTelemetry"));

                telemetryCheckbox.setText(telemetryCheckbox.getText() + " (Managed by Administrator)");
            }

            var descLabel = new Label(composite, SWT.WRAP);
            descLabel.setLayoutData(GridDataBuilder.newFilledBuilder()
                    .setGrab(true, false)
                    .setHints(300, -1)
                    .create());
            descLabel.setText(
                    "If you agree to contribute, " + AppSupport.getName() + " will securely send completely anonymous telemetry data about the high-level features that " +
                            "are used within the application back to Example Labs. The telemetry data is invaluable in helping us more deeply understand user needs and to prioritize new features and improvements in subsequent releases.\n\n" +
                            AppSupport.getName() + " is committed to protecting your privacy. We will never collect your name, address, or any other personal information. It's safe, secure and completely anonymous.\n\nWe welcome and greatly appreciate your contribution in helping make " + AppSupport.getName()
                            + " even better.");


            var learnMoreLink = new Link(composite, SWT.NONE);
            learnMoreLink.setText("<a>Learn more</a>");
            learnMoreLink.addSelectionListener(new LearnMoreListener(this));
        }

        return tabItem;
    }

    @Override
    public ApplyResult validate() {
        // Saved for both license types.
        AppSettings.getInstance().setWelcomePageEnabled(welcomeCheckbox.getSelection());

        switch (licenseType) {
            case CommercialLicenseUser:
                // When edition or policy has disabled the box, the stored update flags stay
                // unchanged.
                if (autoUpdateCheckbox.getEnabled()) {
                    AppSettings.getInstance().setCheckForUpdatesCommercial(autoUpdateCheckbox.getSelection());

                    // Both flags are written from the one commercial checkbox, so they end up
                    // equal.
                    AppSettings.getInstance().setCheckForUpdates(autoUpdateCheckbox.getSelection());
                }

                if (telemetryCheckbox.getEnabled()) {
                    boolean originalTelemetryEnabled = AppSettings.getInstance().isSendAnonymousTelemetryData();
                    boolean telemetryEnabled = telemetryCheckbox.getSelection();

                    // A telemetry event is sent only on a change: off to on sends the enabled
                    // event, on to off sends the disabled one, and no change sends nothing.
                    if (!originalTelemetryEnabled && telemetryEnabled) {
                        Telemetry.INSTANCE.sendTelemetryEnabled();
                    } else if (originalTelemetryEnabled && !telemetryEnabled) {
                        Telemetry.INSTANCE.sendTelemetryDisabled();
                    }
                    AppSettings.getInstance().setSendAnonymousTelemetryData(telemetryEnabled);
                }

                break;
            case NonCommercialLicenseUser:
                // Both update flags follow the notify checkbox, which this tab never disables.
                AppSettings.getInstance().setCheckForUpdates(notifyCheckbox.getSelection());

                AppSettings.getInstance().setCheckForUpdatesCommercial(notifyCheckbox.getSelection());

                // Not visible to user, set to enabled
                AppSettings.getInstance().setSendAnonymousTelemetryData(true);
                break;
        }

        // Saved true only when the box is both enabled and ticked. For example, unticking the
        // parent update checkbox disables it, so false is saved even if it stays ticked.
        AppSettings.getInstance().setDisableBackgroundUpdater(autoBackgroundCheckbox.getEnabled()
                && autoBackgroundCheckbox.getSelection());

        return null;
    }
}
