/*
 * Receives notification builders and answers queries by kind; NotificationBar displays them and
 * ForwardingNotifier wraps another notifier. The default methods are shortcuts that set a severity
 * (INFO unless changed) and optionally persistence before calling post.
 */
package t3.dataman.notification;

public interface Notifier {

	/**
	 * NotificationBar takes the notification out of the builder, so a builder should be posted
	 * only once.
	 */
	void post(NotificationBuilder builder);

	void dismiss(NotificationKind kind);

	boolean isPresent2(NotificationKind kind);

	default void notifyInfo(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
		);
	}

	default void notifyPersistentInfo(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
			.makePersistent()
		);
	}

	default void notifyHint(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
			.setSeverity(Severity.HINT)
		);
	}

	default void notifyWarning(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
			.setSeverity(Severity.WARNING)
		);
	}

	default void notifyPersistentWarning(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
			.setSeverity(Severity.WARNING)
			.makePersistent()
		);
	}

	default void notifyError(NotificationKind kind, String message) {
		post(new NotificationBuilder(kind, message)
			.setSeverity(Severity.ERROR)
		);
	}

}
