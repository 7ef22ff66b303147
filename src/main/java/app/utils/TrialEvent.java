/*
 * Events with one test: wasBoosted is true only for RENEW_TRIAL_FINISHED, and false even for null.
 */
package app.utils;

public enum TrialEvent {
	RENEW_TRIAL_FINISHED, RENEW_TRIAL_CANCELED, PRODUCT_PAGE_OPENED, DIALOG_CLOSED;

	public static boolean wasBoosted(TrialEvent event) {
		return RENEW_TRIAL_FINISHED == event;
	}
}
