/*
 * Builds one Notification through chained setters and hands it over with takeNotification.
 */
package t3.dataman.notification;

import com.google.common.base.Preconditions;

import t3.common.license.Version;

public class NotificationBuilder {
	private Notification notification;

	public NotificationBuilder(NotificationKind kind, String message) {
		this.notification = new Notification(kind, message);
	}

	/**
	 * Clears the field, so a second take returns null and any setter called afterwards throws
	 * NullPointerException.
	 */
	public Notification takeNotification() {
		Notification result = notification;
		notification = null;
		return result;
	}

	/**
	 * Persistent means a don't-show-again link is offered and saved dismissals are honoured.
	 */
	public NotificationBuilder makePersistent() {
		this.notification.dontShowAgainOffered = true;
		return this;
	}

	public NotificationBuilder setLicense(Version license) {
		Preconditions.checkNotNull(license);
		this.notification.license = license;
		return this;
	}

	public NotificationBuilder setSeverity(Severity severity) {
		Preconditions.checkNotNull(severity);
		this.notification.severity = severity;
		return this;
	}

	public NotificationBuilder makeSilent() {
		this.notification.silent = true;
		return this;
	}
}
