/*
 * Fills the type-specific half of LicenseCheckPage's details grid: customer name, company, user
 * count and expiration, chosen by license type. fillLicenseDetails sets the editions and status
 * itself, then dispatches here through license.accept. Every branch returns null, because the
 * visitor works only through its effects on the page.
 */
package t3.dataman.license.ui;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import t3.common.license.License;
import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;
import app.utils.TextUtils;

    class LicenseDetailsVisitor implements LicenseVisitor<Void> {
        final LicenseCheckPage page;

        LicenseDetailsVisitor(LicenseCheckPage page) {
            this.page = page;
        }



        @Override
        public Void visitRegistered(RegisteredLicense license) {
            page.customerNameField.setText(license.getCustomerName());
            page.companyNameField.setText(license.getCustomerCompany());
            // Sales licenses show "Volume License" instead of a seat count; otherwise the seats
            // print as a number, so 5 becomes "5".
            if (license.isSales()) {
                page.usersField.setText("Volume License");
            } else {
                page.usersField.setText(license.getSeats() + "");
            }
            // Full localized date in the JVM default locale; the end date must carry date fields,
            // or format throws.
            DateTimeFormatter format = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault());
            // Time-limited licenses read as a hard end date, others as the end of update
            // eligibility.
            if (license.isTimeLimited()) {
                page.expirationField.setText("Valid until " + format.format(license.getEndDate()));
            } else {
                page.expirationField.setText("Valid for all updates until " + format.format(license.getEndDate()));
            }
            return null;
        }

        @Override
        public Void visitTrial(TrialLicense trial) {
            page.customerNameField.setText("");
            page.companyNameField.setText("");
            page.usersField.setText("");
            // A trial without an end date leaves the expiration blank.
            if (null != trial.getEndDate()) {
                page.expirationField.setText("Free evaluation until " + TextUtils.formatShortDate(trial.getEndDate()));
            } else {
                page.expirationField.setText("");
            }
            return null;
        }

        @Override
        public Void visitLegacy(NonCommercialLicense none) {
            // Delegates so that legacy licenses clear the same four fields as no license.
            visitNone(License.NONE);
            return null;
        }

        @Override
        public Void visitNone(NoLicense none) {
            page.customerNameField.setText("");
            page.companyNameField.setText("");
            page.usersField.setText("");
            page.expirationField.setText("");
            return null;
        }


    }
