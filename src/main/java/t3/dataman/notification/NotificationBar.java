/*
 * Shows notifications one at a time in a colored strip that collapses to zero height when nothing
 * is queued. Posted builders become notifications that are enqueued on the UI thread and pushed on
 * a stack, so the newest one is displayed; dismissing pops it and the next older one reappears.
 * Every change to the stack is followed by refresh, which shows the top entry or hides the bar.
 * The stack is guarded by synchronizing on itself, while widget updates run after the lock is
 * released.
 */
package t3.dataman.notification;

import com.google.common.base.Strings;

import java.util.Stack;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.license.Version;
import t3.utils.gui.ColorUtils;
import t3.utils.gui.ImageCache;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public final class NotificationBar extends Composite implements Notifier {

	/**
	 * Last in, first out: refresh peeks at the most recently pushed notification, so a new one
	 * covers older ones until it is dismissed.
	 */
	private final Stack<Notification> queue = new Stack<>();
	final Label leadingLabel;
	final Label trailingLabel;
	final Link messageLink;
	final Link dontShowLink;
	final ToolBar toolBar;

	public NotificationBar(Composite parent, int style) {
		this(parent, style, false);
	}

	public NotificationBar(Composite parent, int style, boolean disableDismissButton) {
		super(parent, style);
		setLayout(LayoutBuilder.builder().numColumns(3).margins(4, 0, 0, 0).spacing(8, 0).create());

		leadingLabel = new Label(this, SWT.NONE);
		leadingLabel.setLayoutData(GridDataBuilder.builder().hint(0, 2).span(2, 1).create());

		toolBar = new ToolBar(this, SWT.FLAT);
		toolBar.setLayoutData(GridDataBuilder.builder().span(1, 3).grab(false, false).align(SWT.END, SWT.TOP).create());

		// Without this button a notification leaves only through its links or dismiss(kind).
		if (!disableDismissButton) {
			ToolItem dismissButton = new ToolItem(toolBar, SWT.PUSH);
			dismissButton.setImage(ImageCache.getImage("/t3/utils/fi/16x16/cross-circle-frame.png"));
			dismissButton.addSelectionListener(new DismissListener(this));
		}

		messageLink = new Link(this, SWT.WRAP);
		messageLink.setLayoutData(GridDataBuilder.builder().grab(true, true).align(SWT.BEGINNING, SWT.CENTER).create());
		messageLink.addSelectionListener(new LinkListener(this));

		dontShowLink = new Link(this, SWT.WRAP);
		dontShowLink.setText("<a>(don't show again)</a>");
		dontShowLink.setLayoutData(GridDataBuilder.builder().grab(false, true).create());
		dontShowLink.addSelectionListener(new DontShowListener(this));

		trailingLabel = new Label(this, SWT.NONE);
		trailingLabel.setLayoutData(GridDataBuilder.builder().hint(0, 2).span(2, 1).create());

		// starts hidden with a zero height hint
		setLayoutData(GridDataBuilder.builder().hint(0, 0).create());
	}

	/**
	 * Removes every queued notification of the kind, not just the top one; matches are collected
	 * first so the stack is not changed while it is being streamed.
	 */
	@Override
	public void dismiss(NotificationKind kind) {
		synchronized (queue) {
			queue.removeAll(
				queue.stream()
					.filter(notification -> notification.getKind() == kind)
					.collect(Collectors.toList())
			);
		}
		refresh();
	}

	/**
	 * True when any queued entry has this kind, whether it is on top or hidden beneath it.
	 */
	@Override
	public boolean isPresent2(NotificationKind kind) {
		synchronized (queue) {
			return queue.stream()
				.filter(notification -> notification.getKind() == kind)
				.findAny()
				.isPresent();
		}
	}

	/**
	 * once is true for a plain dismiss; false also saves the kind with the notification's license
	 * version in the settings, which enqueue later uses to drop matching notifications. On an
	 * empty stack nothing is popped, but the bar still refreshes.
	 */
	final void dismissTop(boolean once) {
		synchronized (queue) {
			if (!queue.isEmpty()) {
				Notification top = (Notification) queue.pop();
				if (!once) {
					AppSettings.getInstance().getDismissedNotifications().put(top.getKind(),
						top.getLicense());
					AppSettings.getInstance().save();
				}
			}
		}
		refresh();
	}

	/**
	 * Reads the top entry under the lock, then updates widgets after releasing it.
	 */
	private void refresh() {
		Notification showing;
		synchronized (queue) {
			if (!queue.isEmpty()) {
				showing = (Notification) queue.peek();
			} else {
				showing = null;
			}
		}

		if (showing != null) {
			show(showing);
		} else {
			hide();
		}
	}

	/**
	 * Runs on the UI thread via post. Example: a persistent, non-silent notification with license
	 * 1.2.3 whose kind was saved as dismissed with 1.2.3 is dropped; with a different license
	 * version it is queued again.
	 */
	private void enqueue(Notification notification) {
		if (notification.isDontShowAgainOffered() && !notification.isSilent()) {
			Version dismissedVersion = (Version) AppSettings.getInstance().getDismissedNotifications()
				.get(notification.getKind());
			if (dismissedVersion != null &&
				notification.getLicense().isEqualTo(dismissedVersion)) {
				return;
			}
		}
		synchronized (queue) {
			// Duplicates are detected by text alone, whatever the kind or severity, so posting the
			// same message twice leaves one entry; once it is dismissed, the same text can be
			// posted again.
			if (
				queue.stream().anyMatch(
					existing -> existing.getMessage().equals(notification.getMessage())
				)
			) {
				return;
			}
			queue.push(notification);
		}
		refresh();
	}

	private void show(Notification notification) {
		// HINT, WARNING and ERROR each get their own color; INFO, and any other value, falls
		// through to the last one.
		Color desiredColor = notification.getSeverity() == Severity.HINT ? ColorUtils.getColor(new RGB(240, 220, 180)) :
			notification.getSeverity() == Severity.WARNING ? ColorUtils.getColor(new RGB(193, 228, 255)) :
				notification.getSeverity() == Severity.ERROR ? ColorUtils.getColor(new RGB(255, 191, 191)) :
					ColorUtils.getColor(new RGB(190, 240, 190)); //  INFO

		setBackground(desiredColor);
		messageLink.setText(notification.getMessage());

		// The children get the bar's background so the whole strip shares one color.
		trailingLabel.setBackground(getBackground());
		messageLink.setBackground(getBackground());
		dontShowLink.setBackground(getBackground());
		leadingLabel.setBackground(getBackground());
		toolBar.setBackground(getBackground());

		// The link appears only for persistent notifications, the only ones enqueue checks against
		// saved dismissals.
		if (notification.isDontShowAgainOffered()) {
			dontShowLink.setVisible(true);
		} else {
			dontShowLink.setVisible(false);
		}

		// Replacing the zero height hint with SWT.DEFAULT lets the bar take its natural height;
		// the parent must then lay out again to make room.
		setLayoutData(GridDataBuilder.builder().hint(0, SWT.DEFAULT).create());
		layout();
		getParent().layout();
	}

	private void hide() {
		messageLink.setText("");
		// A zero height collapses the bar without disposing it, so later posts can show it again.
		setLayoutData(GridDataBuilder.builder().hint(0, 0).create());
		getParent().layout();
	}

	@Override
	public void post(NotificationBuilder builder) {
		// Takes the notification out of the builder, so a builder can be posted only once.
		Notification notification = builder.takeNotification();
		// Notification already rejects a null message, so this test drops empty text; posts to a
		// disposed bar are also ignored.
		if (!Strings.isNullOrEmpty(notification.getMessage()) &&
			!isDisposed()) {
			// syncExec runs enqueue on the display thread and blocks the caller until it finishes,
			// so posts from background threads are serialized with UI events.
			getDisplay().syncExec(() -> enqueue(notification));
		}
	}

}
