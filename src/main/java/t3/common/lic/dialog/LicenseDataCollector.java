/*
 * License visitor that copies details of a registered license into the LicenseRegistrar's package
 * fields. storeLicense reads those fields right afterwards to build its registration document. For
 * trial, legacy and no-license cases nothing is written, so the registrar keeps its defaults.
 */
package t3.common.lic.dialog;

import java.time.ZoneOffset;
import java.util.Date;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.NonCommercialLicense;
import t3.common.license.RegisteredLicense;
import t3.common.license.TrialLicense;
import app.utils.Edition;

class LicenseDataCollector implements LicenseVisitor<Void> {

    final LicenseRegistrar registrar;

    LicenseDataCollector(LicenseRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public Void visitRegistered(RegisteredLicense license) {
        registrar.customerName = license.getCustomerName();
        registrar.company = license.getCustomerCompany();
        registrar.numberUsers = license.getSeats();
        // The LocalDate is read as midnight UTC before it becomes a java.util.Date, so the stored
        // instant does not depend on the local time zone.
        registrar.validFrom = Date.from(license.getStartDate().atStartOfDay().toInstant(ZoneOffset.UTC));
        registrar.validUntil = Date.from(license.getEndDate().atStartOfDay().toInstant(ZoneOffset.UTC));
        // The registrar's licenseKey field is filled from getIssuedAt.
        registrar.licenseKey = license.getIssuedAt();
        StringBuilder sb = new StringBuilder();
        // Joins full edition names with ", ", e.g. two editions give "A, B". No editions give an
        // empty string.
        for (Edition item : license.getEditions()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item.getFullAppName());
        }
        registrar.edition = sb.toString();

        return null;
    }

    @Override
    public Void visitTrial(TrialLicense license) {
        return null;
    }

    @Override
    public Void visitLegacy(NonCommercialLicense license) {
        return null;
    }

    @Override
    public Void visitNone(NoLicense license) {
        return null;
    }

}
