/*
 * Wraps another notifier and marks every posted builder silent before forwarding it, so persistent
 * notifications skip the bar's saved-dismissal check; dismiss and presence queries pass straight
 * through.
 */
package t3.dataman.notification;

final class ForwardingNotifier implements Notifier {
	final Notifier delegate;

	ForwardingNotifier(Notifier delegate) {
		this.delegate = delegate;
	}

	@Override
	public void post(NotificationBuilder builder) {
		delegate.post(builder.makeSilent());
	}

	@Override
	public void dismiss(NotificationKind kind) {
		delegate.dismiss(kind);
	}

	@Override
	public boolean isPresent2(NotificationKind kind) {
		return delegate.isPresent2(kind);
	}
}
