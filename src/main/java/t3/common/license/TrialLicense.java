package t3.common.license;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.EnumSet;

import app.utils.Edition;

/**
 * A time-limited trial of the Enterprise edition, as kept by the trial store: when it started, how
 * many days it runs, and the app version it was granted for.
 */
public class TrialLicense implements License {

    private final Instant startTime;
    private final int trialLength;
    private final Version licenseKey;
    /**
     * Fixed at construction, so the remaining days never change during this object's life.
     */
    private final Instant now;
    private boolean expired;
    private boolean activated;
    private boolean locked;

    /**
     * @param licenseKey the version the trial was granted for; null for a record that only marks
     *                   a used trial
     * @param now        the moment the remaining days are counted from
     */
    TrialLicense(Instant startTime, int trialLength, Version licenseKey, Instant now) {
        this.startTime = startTime;
        this.trialLength = trialLength;
        this.licenseKey = licenseKey;
        this.now = now;
    }

    @Override
    public String getName() {
        return "TRIAL";
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public <T> T accept(LicenseVisitor<T> visitor) {
        return visitor.visitTrial(this);
    }

    @Override
    public EnumSet getEditions() {
        // Always only Enterprise, whatever edition the storing TrialStore belongs to.
        return EnumSet.of(Edition.ENTERPRISE);
    }

    public Instant getStartTime() {
        return startTime;
    }

    public int getTrialLength() {
        return trialLength;
    }

    public Version getLicenseKey() {
        return licenseKey;
    }

    /**
     * The last day of the trial.
     */
    public LocalDate getEndDate() {
        // Days are counted in the system zone. For example, a 30-day trial started on 1 March has
        // 31 March as its end date.
        return startTime.atZone(ZoneId.systemDefault()).toLocalDate().plusDays(trialLength);
    }

    /**
     * Whole days left until the end date; 0 or less once the trial is over.
     */
    public int getRemainingDays() {
        LocalDate today = now.atZone(ZoneId.systemDefault()).toLocalDate();
        // Counts calendar days, so the time of day does not matter. For example, a trial ending on
        // 31 March gives 2 on 29 March, 0 on 31 March and -1 on 1 April.
        return (int) ChronoUnit.DAYS.between(today, getEndDate());
    }

    /**
     * Set when the store expired the trial ahead of its end date.
     */
    public boolean isExpired2() {
        return expired;
    }

    void setExpired2(boolean expired) {
        this.expired = expired;
    }

    /**
     * Set on a trial that renewed an earlier one.
     */
    public boolean isActivated() {
        return activated;
    }

    void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Set on a restricted trial: a reactivation tied to the version it was granted for.
     */
    public boolean isLocked2() {
        return locked;
    }

    void setLocked2(boolean locked) {
        this.locked = locked;
    }

    /**
     * A record with no version only marks that a trial was used; it grants nothing.
     */
    public boolean isTrialOnly() {
        return licenseKey == null;
    }

    public boolean matchesKey(Version version) {
        return licenseKey != null && licenseKey.equals(version);
    }

    @Override
    public boolean isExpired() {
        // The end date itself is still active, with 0 days left. Only the day after, at -1,
        // expires the trial unless the flag is set.
        return expired || getRemainingDays() < 0;
    }

    @Override
    public LicenseStatus getStatus() {
        // A record without a version reads as expired, whatever its dates.
        if (isTrialOnly() || isExpired()) {
            return LicenseStatus.expiredWith("Trial expired",
                    "Your trial ended on " + getEndDate() + ".");
        }
        int days = getRemainingDays();
        // 0 days gives "ends today"; 1 uses the singular "day".
        return LicenseStatus.active(days == 0 ? "Trial ends today" : "Trial: " + days + (days == 1 ? " day" : " days") + " left");
    }
}
