/*
 * Represents a purchased license key: edition code, seat count or sales flag, time limit, creation
 * stamp, validity dates, notes and customer details. It serializes to a pipe-separated line whose
 * first field carries the format version ("v1"), and parse sends version 1 lines to an 11-field
 * reader and lines without a "v" prefix to a 9-field legacy reader. The name, company and notes
 * setters validate their input and throw IllegalArgumentException, which keeps the '|' separator
 * out of free text. getStatus judges validity from the clock, release date and edition supplied by
 * the owning LicenseManager.
 */
package t3.common.license;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BiFunction;

import org.pmw.tinylog.Logger;

import app.utils.Edition;
import app.utils.ExternalLink;
import app.utils.TextUtils;

public class RegisteredLicense implements License {

    /**
     * Required non-null; getStatus reads its environment and edition.
     */
    private final LicenseManager context;
    /**
     * -1, or any value of 0 or less, makes getEditions return an empty set.
     */
    private int editionCode = -1;
    private boolean timeLimited = false;
    /**
     * Not part of either serialized form.
     */
    private String issuedAt;
    /**
     * Stamped from UTC now at construction. parseCurrent overwrites it with the stored value; the
     * legacy path keeps the construction stamp.
     */
    private String createdAt;
    private String notes = "";
    private String customerName = "";
    private String customerCompany = "";
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Ignored on output when sales is true, because serialize then writes "sl" instead of a
     * number, and parseCurrent leaves it 0.
     */
    private int seats;
    /**
     * Not serialized, so every parsed license keeps UNDEFINED.
     */
    private SupportLevel origin = SupportLevel.UNDEFINED;
    private boolean sales = false;
    /**
     * Format version written as "v1" by serialize and accepted by parse.
     */
    private static final int VERSION = 1;

    RegisteredLicense(LicenseManager context) {
        Preconditions.checkNotNull(context);
        this.context = context;

        final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("ddMMYY/HH:mm:ss.SSS");

        this.setCreatedAt(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC).format(dtf));
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    void setIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    /**
     * Both prefixes are matched case-insensitively. "sub" counts only on a time-limited license,
     * while "annual" counts on any license.
     */
    public boolean isSubscriptionOrAnnual() {
        return (isTimeLimited() && getNotes().toLowerCase().startsWith("sub")) || getNotes().toLowerCase().startsWith("annual");
    }

    public void setTimeLimited(boolean timeLimited) {
        this.timeLimited = timeLimited;
    }

    /**
     * A new formatter on each call. The same "dd.MM.yyyy" pattern writes and reads start and end
     * dates in both formats.
     */
    public DateTimeFormatter getDateFormatter() {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy");
    }

    public String getEditionCode() {
        return Integer.toString(editionCode);
    }

    /**
     * Worked case: code 25 yields CORE for '2' and ENTERPRISE for '5'. Repeated digits collapse
     * into the set, and a code made only of unmapped digits, such as 468, yields an empty set.
     */
    @Override
    public EnumSet<Edition> getEditions() {
        List<Edition> editions = new ArrayList<Edition>();
        if (editionCode <= 0) {
            return EnumSet.noneOf(Edition.class);
        }
        // each digit of the edition code stands for one edition
        Integer.toString(editionCode).chars().forEach(c -> {
            // Subtracting '0' turns the character code from chars() into its digit value. Digits
            // without a case are skipped.
            switch (c - '0') {
                case 1:
                case 7:
                case 3:
                    editions.add(Edition.PRO);
                    break;
                case 2:
                    editions.add(Edition.CORE);
                    break;
                case 5:
                    editions.add(Edition.ENTERPRISE);
                    break;
                }
        });

        if (editions.isEmpty()) {
            return EnumSet.noneOf(Edition.class);
        }
        return EnumSet.copyOf(editions);
    }

    public void setEditionCode(int code) {
        this.editionCode = code;
    }

    @Override
    public boolean isUnlocked() {
        return !isLocked();
    }

    @Override
    public boolean isLocked() {
        // allMatch is true on an empty set, so a license with an "nc" flag and no recognized
        // edition also counts as locked.
        boolean isCoreOnly = getEditions().stream().allMatch(e -> e == Edition.CORE);
        return LicenseFlags.hasNonCommercialFlag(notes) && isCoreOnly;
    }

    @Override
    public String getName() {
        return "REGISTERED";
    }

    @Deprecated
    public String getCustomerName() {
        return customerName != null ? customerName : "";
    }

    @Override
    public boolean isRegistered() {
        return true;
    }

    public int getSeats() {
        return this.seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public boolean isSales() {
        return sales;
    }

    public void setSales(boolean sales) {
        this.sales = sales;
    }

    /**
     * Because parse calls this setter, an invalid stored name makes parse throw instead of
     * returning null.
     */
    public void setCustomerName(String customerName) throws IllegalArgumentException {
        ValidationResult vr = validateCustomerName(customerName);

        if (!vr.isValid()) {
            throw new IllegalArgumentException(vr.getErrorMessage());
        }
        this.customerName = customerName;
    }

    @Deprecated
    public String getCustomerCompany() {
        return customerCompany != null ? customerCompany : "";
    }

    public void setCustomerCompany(String customerCompany) {
        ValidationResult vr = validateCustomerCompany(customerCompany);

        if (!vr.isValid()) {
            throw new IllegalArgumentException(vr.getErrorMessage());
        }
        this.customerCompany = customerCompany;
    }

    /**
     * Names must pass both the length check and the pipe check.
     */
    public static ValidationResult validateCustomerName(String name) {
        return validate("customerName", name,
            RegisteredLicense::checkNameLength,
            RegisteredLicense::checkNoPipe
        );
    }

    public static ValidationResult validateCustomerCompany(String name) {
        return validate("customerCompany", name,
            RegisteredLicense::checkNameLength,
            RegisteredLicense::checkNoPipe
        );
    }

    /**
     * Notes have no length limit, only the pipe check.
     */
    public static ValidationResult validateNotes(String notes) {
        return validate("notesField", notes,
            RegisteredLicense::checkNoPipe
        );
    }

    /**
     * Over 48 characters is invalid. The suggested value is the first 40 characters, so a
     * 50-character name suggests its 40-character prefix.
     */
    private static ValidationResult checkNameLength(String name, String value) {
        if (value.length() > 48) {
            return ValidationResult.ofInvalid(
                value,
                value.substring(0,  Math.min(40, value.length())),
                name + " is too long (longer than 48 characters). ");
        }
        return ValidationResult.ofValid(value);
    }

    /**
     * The suggested value swaps every '|' for '-', so "a|b" suggests "a-b".
     */
    private static ValidationResult checkNoPipe(String name, String value) {
        if (value.contains("|")) {
            return ValidationResult.ofInvalid(
                value,
                value.replaceAll("\\|", "-"),
                name + " cannot contain the character '|'. ");
        }
        return ValidationResult.ofValid(value);
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate finishDate) {
        this.endDate = finishDate;
    }

    /**
     * With a company C and a name N it returns "C [N]". With both empty it returns customerCompany
     * as stored.
     */
    public String getDisplayName() {
        if (Strings.isNullOrEmpty(customerName)) {
            return customerCompany;
        } else if (Strings.isNullOrEmpty(customerCompany)) {
            return customerName;
        } else {
            return String.format("%s [%s]", customerCompany, customerName);
        }
    }

    public SupportLevel getOrigin() {
        return origin;
    }

    public void setOrigin(SupportLevel origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        return serialize();
    }

    /**
     * Worked case: edition 2, 5 seats, not time-limited gives
     * "v1|2|5|false|<created>|<start>|<end>|<notes>|<name>|<company>|_". The closing "_" keeps the
     * line at 11 fields after split, which drops trailing empty strings, even when notes, name or
     * company are empty. An empty date field later makes parseCurrent fail.
     */
    public String serialize() {
        return String.format("v" + VERSION +
                "|%s|%s|%b" +
                "|%s|%s|%s|%s|%s|%s|_",
            getEditionCode(),
            sales ? "sl" : "" + getSeats(),
            this.isTimeLimited(),
            getCreatedAt(),
            getStartDate() != null ? getDateFormatter().format(getStartDate()) : "",
            getEndDate() != null ? getDateFormatter().format(getEndDate()) : "",
            getNotes(),
            getCustomerName(),
            getCustomerCompany()
        );
    }

    /**
     * Nine fields, with a fixed 0 in the second field and a fixed timestamp in the last.
     * parseLegacy ignores both, and notes and createdAt are not included.
     */
    public String toLegacyString() {
        return String.format("%s|%d|%d|%b" +
                "|%s|%s|%s|%s" +
                "|%s",
            getEditionCode(),
            0,
            getSeats(),
            this.isTimeLimited(),
            getCustomerName(),
            getCustomerCompany(),
            getStartDate() != null ? getDateFormatter().format(getStartDate()) : "",
            getEndDate() != null ? getDateFormatter().format(getEndDate()) : "",
            "01.01.2000 00:00:00"
        );
    }

    /**
     * readVersion returns 0 when the first field has no "v" prefix, so legacy lines, which start
     * with the edition code, take the legacy path. Any version other than 0 or 1 yields null.
     */
    static RegisteredLicense parse(LicenseManager context, String line) {
        String[] elems = splitFields(line);

        int version = readVersion(elems);

        if (0 == version) {
            return parseLegacy(context, elems);
        } else if (VERSION == version) {
            return parseCurrent(context, elems);
        } else {
            return null;
        }
    }

    private static String[] splitFields(String line) {
        return line.split("\\|");
    }

    private static int readVersion(String[] fields) {
        int result = 0;

        // A malformed prefix such as "vx" is logged and counts as version 0, which sends the line
        // to the legacy reader.
        if (fields.length > 0 && fields[0].startsWith("v")) {
            try {
                result = Integer.parseInt(fields[0].substring(1));
            } catch (NumberFormatException e) {
                Logger.error(e, "Failed to read the version of the license file from {0}", fields[0]);
            }
        }
        return result;
    }

    /**
     * True only for versions above 1, so both v1 and legacy lines give false.
     */
    public static boolean isAdvancedFormat(String line) {
        String[] elems = splitFields(line);

        return readVersion(elems) > 1;
    }

    private static RegisteredLicense parseLegacy(LicenseManager context, String[] elements) {
        RegisteredLicense result = new RegisteredLicense(context);

        // The license is built before the count check, so its constructor runs even for lines that
        // are rejected.
        if (elements.length != 9) {
            return null;
        }

        try {
            result.setEditionCode(Integer.valueOf(elements[0]));
            result.setSeats(Integer.valueOf(elements[2]));
        } catch (NumberFormatException e) {
            Logger.error(e, "Number Formatting Issue");
            return null;
        }

        // The exact, case-sensitive "true" is required; anything else is false.
        result.setTimeLimited(elements[3].equals("true"));
        // These setters validate and throw IllegalArgumentException on a too-long name or a '|',
        // which parse does not catch.
        result.setCustomerName(elements[4]);
        result.setCustomerCompany(elements[5]);

        try {
            result.setStartDate(result.getDateFormatter().parse(elements[6], LocalDate::from));
            result.setEndDate(result.getDateFormatter().parse(elements[7], LocalDate::from));
        } catch (DateTimeParseException e) {
            Logger.error(e, "Date Formatting Issue");
            return null;
        }

        return result;
    }

    private static RegisteredLicense parseCurrent(LicenseManager context, String[] elements) {
        RegisteredLicense result = new RegisteredLicense(context);

        if (elements.length != 11) {
            return null;
        }
        try {
            result.setEditionCode(Integer.valueOf(elements[1]));
            // A sales license stores "sl" in place of a seat count, so seats stay 0.
            if (elements[2].equals("sl")) {
                result.setSales(true);
            } else {
                result.setSales(false);
                result.setSeats(Integer.valueOf(elements[2]));
            }
        } catch (NumberFormatException e) {
            Logger.error(e, "Number Formatting Issue");
            return null;
        }
        // Element 10, the closing "_" written by serialize, is counted but never read.
        result.setTimeLimited(elements[3].equals("true"));
        result.setCreatedAt(elements[4]);
        try {
            result.setStartDate(result.getDateFormatter().parse(elements[5], LocalDate::from));
            result.setEndDate(result.getDateFormatter().parse(elements[6], LocalDate::from));
        } catch (DateTimeParseException e) {
            Logger.error(e, "Date Formatting Issue");
            return null;
        }

        result.setNotes(elements[7]);
        result.setCustomerName(elements[8]);
        result.setCustomerCompany(elements[9]);

        return result;
    }

    public void setNotes(String notes) {
        ValidationResult vr = validateNotes(notes);

        if (!vr.isValid()) {
            throw new IllegalArgumentException(vr.getErrorMessage());
        }
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String issuedAt) {
        this.createdAt = issuedAt;
    }

    @Override
    public <T> T accept(LicenseVisitor<T> visitor) {
        return visitor.visitRegistered(this);
    }

    /**
     * Checks run in order and the first match wins. Today comes from the system zone and the
     * release date from UTC. getEndDate must be set, since LocalDate.isAfter throws on null.
     */
    @Override
    public LicenseStatus getStatus() {
        final LocalDate today = context.getEnvironment().getNow().atZone(ZoneId.systemDefault()).toLocalDate();
        final LocalDate releaseDate = context.getEnvironment().getReleaseDate().atOffset(ZoneOffset.UTC).toLocalDate();

        // Only time-limited licenses expire by date, and only once today is strictly after the end
        // date.
        if (isTimeLimited() && today.isAfter(getEndDate())) {
            return LicenseStatus.expiredWith(
                "License expired on " + TextUtils.formatShortDate(getEndDate()),
                "Thank you for using Studio 3T. This license expired on " + TextUtils
                    .formatShortDate(getEndDate()) + ".\n\n" +
                    "To continue using Studio 3T, you will need to purchase a license key.\n" +
                    "Please visit " + ExternalLink.STUDIO_3T_OVERVIEW + " to find out more about available licensing options.\n\n" +
                    "If you need more time, please email us at " + ExternalLink.SUPPORT_EMAIL + " and we’ll help you out."
            );
        }

        // This applies to every license: a build released after the end date is refused even when
        // the license itself has not lapsed.
        if (releaseDate.isAfter(getEndDate())) {
            return LicenseStatus.expiredWith(
                "Your free upgrade period has expired",
                "It looks like you are trying to use a version of Studio 3T which was released after " +
                    "the expiration date of your free updates period.\n\n" +
                    "To continue using this version and future new versions of Studio 3T, you will need to renew your license. " +
                    "Please email us at " + ExternalLink.SALES_EMAIL + " to receive your renewal discount."
            );
        }
        // The edition check is skipped when the context reports no edition.
        if (context.getEdition().isPresent() && !getEditions().contains(context.getEdition().get())) {
            return LicenseStatus.expiredWith(
                "License key not valid for this edition of Studio 3T",
                ""
            );
        }

        return LicenseStatus.active("Active");
    }

    /**
     * Bound to the context that new EditionLicenses(Edition.ENTERPRISE).registered() returns.
     * Editions, dates and customer fields keep their defaults.
     */
    @Deprecated
    public static RegisteredLicense createDefault() {
        RegisteredLicense instance =
            new RegisteredLicense(new EditionLicenses(Edition.ENTERPRISE).registered());

        return instance;
    }

    /**
     * Checks run in order, each on the key of the result so far. Each failure replaces the result
     * with an invalid one whose message joins the earlier message and the new one with a space, so
     * one value can report both the length and the pipe problem.
     */
    private static ValidationResult validate(String name, String value, BiFunction<String, String, ValidationResult>... checks) {
        ValidationResult result = ValidationResult.ofValid(value);

        for (BiFunction check : checks) {
            ValidationResult next = (ValidationResult) check.apply(name, result.getKey());
            if (!next.isValid()){
                result = ValidationResult.ofInvalid(value, next.getKey(), result.errorMessage + " " + next.errorMessage);
            }
        }
        return result;
    }
}
