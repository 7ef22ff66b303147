package t3.common.license;

import com.google.common.base.Preconditions;

import java.time.LocalDate;

import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.Edition;
import t3.dataman.notification.NotificationMessages;
import t3.dataman.notification.Notifier;
import t3.dataman.notification.TrialInfo;

/**
 * Send warning and expiry notices to the given notification sink.
 */
public class LicenseNotifier {
    private final License primaryLicense;
    private final License fallbackLicense;
    private final LicenseChecker notice;
    private final Notifier sink;

    /**
     * notice may be null; the other three arguments must not be.
     */
    public LicenseNotifier(License primaryLicense, License fallbackLicense, LicenseChecker notice, Notifier sink) {

        Preconditions.checkNotNull(primaryLicense);
        Preconditions.checkNotNull(fallbackLicense);
        Preconditions.checkNotNull(sink);

        this.primaryLicense = primaryLicense;
        this.sink = sink;
        this.notice = notice;
        this.fallbackLicense = fallbackLicense;
    }

    /**
     * With no active fallback only trial expiry is reported; with an active fallback and no trial
     * the fallback's own expiry is checked; otherwise the trial is shown on top of the fallback.
     */
    public void trigger() {

        final License primary = this.primaryLicense;
        final License fallback = this.fallbackLicense;

        if (fallback.isNone()) {
            if (primary.isTrial()) {
                notifyTrialExpiry(((TrialLicense)primary), notice);
            }
        } else if (!fallback.getStatus().isActive()) {
            if (primary.isTrial()) {
                notifyTrialExpiry((TrialLicense)primary, notice);
            }
        } else if (!primary.isTrial()) {
            notifyLicense(fallback);
        } else {
            notifyTrialLicense(((TrialLicense)primary), fallback);
        }
    }

    private void notifyLicense(License l) {
        if (l.isRegistered()) {
            notifyRegisteredExpiry((RegisteredLicense) l);
        } else if (l instanceof NonCommercialLicense) {
            final NonCommercialLicense nc = (NonCommercialLicense) l;
            if (nc.isTimeLimited()) {
                notifyLegacyExpiry(nc);
            }
        }
    }

    private void notifyRegisteredExpiry(RegisteredLicense registered) {
        if (!registered.getStatus().isActive()) {
            return;
        }
        // Days until the end date, negative once it has passed. For example, an end date of the
        // 10th checked on the 12th gives -2.
        final int daysLeft = (int) (registered.getEndDate().toEpochDay() - LocalDate.now().toEpochDay());

        // Expiring notices start 28 days ahead; the update-ended notice shows only during the 29
        // days after, -1 through -29.
        if (daysLeft <= 28) {
            if (daysLeft < 0) {
                if (daysLeft > -30) {
                    NotificationMessages.notifyUpdatePeriodEnded(sink);
                }
            } else {
                NotificationMessages.notifyLicenseExpiring(sink, registered.isTimeLimited(), registered.isLocked(), daysLeft);
            }
        }
    }

    private void notifyTrialLicense(TrialLicense trial, License status) {
        final TrialInfo trialPeriod = buildTrialPeriod(trial);

        // A trial on top of an Enterprise license adds nothing, so no notice is sent.
        if (status.getEditions().contains(Edition.ENTERPRISE)) {
            // ENTERPRISE
            // nothing to do
            return;
        }

        // This notice can be sent together with the boost notice below.
        if (trial.getRemainingDays() <= 0) {
            NotificationMessages.notifyBoostedTrialEndingToday(sink, trial.getTrialLength());
        }

        // A locked fallback is treated as non-commercial and checked before PRO.
        if (status.isLocked()) {
            NotificationMessages.notifyNonCommercialBoost(sink, trialPeriod);
        } else if (status.getEditions().contains(Edition.PRO)) {
            // PRO
            NotificationMessages.notifyProBoost(sink, trialPeriod);
        } else {
            // CORE
            NotificationMessages.notifyCoreBoost(sink, trialPeriod);
        }

        // now, if the registered license is set, start nagging about it
        if (status.isRegistered()) {
            notifyRegisteredExpiry((RegisteredLicense) status);
        }

    }

    private void notifyLegacyExpiry(NonCommercialLicense nc) {
        int daysRemaining = nc.getDaysRemaining();

        Version issueVersion = nc.getProduct();
        // Falls back to the running version so the message still has one.
        if (issueVersion == null) {
            Logger.error("Null issueVersion in last-chance legacy non-comm");
            issueVersion = AppSupport.getLicenseInfo();
        }

        if (daysRemaining <= 0) {
            NotificationMessages.notifyLegacyTrialEndingToday(sink, issueVersion);
        } else {
            NotificationMessages.notifyLegacyTrialEndingSoon(sink, issueVersion, daysRemaining);
        }
    }

    private void notifyTrialExpiry(TrialLicense trial, LicenseChecker notice) {
        if (trial.getRemainingDays() <= 0) {
            NotificationMessages.notifyTrialEndingToday(sink, notice);
        } else {
            final TrialInfo trialPeriod = buildTrialPeriod(trial);
            NotificationMessages.notifyTrialEndingSoon(sink, trialPeriod, notice);
        }
    }

    private TrialInfo buildTrialPeriod(TrialLicense trial) {
        final TrialInfo trialPeriod;
        // Locked trials are described as a post-update trial tied to their license key.
        if (trial.isLocked2()) {
            trialPeriod = TrialInfo.afterUpdate(trial.getTrialLength(), trial.getRemainingDays(), trial.getLicenseKey());
        } else {
            trialPeriod = TrialInfo.forTrial(trial.getTrialLength(), trial.getRemainingDays());
        }
        return trialPeriod;
    }
}
