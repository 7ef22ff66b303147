package t3.utils.gui.dialog;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Dialog that sizes itself to its contents, centres on the parent, optionally restores and saves
 * bounds under a key, and blocks plain Enter from closing it.
 */
public abstract class BaseDialog extends Dialog {

	/*
	 * Interaction of 'required', 'minimum', and 'current' sizes in {@link #resizeToContents()}.
	 * Dialogs may be resized by the user, and to keep track of any user-originated size
	 * changes, we use the {@link #userResized} field, which is set to 'true' by a listener
	 * attached in {@link #create()}.
	 *
	 * - if the dialog has never been resized by the user, it is set to the 'required' size
	 *   computed at each {@link #resizeToContents()} invocation, and if {@link #keepMinimumSize}
	 *   is true, its minimum size is set to that size, so it can't be shrunk below what's
	 *   required by its contents
	 *
	 * - if the dialog has been resized by the user, then in {@link #resizeToContents()} it is
	 *   set to the larger of its current size and the newly computed required size, so we
	 *   don't override a user's resizing; if {@link #keepMinimumSize} is true, the minimum
	 *   size is set to that size as well.
	 *
	 * If {@link #keepMinimumSize} is false, no minimum size is set, so the dialog may be
	 * shrunk again after a previous expansion.
	 */

	// upper limit for computed dialog sizes
	private static final int MAX_WIDTH = 0x7FFF;
	private static final int MAX_HEIGHT = 0x7FFF;

	// fallback default size in case of improbably large computed sizes
	private static final int DEFAULT_WIDTH = 640;
	/**
	 * Used only when a computed size exceeds MAX_WIDTH or MAX_HEIGHT; each axis is replaced on its
	 * own.
	 */
	private static final int DEFAULT_HEIGHT = 437;

	// set to 'true' once the user has resized the dialog
	boolean userResized;

	private String title;
	/**
	 * Empty or blank means bounds are neither restored nor saved.
	 */
	private String boundsKey = "";

	private final Shell shell;
	private final boolean keepMinimumSize;

	protected BaseDialog(Shell shell) {
		this(shell, true);
	}

	protected BaseDialog(Shell shell, boolean keepMinimumSize) {
		super(shell);
		this.shell = shell;
		this.keepMinimumSize = keepMinimumSize;
	}

	@Override
	public int open() {
		final int result = super.open();
		// Runs after super.open returns, which for a blocking dialog is after it has closed, to
		// give focus back to the parent.
		SwtUtils.activateShell(shell);
		return result;
	}

	@Override
	public void create() {
		super.create();
		// Order matters: size first, so restoreBounds centres the final size, then the resize
		// listener, so these programmatic resizes don't count as user resizes.
		resizeToContents();
		restoreBounds();
		getShell().addListener(SWT.Resize, new UserResizeListener(this));
		initContents();
	}

	/**
	 * Subclasses return false to create a non-resizable Dialog.
	 */
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		if (null != this.title) {
			shell.setText(this.title);
		}

		// A top-level dialog has no parent icons to inherit, so the application's window icons are
		// loaded.
		if (getParentShell() == null) {
			List<Image> images = new ArrayList<>();
			AppSupport.loadWindowIcons(images);
			shell.setImages(images.toArray(new Image[0]));
		} else {
			Image[] images = getParentShell().getImages();
			if (null != images) {
				shell.setImages(images);
			}
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite dialogArea = (Composite) super.createDialogArea(parent);
		// Stops plain Enter in the dialog area from triggering the default button.
		dialogArea.addTraverseListener(new EnterKeySuppressListener(this));
		return dialogArea;
	}

	/**
	 * Performs any further initializations after the dialog has been created, sized and
	 * positioned, such as setting initial text or values on controls.
	 */
	protected void initContents() {
		/* empty default implementation to be overridden by subclasses */
	}

	/**
	 * Adds one extra grabbing column so the spacer pushes the buttons after it to the right; the
	 * button bar must use a GridLayout.
	 */
	protected void addSpacer(Composite buttonComposite) {
		((GridLayout) buttonComposite.getLayout()).numColumns += 1;
		((GridLayout) buttonComposite.getLayout()).makeColumnsEqualWidth = false;
		Label spacer = new Label(buttonComposite, SWT.NONE);
		spacer.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, false).create());
	}

	public void setTitle(String title) {
		this.title = title;
		if (null != getShell()) {
			getShell().setText(title);
		}
	}

	/**
	 * Only caps values above the maximum; an oversized axis becomes the default, e.g. width 40000
	 * becomes 640 while the height is kept.
	 */
	private Point clampSize(Point size, String sizeDescription) {
		int w = size.x;
		int h = size.y;
		if (size.x > MAX_WIDTH) {
			Logger.warn("Got " + size.x + " for width of '" + sizeDescription + "' in "
					+ getClass().getName() + ", which is greater than the defined max width of " + MAX_WIDTH + "."
					+ " Correcting to default width of " + DEFAULT_WIDTH + ".");
			w = DEFAULT_WIDTH;
		}

		if (size.y > MAX_HEIGHT) {
			Logger.warn("Got " + size.y + " for height of '" + sizeDescription + "' in " + getClass().getName() +
					". which is greater than the defined max height of " + MAX_HEIGHT + "."
					+ " Correcting to default height of " + DEFAULT_HEIGHT + ".");
			h = DEFAULT_HEIGHT;
		}

		return new Point(w, h);
	}

	/**
	 * Resizes the dialog to the size required to contain its contents. If the dialog has
	 * been resized by the user, its current size is kept where it is larger than the
	 * required size. Interactions of {@link #keepMinimumSize} and {@link #userResized}
	 * values determine the minimum size that is set.
	 */
	protected void resizeToContents() {
		// Captured first because setSize below fires Resize events, which set userResized; it is
		// written back at the end.
		final boolean hasBeenResized = userResized;
		// unconstrain any previous restraints, so we can recompute required size
		getShell().setMinimumSize(0, 0);
		getShell().layout(true, true);

		final Point requiredSize = clampSize(getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true),
				"requiredSize");
		final Point currentSize = clampSize(getShell().getSize(), "currentSize");
		if (!hasBeenResized) {
			getShell().setSize(requiredSize);
			if (keepMinimumSize) {
				getShell().setMinimumSize(requiredSize);
			}
		} else {
			Point actualSize = new Point(
					Math.max(requiredSize.x, currentSize.x),
					Math.max(requiredSize.y, currentSize.y)
			);
			getShell().setSize(actualSize);
			if (keepMinimumSize) {
				getShell().setMinimumSize(actualSize);
			}
		}

		// Undoes the flag flip caused by this method's own setSize calls.
		this.userResized = hasBeenResized;
	}

	public void setBoundsKey(String key) {
		this.boundsKey = key;
	}

	/**
	 * Centres on the parent, then, with a bounds key, overrides size and location with saved
	 * values, using the current ones as defaults.
	 */
	protected void restoreBounds() {
		if (null == getParentShell() || null == getShell()) {
			return;
		}

		final Rectangle p = getParentShell().getBounds();
		final Rectangle s = getShell().getBounds();
		final int x = p.x + (p.width - s.width) / 2;
		final int y = p.y + (p.height - s.height) / 2;
		getShell().setLocation(new Point(x, y));

		if (!Strings.nullToEmpty(boundsKey).trim().isEmpty()) {
			// The key includes the monitor configuration, so bounds are kept per monitor setup.
			final String key = boundsKey + SwtUtils.monitorConfigKey(getShell());
			getShell().setSize(AppSettings.getInstance().getMetaSettings().getSize(key, getShell().getSize()));
			getShell().setLocation(AppSettings.getInstance().getMetaSettings().getLocation(key, getShell().getLocation()));
		}
	}

	/**
	 * Composites are disabled too, after their children.
	 */
	public void setEnabledRecursive(Composite composite, boolean b) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Composite) {
				setEnabledRecursive((Composite) children[i], b);
			} else {
				children[i].setEnabled(b);
			}
		}
		composite.setEnabled(b);
	}

	@Override
	public boolean close() {
		// Bounds are saved before super.close disposes the shell.
		if (!Strings.nullToEmpty(boundsKey).trim().isEmpty() && !SwtUtils.isNullOrDisposed(getShell())) {
			final String key = boundsKey + SwtUtils.monitorConfigKey(getShell());
			AppSettings.getInstance().getMetaSettings().setSize(key, getShell().getSize());
			AppSettings.getInstance().getMetaSettings().setLocation(key, getShell().getLocation());
		}
		return super.close();
	}

}
