/*
 * Fills the four read-only fields of the license details dialog according to the kind of license
 * it visits. A registered license shows customer, company, seats and end date, and a trial shows
 * only its end date. A legacy license or no license clears every field. Every visit method returns
 * null, as the Void type requires.
 */
package t3.dataman.license.ui;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;
import t3.common.license.License;

class LicenseInfoVisitor implements LicenseVisitor<Void> {
    final LicenseDetailsDialog dialog;


    LicenseInfoVisitor(LicenseDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Void visitRegistered(RegisteredLicense license) {
        dialog.customerNameText.setText(
            license.getCustomerName()
        );
        dialog.companyNameText.setText(
            license.getCustomerCompany()
        );

        // Sales licenses show a fixed label instead of a count; otherwise a license with 5 seats
        // displays "5".
        if (license.isSales()) {
            dialog.usersText.setText("Volume License");
        } else {
            dialog.usersText.setText(
                license.getSeats() + ""
            );
        }

        final DateTimeFormatter dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
            .withLocale(Locale.getDefault());

        // The end date is formatted in the full localized style for the default locale.
        // Time-limited licenses and the others get different wording before it.
        if (license.isTimeLimited()) {
            dialog.expirationText.setText(
                "Valid until " + dateFormat.format(license.getEndDate())
            );
        } else {
            dialog.expirationText.setText(
                "Valid for all updates until " + dateFormat.format(license.getEndDate())
            );
        }

        return null;
    }

    @Override
    public Void visitTrial(TrialLicense trial) {
        dialog.customerNameText.setText("");
        dialog.companyNameText.setText("");
        dialog.usersText.setText("");
        // A trial without an end date leaves the expiration field empty.
        if (null != trial.getEndDate()) {
            dialog.expirationText.setText(
                "Free evaluation until " + DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
                    .withLocale(Locale.getDefault()).format(trial.getEndDate())
            );
        } else {
            dialog.expirationText.setText("");
        }

        return null;
    }

    @Override
    public Void visitLegacy(NonCommercialLicense legacy) {
        // Legacy licenses are shown exactly like no license, with every field blank.
        visitNone(License.NONE);
        return null;
    }

    @Override
    public Void visitNone(NoLicense none) {
        dialog.customerNameText.setText("");
        dialog.companyNameText.setText("");
        dialog.usersText.setText("");
        dialog.expirationText.setText("");
        return null;
    }
}
