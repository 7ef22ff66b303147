/*
 * Represents a self-assigned non-commercial license for the core edition: when it was assigned,
 * the product version it was assigned for, and its expired and time-limited flags. It round-trips
 * through a pipe-separated line: toString writes "nc|date|version|expired|timeLimited", and parse
 * accepts that five-field form or a two-field form carrying only the date. Instances come only
 * from create or parse. A time-limited license runs FREE_DAYS days from its assignment date in the
 * system zone, and the expired flag, set from outside, overrides any day count.
 */
package t3.common.license;

import com.google.common.base.Strings;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.EnumSet;
import java.util.Optional;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import app.utils.ExternalLink;

public class NonCommercialLicense implements License {

    /**
     * Length of the time-limited window from the assignment date, and the upper bound for
     * getDaysRemaining.
     */
    public static final int FREE_DAYS = 30;

    /**
     * The UTC zone lets an Instant be formatted and parsed back. Precision stops at seconds, so
     * sub-second parts are lost on a round trip.
     */
    private static final DateTimeFormatter DATE_FORMAT =
        DateTimeFormatter
            .ofPattern("dd.MM.yyyy HH:mm:ss")
            .withZone(ZoneOffset.UTC);


    private Instant assignedAt;
    private Version product;

    /**
     * Stored and serialized as is; this class never recomputes it.
     */
    private boolean expired = false;

    private boolean timeLimited = false;

    public Instant getAssignedAt() {
        return assignedAt;
    }

    private void setAssignedAt(Instant assignedAt) {
        this.assignedAt = assignedAt;
    }

    public Version getProduct() {
        return product;
    }

    private void setProduct(Version product) {
        this.product = product;
    }

    public boolean isExpired3() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    private void setTimeLimited(boolean timeLimited) {
        this.timeLimited = timeLimited;
    }

    /**
     * Package-level factory; expired starts false.
     */
    static NonCommercialLicense create(Instant assignedAt, Version product, boolean timeLimited)
    {
        NonCommercialLicense instance = new NonCommercialLicense();
        instance.setAssignedAt(assignedAt);
        instance.setProduct(product);
        instance.setTimeLimited(timeLimited);

        return instance;
    }

    private NonCommercialLicense() {
    }

    @Override
    public <T> T accept(LicenseVisitor<T> visitor) {
        return visitor.visitLegacy(this);
    }

    @Override
    public String getName() {
        return "NON_COMMERCIAL";
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(Edition.CORE);
    }

    /**
     * Always locked, whatever the flags.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Reads only the stored flag, not the dates.
     */
    @Override
    public LicenseStatus getStatus() {
        if (isExpired3()) {
            return LicenseStatus.expiredWith(
                "Your non-commercial license has expired",
                "Thank you for using Studio 3T. This non-commercial license has expired.\n\n" +
                    "To continue using Studio 3T, you will need to purchase a license key.\n" +
                    "Please visit " + ExternalLink.STUDIO_3T_OVERVIEW + " to find out more about available licensing options.\n\n" +
                    "If you need more time, please email us at " + ExternalLink.SUPPORT_EMAIL + " and we’ll help you out."
            );
        }
        return LicenseStatus.active("Non-Commercial License");
    }

    /**
     * Counts whole calendar days in the system zone. Returns 0 when no date is set, and a negative
     * value if the assignment lies in the future.
     */
    public long getDaysSinceAssigned() {
        if (null == assignedAt) {
            return 0;
        }

        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        LocalDate assigned = assignedAt.atZone(ZoneId.systemDefault()).toLocalDate();

        return today.toEpochDay() - assigned.toEpochDay();
    }

    /**
     * Needs assignedAt to be set. For a license that is not time-limited it logs an error but
     * still returns assignment date plus FREE_DAYS.
     */
    LocalDate getExpirationDate() {
        if (!isTimeLimited()) {
            Logger.error("Illegal state: called getExpirationDate on a regular self-assigned non-commercial license");
        }
        return assignedAt.atZone(ZoneId.systemDefault()).toLocalDate().plusDays(FREE_DAYS);
    }

    /**
     * Missing values become empty fields. The two flags are always "true" or "false", so the line
     * keeps five fields when split.
     */
    @Override
    public String toString() {
        return String.format(
            "nc|%s|%s|%s|%s",
            getAssignedAt() != null ? DATE_FORMAT.format(getAssignedAt()) : "",
            getProduct() != null ? getProduct().toFullString() : "",
            Boolean.toString(expired),
            Boolean.toString(timeLimited)
        );
    }
    /**
     * The pipe is escaped because split takes a regex. Any field count other than 2 or 5 yields
     * null.
     */
    public static NonCommercialLicense parse(String line) {
        String[] fields = line.split("\\|");

        if (fields.length == 2) {
            return parseBasic(fields);
        } else if (fields.length == 5) {
            return parseFull(fields);
        }
        return null;
    }

    /**
     * Only the date is read, so the product is null and both flags are false. refreshState then
     * expires such a license because its product is null.
     */
    private static NonCommercialLicense parseBasic(String[] f) {
        if (!f[0].equals("nc")) {
            return null;
        }

        NonCommercialLicense result = new NonCommercialLicense();

        try {
            result.setAssignedAt(DATE_FORMAT.parse(f[1], Instant::from));
        } catch (DateTimeParseException e) {
            Logger.error(e, "Date Formatting Issue");
            return null;
        }

        return result;
    }

    /**
     * An unparseable or empty version leaves the product null. Boolean.parseBoolean gives false
     * for anything except "true", ignoring case.
     */
    private static NonCommercialLicense parseFull(String[] f) {
        if (!f[0].equals("nc")) {
            return null;
        }

        NonCommercialLicense result = new NonCommercialLicense();

        try {
            result.setAssignedAt(DATE_FORMAT.parse(f[1], Instant::from));
        } catch (DateTimeParseException e) {
            Logger.error(e, "Date Formatting Issue");
            return null;
        }

        if (!Strings.isNullOrEmpty(f[2])) {
            Optional<Version> version = Version.parse(f[2]);
            if (version.isPresent()) {
                result.setProduct(version.get());
            }
        }

        result.setExpired(Boolean.parseBoolean(f[3]));
        result.setTimeLimited(Boolean.parseBoolean(f[4]));

        return result;
    }

    /**
     * Worked cases: with the end 30 days away, rawDiff 30 becomes 31 and is capped to 30. With the
     * end tomorrow, 1 becomes 2. With the end today, the result is 0, and a past end date is
     * clamped to 0. An expired license always gives 0.
     */
    public int getDaysRemaining() {
        if (!isTimeLimited()) {
            Logger.error("Illegal state: called getDaysRemaining on a regular self-assigned non-commercial license");
            return FREE_DAYS;
        }

        LocalDate today = LocalDate.now();
        LocalDate finish = getExpirationDate();

        int rawDiff = (int) (finish.toEpochDay() - today.toEpochDay());
        if (rawDiff >= 1) {  // we add one day if finish is strictly later than today
            rawDiff++;
        }
        int correctedDiff = Math.max(0, Math.min(FREE_DAYS, rawDiff));

        return expired ? 0 : correctedDiff;
    }
}
