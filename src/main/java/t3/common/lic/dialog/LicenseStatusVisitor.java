/*
 * Fills the license dialog's read-only fields according to the kind of license. showLicense
 * invokes it after clearing the detail fields and setting the status text. A registered license
 * fills name, company, users, expiry and editions. A trial clears the identity fields and shows
 * the Enterprise edition and evaluation end. A legacy license shows the Core edition, and a none
 * license clears the fields.
 */
package t3.common.lic.dialog;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;
import app.utils.Edition;

class LicenseStatusVisitor implements LicenseVisitor<Void> {

    final LicenseManagementDialog dialog;

    LicenseStatusVisitor(LicenseManagementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Void visitRegistered(RegisteredLicense license) {
        dialog.setLicenseLoaded(true);
        dialog.customerNameText.setText(license.getCustomerName());
        dialog.companyNameText.setText(license.getCustomerCompany());

        // Sales licenses show "Volume License" in place of a seat count.
        if (license.isSales()) {
            dialog.usersText.setText("Volume License");
        } else {
            dialog.usersText.setText(license.getSeats() + "");
        }

        // Dates use the FULL localized style in the JVM's default locale.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault());

        // Time-limited licenses state a plain end date; others word the end date as the limit for
        // updates.
        if (license.isTimeLimited()) {
            dialog.expirationText.setText("Valid until " +
                    dateTimeFormatter.format(license.getEndDate()));
        } else {
            dialog.expirationText.setText("Valid for all updates until " +
                    dateTimeFormatter.format(license.getEndDate()));
        }

        StringBuilder editionNames = new StringBuilder();
        // Joins full edition names with ", "; an empty edition list leaves the field empty.
        for (Edition edition : license.getEditions()) {
            if (editionNames.length() > 0) {
                editionNames.append(", ");
            }
            editionNames.append(edition.getFullAppName());
        }
        dialog.editionsText.setText(editionNames.toString());

        return null;
    }

    @Override
    public Void visitTrial(TrialLicense license) {
        dialog.setLicenseLoaded(false);
        dialog.customerNameText.setText("");
        dialog.companyNameText.setText("");
        dialog.usersText.setText("");
        dialog.editionsText.setText(Edition.ENTERPRISE.getFullAppName());
        // A trial may have no end date, in which case the expiry field is left empty.
        if (null != license.getEndDate()) {
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault());
            dialog.expirationText.setText("Free evaluation until " +
                    dateTimeFormatter.format(license.getEndDate()));
        } else {
            dialog.expirationText.setText("");
        }
        return null;
    }

    @Override
    public Void visitLegacy(NonCommercialLicense license) {
        dialog.setLicenseLoaded(false);
        // Overwrites the status already set in showLicense with the same title.
        dialog.statusText.setText(license.getStatus().getTitle());
        dialog.editionsText.setText(Edition.CORE.getFullAppName());
        return null;
    }

    @Override
    public Void visitNone(NoLicense license) {
        dialog.setLicenseLoaded(false);
        dialog.customerNameText.setText("");
        dialog.companyNameText.setText("");
        dialog.usersText.setText("");
        dialog.expirationText.setText("");
        return null;
    }

}
