package t3.utils.gui.fx.chart.embed.swt;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * An SWT control that shows a JavaFX scene. The scene's root is laid out at the control's size on
 * the JavaFX thread, drawn into an image there, and the image is painted here. The scene is drawn
 * again whenever its root asks for a new layout (other than by the drawing itself), the control is
 * resized or {@link #render()} is called. It takes no mouse or key input of its own.
 */
public class ScrollContent extends Canvas {

	/**
	 * Shared by all instances, so the JavaFX platform is started at most once per class loader.
	 */
	private static final AtomicBoolean platformStarted = new AtomicBoolean(false);

	private Scene scene;
	private Image image;
	/**
	 * Set while a drawing is queued; further requests only update renderSize.
	 */
	private final AtomicBoolean renderPending = new AtomicBoolean(false);
	/**
	 * True only during resize, layout and snapshot, so the layout listener ignores the requests
	 * these cause.
	 */
	private final AtomicBoolean rendering = new AtomicBoolean(false);
	/**
	 * Written on the SWT thread and read on the JavaFX thread.
	 */
	private volatile Point renderSize = new Point(0, 0);

	public ScrollContent(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		startPlatform();
		addPaintListener(e -> {
			if (image != null && !image.isDisposed()) {
				e.gc.drawImage(image, 0, 0);
			}
		});
		addListener(SWT.Resize, e -> render());
		addDisposeListener(e -> {
			if (image != null) {
				// The image belongs to this control. show disposes the one it replaces, and this
				// disposes the last one.
				image.dispose();
			}
		});
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
		if (scene != null) {
			// Called on the JavaFX thread; the size is read on the SWT thread.
			scene.getRoot().needsLayoutProperty().addListener((observable, was, needsLayout) -> {
				// A drawing's own resize and layout ask for a layout too: those draw nothing more
				if (needsLayout && !rendering.get() && !isDisposed()) {
					getDisplay().asyncExec(this::render);
				}
			});
		}
		render();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (scene == null) {
			return super.computeSize(wHint, hHint, changed);
		}
		Parent root = scene.getRoot();
		int width = wHint != SWT.DEFAULT ? wHint : (int) Math.ceil(root.prefWidth(-1));
		// Height is asked for at the resolved width, so content that wraps gets a height that
		// matches it.
		int height = hHint != SWT.DEFAULT ? hHint : (int) Math.ceil(root.prefHeight(width));
		return new Point(width, height);
	}

	/**
	 * Draws the scene at the current size on the JavaFX thread; several requests made before it
	 * runs give one drawing, at the size of the last request. Runs on the SWT thread.
	 */
	public void render() {
		if (scene == null || isDisposed()) {
			return;
		}
		// Stored before the pending check, so a request that finds a drawing queued still sets the
		// size that drawing uses.
		renderSize = getSize();
		if (!renderPending.compareAndSet(false, true)) {
			return;
		}
		// Kept so that show drops the result if setScene replaced the scene in the meantime.
		Scene target = scene;
		Platform.runLater(() -> {
			// Cleared before the size is read, so a request made during this drawing queues
			// another one.
			renderPending.set(false);
			Point size = renderSize;
			if (size.x <= 0 || size.y <= 0) {
				return;
			}
			Parent root = target.getRoot();
			rendering.set(true);
			root.resize(size.x, size.y);
			root.layout();
			WritableImage snapshot = root.snapshot(null, null);
			rendering.set(false);
			// The conversion runs here; only the plain ImageData crosses to the SWT thread, and
			// the SWT Image is made there.
			BufferedImage buffered = SwingFXUtils.fromFXImage(snapshot, null);
			ImageData data = toImageData(buffered);
			if (!isDisposed()) {
				getDisplay().asyncExec(() -> show(target, data));
			}
		});
	}

	private void show(Scene rendered, ImageData data) {
		if (isDisposed() || rendered != scene) {
			return;
		}
		if (image != null) {
			image.dispose();
		}
		image = new Image(getDisplay(), data);
		redraw();
	}

	private static ImageData toImageData(BufferedImage buffered) {
		ImageData data = new ImageData(buffered.getWidth(), buffered.getHeight(), 24,
				new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		for (int y = 0; y < buffered.getHeight(); y++) {
			for (int x = 0; x < buffered.getWidth(); x++) {
				// Alpha is dropped and the palette masks match the ARGB layout. For example,
				// 0x80FF0000 becomes an opaque 0xFF0000.
				data.setPixel(x, y, buffered.getRGB(x, y) & 0xFFFFFF);
			}
		}
		return data;
	}

	private static void startPlatform() {
		if (platformStarted.compareAndSet(false, true)) {
			// Keeps the platform running when no JavaFX window is open, since scenes here live
			// inside SWT.
			Platform.setImplicitExit(false);
			// JavaFX runs on the SWT thread and its loop: a second GTK loop on another thread
			// takes the SWT window events, and the chart code checks for the one UI thread
			System.setProperty("javafx.embed.isEventThread", "true");
			try {
				Platform.startup(() -> { });
			} catch (IllegalStateException alreadyRunning) {
				// Started elsewhere already: nothing to do.
			}
		}
	}
}
