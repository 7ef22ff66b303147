/*
 * Carries trial day counts and whether the trial came from an update, for the boost and
 * trial-ending messages.
 */
package t3.dataman.notification;

import t3.common.license.Version;

public class TrialInfo {
	/**
	 * Compared only with daysLeft, to decide whether the text says "left".
	 */
	final int totalDays;
	final int daysLeft;
	final boolean updatedFromOlderVersion;
	final Version updatedVersion;

	private TrialInfo(int totalDays, int daysLeft, boolean updatedFromOlderVersion, Version updatedVersion) {
		this.totalDays = totalDays;
		this.daysLeft = daysLeft;
		this.updatedFromOlderVersion = updatedFromOlderVersion;
		this.updatedVersion = updatedVersion;
	}

	/**
	 * Not from an update, so updatedVersion stays null; the message code reads it only when
	 * updatedFromOlderVersion is true.
	 */
	public static TrialInfo forTrial(int totalDays, int daysLeft) {
		return new TrialInfo(totalDays, daysLeft, false, null);
	}

	public static TrialInfo afterUpdate(int totalDays, int daysLeft, Version updatedVersion) {
		return new TrialInfo(totalDays, daysLeft, true, updatedVersion);
	}

}
