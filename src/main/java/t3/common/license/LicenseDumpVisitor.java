package t3.common.license;

import java.util.function.Consumer;

/**
 * Writes type-specific license details as indented lines to the given consumer; every visit
 * returns null.
 */
final class LicenseDumpVisitor implements LicenseVisitor {
    final Consumer consumer;

    LicenseDumpVisitor(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Object visitRegistered(RegisteredLicense license) {
        consumer.accept(  "       > License Holder:  " + license.getDisplayName());
        // The key field shows getIssuedAt, which buildLicense fills with the raw key text.
        consumer.accept(  "       > License Key:     " + license.getIssuedAt());
        consumer.accept(  "       > Notes Fields:    " + license.getNotes());
        // The unique-ID field shows getCreatedAt.
        consumer.accept(  "       > Unique ID:       " + license.getCreatedAt());
        consumer.accept(  "       > Quantity:        " + license.getSeats());
        consumer.accept(  "       > Valid From:      " + license.getStartDate());
        consumer.accept(  "       > Valid Until:     " + license.getEndDate());
        return null;
    }

    @Override
    public Object visitTrial(TrialLicense license) {
        consumer.accept(  "       > Expiration Date: " + license.getEndDate());
        consumer.accept(  "       > Days Remaining:  " + license.getRemainingDays());
        consumer.accept(  "       > Issue Date:      " + license.getStartTime());
        consumer.accept(  "       > Issue Version:   " + (license.getLicenseKey() != null ?  license.getLicenseKey().toFullString() : ""));
        consumer.accept(  "       > Trial Duration:  " + license.getTrialLength());
        // Labels follow the accessor pairs as written: isActivated prints as "Is Renewed" and
        // isLocked2 as "Is Reactivated".
        consumer.accept(  "       > Is Expired:      " + license.isExpired2());
        consumer.accept(  "       > Is Renewed:      " + license.isActivated());
        consumer.accept(  "       > Is Reactivated:  " + license.isLocked2());

        return null;
    }

    @Override
    public Object visitLegacy(NonCommercialLicense license) {
        consumer.accept(  "       > Issue Date:      " + license.getAssignedAt());
        consumer.accept(  "       > Days Used:       " + license.getDaysSinceAssigned());

        return null;
    }

    @Override
    public Object visitNone(NoLicense license) {
        // NONE adds only this line after the common fields.
        consumer.accept(  "       [NO LICENSE]");
        return null;
    }
}
