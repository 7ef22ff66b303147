/*
 * Renders the diagram into the canvas image. begin sizes the image to the root view, renderToImage
 * paints one context into a temporary image and copies it in at a given point, and flush shows the
 * result. renderToImage works only between begin and flush, while the canvas holds a GC.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.Viewport;
import t3.utils.ui.SwtUtils;

public class ViewRenderer extends Renderer {

	public ViewRenderer() {
	}

	@Override
	public void begin() {
		RootContainer view = (RootContainer) getContext().getRootView();
		getCanvas().resizeImage(view.getWidth(), view.getHeight());
	}

	public void renderToImage(RenderContext context, Point topLeft) {
		int width = context.getWidth();
		int height = context.getHeight();
		Color bg = context.getBackgroundColor();
		Image image = new Image(context.getDisplay(), width, height);
		try {
			GC gc = new GC(image);
			try {
				gc.setBackground(bg);
				gc.fillRectangle(0, 0, width, height);
				context.paint(gc);
			}
			finally {
				gc.dispose();
			}
			// The recolored copy is what gets drawn onto the canvas; every temporary image and GC
			// is disposed in a finally block even if painting throws.
			Image dst = SwtUtils.recolorTransparent(image, bg);
			try {
				getCanvas().drawImage(dst, topLeft.x, topLeft.y);
			}
			finally {
				dst.dispose();
			}
		}
		finally {
			image.dispose();
		}
	}

	@Override
	public void flush() {
		getCanvas().finishPainting();
	}

	private ExplainCanvas getCanvas() {
		return (ExplainCanvas) getContext().getCanvasView();
	}

	public DocumentView createPlacement(Component node) {
		return new DocumentView(this, node.getLeft(), node.getTop(), node.getWidth(), node.getHeight());
	}

	@Override
	public Viewport place(Component node) {
		return createPlacement(node);
	}

}
