/*
 * Four notification levels; NotificationBar gives each its own background color, and INFO is the
 * default.
 */
package t3.dataman.notification;

public enum Severity {
	HINT,
	INFO,
	WARNING,
	ERROR
}
