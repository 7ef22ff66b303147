/*
 * Composes link markup for license, trial and update notifications and posts each one through a
 * Notifier. Text is assembled by string concatenation, with private helpers for day counts, trial
 * descriptions and anchor tags. Each href is either an ExternalLink value or an action-scheme URI
 * handled by LinkListener. Each public method chooses the kind and severity, through a Notifier
 * shortcut or, for license expiry, by configuring a NotificationBuilder directly.
 */
package t3.dataman.notification;

import static t3.dataman.notification.NotificationKind.BOOSTED_TRIAL_ENDING_TODAY;
import static t3.dataman.notification.NotificationKind.LAST_LEGACY_NON_COMMERCIAL_ENDING_TODAY;
import static t3.dataman.notification.NotificationKind.LICENSE_BOOSTED_BY_TRIAL;
import static t3.dataman.notification.NotificationKind.REGISTERED_LICENSE_EXPIRING_SOON;
import static t3.dataman.notification.NotificationKind.TRIAL_ENDING_SOON;
import static t3.dataman.notification.NotificationKind.TRIAL_ENDING_TODAY;
import static t3.dataman.notification.NotificationKind.UPDATE_ALREADY_DOWNLOADING;
import static t3.dataman.notification.NotificationKind.UPDATE_BACKGROUND_DOWNLOAD;
import static t3.dataman.notification.NotificationKind.UPDATE_PERIOD_ENDED;
import static t3.dataman.notification.Severity.ERROR;
import static t3.dataman.notification.Severity.INFO;
import static app.utils.ExternalLink.LEGACY_NONCOMM_PHASEOUT_BUY_BANNER;
import static app.utils.ExternalLink.PRODUCTS;
import static app.utils.ExternalLink.PRODUCTS_RENEW;
import static app.utils.ExternalLink.PRODUCTS_REQUEST_NON_COMMERCIAL;
import static app.utils.ExternalLink.UPGRADE_LICENSE;
import static app.utils.ExternalLink.UPGRADE_TO_COMMERCIAL_LICENSE;

import t3.common.license.LicenseChecker;
import t3.common.license.Version;
import app.utils.Edition;
import app.utils.ExternalLink;

public class NotificationMessages {

	/**
	 * This boost is posted as plain info with no don't-show-again link, while the Pro and Core
	 * variants below are persistent; all three share LICENSE_BOOSTED_BY_TRIAL, so dismissing that
	 * kind removes any of them.
	 */
	public static void notifyNonCommercialBoost(Notifier notifier, TrialInfo info) {
		String message = "You are running Nimbus DB Core Non-Commercial." +
			" " + describeTrialAccess(info, Edition.CORE);
		message += upgradeToCommercialLink("Upgrade now.");
		notifier.notifyInfo(LICENSE_BOOSTED_BY_TRIAL, message);
	}

	public static void notifyProBoost(Notifier notifier, TrialInfo info) {
		String message = "You are running Nimbus DB Pro." +
			" " + describeTrialAccess(info, Edition.PRO);
		message += upgradeLicenseLink("Upgrade now.");
		notifier.notifyPersistentInfo(LICENSE_BOOSTED_BY_TRIAL, message);
	}

	public static void notifyCoreBoost(Notifier notifier, TrialInfo info) {
		String message = "You are running Nimbus DB Core." +
			" " + describeTrialAccess(info, Edition.CORE);
		message += upgradeLicenseLink("Upgrade now.");
		notifier.notifyPersistentInfo(LICENSE_BOOSTED_BY_TRIAL, message);
	}

	/**
	 * Example: forTrial(12, 10) gives "You also have 10 days left of free access to explore the
	 * premium features of Pro and Enterprise editions. "; when daysLeft equals totalDays the word
	 * "left" is omitted.
	 */
	private static String describeTrialAccess(TrialInfo info, Edition edition) {
		String message = "";
		// updatedVersion is read only on this branch, so the null left by forTrial is never
		// dereferenced here.
		if (info.updatedFromOlderVersion) {
			message += "Because you updated to version " + info.updatedVersion.toString() + ", you ";
		} else {
			message += "You ";
		}
		message += "also have ";

		if (info.daysLeft < info.totalDays) {
			message += describeDays(info.daysLeft) + " left ";
		} else {
			message += describeDays(info.daysLeft) + " ";
		}

		message += "of free access to explore the premium features of ";
		// Any edition other than CORE, PRO included, is told only about Enterprise.
		if (edition == Edition.CORE) {
			message += "Pro and Enterprise editions. ";
		} else {
			message += "the Enterprise edition. ";
		}
		return message;
	}

	/**
	 * Posted as an error; totalDays is only printed, never checked.
	 */
	public static void notifyBoostedTrialEndingToday(Notifier notifier, int totalDays) {
		String message = "Your " + totalDays + "-day free trial of all features of Nimbus DB (Pro and Enterprise)" +
			" will end today. " +
			upgradeLicenseLink("Upgrade your license now.");
		notifier.notifyError(BOOSTED_TRIAL_ENDING_TODAY, message);
	}

	/**
	 * The non-commercial action link is added only when the checker reports expired; clicking it
	 * opens the registration wizard through LinkListener.
	 */
	public static void notifyTrialEndingToday(Notifier notifier, LicenseChecker checker) {
		String message = "Your full access free trial will expire in less than 24 hours."
			+ " " + productsLink("How to get a license?");
		if (checker.isExpired()) {
			message += " " + nonCommercialLink("My current project is for non-commercial use.");
		}
		notifier.notifyError(TRIAL_ENDING_TODAY, message);
	}

	public static void notifyLegacyTrialEndingToday(Notifier notifier, Version version) {
		String message = "You have less than 24 hours left to try Nimbus DB "
			+ version.toMajorMinorString() + ", the latest update available with your non-commercial license."
			+ " " + link("Upgrade to get access to future versions.",
			LEGACY_NONCOMM_PHASEOUT_BUY_BANNER
		);
		notifier.notifyError(LAST_LEGACY_NON_COMMERCIAL_ENDING_TODAY, message);
	}

	public static void notifyTrialEndingSoon(Notifier notifier, TrialInfo info, LicenseChecker checker) {
		String message;

		if (info.updatedFromOlderVersion) {
			message = "Your full access free trial (granted because you updated to version "
				+ info.updatedVersion.toString() + ") has " +
				describeDays(info.daysLeft) + " remaining.";
		} else {
			// This branch prints "one day" for any daysLeft up to 1 and the number otherwise,
			// while the update branch uses describeDays.
			message = "Welcome to your trial of full free access to Nimbus DB. The trial is available for " +
				(info.daysLeft > 1 ? info.daysLeft + " days" : "one day") + ".";
		}

		message += " " + productsLink("How to get a license?");
		if (checker.isExpired()) {
			message += " " + nonCommercialLink("My current project is for non-commercial use.");
		}
		notifier.notifyInfo(TRIAL_ENDING_SOON, message);
	}

	/**
	 * Shares the TRIAL_ENDING_SOON kind with notifyTrialEndingSoon, so dismissing that kind clears
	 * both.
	 */
	public static void notifyLegacyTrialEndingSoon(Notifier notifier, Version version, int daysLeft) {
		String message = "You have " + (daysLeft) + " days left to try Nimbus DB "
			+ version.toMajorMinorString() + ", the latest update available with your non-commercial license."
			+ " " + link("Upgrade to get access to future versions.",
			LEGACY_NONCOMM_PHASEOUT_BUY_BANNER
		);
		notifier.notifyInfo(TRIAL_ENDING_SOON, message);
	}

	/**
	 * The host confirmNonCommercial matches the LinkListener case that opens the registration
	 * wizard.
	 */
	private static String nonCommercialLink(String visibleMessage) {
		return "<a href=\"studio3t-action://confirmNonCommercial\">" + visibleMessage + "</a>";
	}

	/**
	 * renewLink(null) makes the link target itself the visible text.
	 */
	public static void notifyUpdatePeriodEnded(Notifier notifier) {
		StringBuilder message = new StringBuilder();
		message.append(
			"Your update period has now ended. Please visit " + renewLink(null) + " to renew your license" +
				" so you can benefit from all the new updates for the next twelve months."
		);
		notifier.notifyError(UPDATE_PERIOD_ENDED, message.toString());
	}

	/**
	 * Example: unregistered, commercial, daysLeft 16 gives "Your update period will end in 2
	 * weeks." followed by the update sentence and a renew link, posted as persistent INFO;
	 * registered with daysLeft 0 gives "Your license will expire in less than 24 hours." as ERROR.
	 */
	public static void notifyLicenseExpiring(Notifier notifier, boolean isRegistered, boolean isNonCommercial, int daysLeft) {
		StringBuilder message = new StringBuilder();
		boolean isUrgent = false;
		if (isRegistered) {
			if (isNonCommercial) {
				message.append("Your non-commercial license will expire ");
			} else {
				message.append("Your license will expire ");
			}
		} else {
			message.append("Your update period will end ");
		}

		// Below 1 is urgent and exactly 1 reads tomorrow; 2 to 13 are printed as days, and 14 or
		// more as whole weeks by integer division, so 20 days shows as 2 weeks.
		if (daysLeft < 1) {
			message.append("in less than 24 hours.");
			isUrgent = true;
		} else if (daysLeft < 2) {
			message.append("tomorrow.");
		} else if (daysLeft < 14) {
			message.append("in ");
			message.append(daysLeft);
			message.append(" days.");
		} else {
			message.append("in ");
			message.append(daysLeft / 7);
			message.append(" weeks.");
		}

		if (!isRegistered) {
			message.append(" You will not be able to benefit from further" +
				" software updates after your update period has ended.");
		}

		// The non-commercial link is chosen even when isRegistered is false.
		if (isNonCommercial) {
			message.append(" Please visit " + requestNonCommercialLink(null) + " to apply for a new non-commercial license.");
		} else {
			message.append(" Please visit " + renewLink(null) + " to renew your license.");
		}

		NotificationBuilder builder = new NotificationBuilder(REGISTERED_LICENSE_EXPIRING_SOON, message.toString());
		builder.setSeverity(isUrgent ? ERROR : INFO);
		// Only the update-period message offers don't-show-again; registered license messages are
		// never checked against saved dismissals.
		if (!isRegistered) {
			builder.makePersistent();
		}
		notifier.post(builder);
	}

	/**
	 * Both update messages keep the default INFO severity and are not persistent.
	 */
	public static void notifyUpdateDownloading(Notifier notifier) {
		notifier.post(new NotificationBuilder(UPDATE_BACKGROUND_DOWNLOAD, "The update is now downloading in the background. You will receive a notification when the download completes."));
	}

	public static void notifyUpdateAlreadyDownloading(Notifier notifier) {
		notifier.post(new NotificationBuilder(UPDATE_ALREADY_DOWNLOADING, "A new update is already downloading in the background. You will receive a notification when the download completes."));
	}

	private static String productsLink(String message) {
		return link(message, PRODUCTS);
	}

	private static String upgradeToCommercialLink(String message) {
		return link(message, UPGRADE_TO_COMMERCIAL_LICENSE);
	}

	private static String upgradeLicenseLink(String message) {
		return link(message, UPGRADE_LICENSE);
	}

	private static String renewLink(String message) {
		return link(message, PRODUCTS_RENEW);
	}

	private static String requestNonCommercialLink(String message) {
		return link(message, PRODUCTS_REQUEST_NON_COMMERCIAL);
	}

	/**
	 * The href is the ExternalLink's string form; a null message makes that same string the
	 * visible label.
	 */
	private static String link(String message, ExternalLink target) {
		return "<a href=\"" + target + "\">" + (message == null ? target : message) + "</a>";
	}

	/**
	 * 1 gives "one day", zero or a negative number gives "no days", and anything else "N days", so
	 * 5 gives "5 days".
	 */
	private static String describeDays(int days) {
		return days == 1 ? "one day" :
			days <= 0 ? "no days" :
				days + " days";
	}

}
