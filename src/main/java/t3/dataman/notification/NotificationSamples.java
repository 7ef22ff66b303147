/*
 * Posts one example of each notification message for previewing its wording and layout.
 * showAllSamples wraps the target in a ForwardingNotifier so every sample is silent and ignores
 * saved dismissals. It passes a FixedLicenseState so the trial messages include the non-commercial
 * link. Each private helper calls one NotificationMessages method with fixed day counts and
 * versions. On a NotificationBar the samples stack up, so the last one posted is shown first and
 * each dismissal reveals the one before it.
 */
package t3.dataman.notification;

import t3.common.license.LicenseChecker;
import t3.common.license.Version;

public class NotificationSamples {
	/**
	 * Used as the updated version in the first after-update samples; the others build their own
	 * Version with the same numbers.
	 */
	private static final Version sampleLicense = new Version(1, 2, 3);

	private static void showNonCommercialBoost(Notifier notifier) {
		// 12 total and 10 left, so the text says "10 days left".
		NotificationMessages.notifyNonCommercialBoost(notifier, TrialInfo.forTrial(12, 10));
	}

	private static void showNonCommercialBoostAfterUpdate(Notifier notifier) {
		// daysLeft equals totalDays, so the "left" wording is dropped and the update version is
		// named.
		NotificationMessages.notifyNonCommercialBoost(notifier, TrialInfo.afterUpdate(12, 12, sampleLicense));
	}

	private static void showProBoost(Notifier notifier) {
		NotificationMessages.notifyProBoost(notifier, TrialInfo.forTrial(7, 7));
	}

	private static void showProBoostAfterUpdate(Notifier notifier) {
		// 7 total and 4 left after an update: the text names the version and says "4 days left".
		NotificationMessages.notifyProBoost(notifier, TrialInfo.afterUpdate(7, 4, sampleLicense));
	}

	private static void showCoreBoost(Notifier notifier) {
		NotificationMessages.notifyCoreBoost(notifier, TrialInfo.forTrial(7, 5));
	}

	private static void showCoreBoostAfterUpdate(Notifier notifier) {
		NotificationMessages.notifyCoreBoost(notifier, TrialInfo.afterUpdate(7, 7, sampleLicense));
	}

	private static void showBoostedTrialEnding(Notifier notifier) {
		NotificationMessages.notifyBoostedTrialEndingToday(notifier, 7);
	}

	private static void showTrialEndingToday(Notifier notifier, LicenseChecker fixer) {
		NotificationMessages.notifyTrialEndingToday(notifier, fixer);
	}

	private static void showTrialEndingSoon(Notifier notifier, LicenseChecker fixer) {
		NotificationMessages.notifyTrialEndingSoon(notifier, TrialInfo.forTrial(7, 5), fixer);
	}

	private static void showLegacyTrialEndingToday(Notifier notifier) {
		NotificationMessages.notifyLegacyTrialEndingToday(notifier, new Version(1, 2, 3));
	}

	private static void showLegacyTrialEndingSoon(Notifier notifier) {
		NotificationMessages.notifyLegacyTrialEndingSoon(notifier, new Version(1, 2, 3), 5);
	}

	private static void showTrialEndingSoonAfterUpdate(Notifier notifier, LicenseChecker fixer) {
		NotificationMessages.notifyTrialEndingSoon(notifier, TrialInfo.afterUpdate(7, 5, new Version(1, 2, 3)), fixer);
	}

	private static void showUpdatePeriodEnded(Notifier notifier) {
		NotificationMessages.notifyUpdatePeriodEnded(notifier);
	}

	/**
	 * Covers each registered and non-commercial pairing except unregistered non-commercial, at 16,
	 * 5, 1 and 0 days: 2 weeks, 5 days, tomorrow and the urgent less-than-24-hours error. All
	 * twelve texts differ, so none is dropped as a duplicate.
	 */
	private static void showLicenseExpiringSamples(Notifier notifier) {
		NotificationMessages.notifyLicenseExpiring(notifier, false, false, 16);
		NotificationMessages.notifyLicenseExpiring(notifier, false, false, 5);
		NotificationMessages.notifyLicenseExpiring(notifier, false, false, 1);
		NotificationMessages.notifyLicenseExpiring(notifier, false, false, 0);
		NotificationMessages.notifyLicenseExpiring(notifier, true, false, 16);
		NotificationMessages.notifyLicenseExpiring(notifier, true, false, 5);
		NotificationMessages.notifyLicenseExpiring(notifier, true, false, 1);
		NotificationMessages.notifyLicenseExpiring(notifier, true, false, 0);
		NotificationMessages.notifyLicenseExpiring(notifier, true, true, 16);
		NotificationMessages.notifyLicenseExpiring(notifier, true, true, 5);
		NotificationMessages.notifyLicenseExpiring(notifier, true, true, 1);
		NotificationMessages.notifyLicenseExpiring(notifier, true, true, 0);
	}

	/**
	 * Several samples share a kind, for example three LICENSE_BOOSTED_BY_TRIAL entries, yet all
	 * stay queued because the bar deduplicates by text only.
	 */
	@Deprecated
	public static void showAllSamples(Notifier notifier) {
		Notifier silentNotifier = new ForwardingNotifier(notifier);
		FixedLicenseState fixer = new FixedLicenseState();

		showNonCommercialBoost(silentNotifier);
		showNonCommercialBoostAfterUpdate(silentNotifier);

		showProBoost(silentNotifier);
		showProBoostAfterUpdate(silentNotifier);

		showCoreBoost(silentNotifier);
		showCoreBoostAfterUpdate(silentNotifier);

		showBoostedTrialEnding(silentNotifier);
		showTrialEndingToday(silentNotifier, fixer);
		showTrialEndingSoon(silentNotifier, fixer);

		showLegacyTrialEndingToday(silentNotifier);
		showLegacyTrialEndingSoon(silentNotifier);

		showTrialEndingSoonAfterUpdate(silentNotifier, fixer);

		showUpdatePeriodEnded(silentNotifier);

		showLicenseExpiringSamples(silentNotifier);
	}
}
