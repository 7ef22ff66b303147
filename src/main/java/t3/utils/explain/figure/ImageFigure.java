/*
 * Displays an image from the shared cache at the figure's origin, with the figure sized to the
 * image's own bounds. setImagePath loads the image and must run before paint, since paint draws
 * the stored image as it is.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.SpacerNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.explain.node.ui.RenderContext;
import t3.utils.gui.ImageCache;

/***
 * Image box.
 */
public class ImageFigure extends SpacerNode implements RenderContext {

    // ---------------------------------------------------------------------------------------------------------
    private Image image;

    // ---------------------------------------------------------------------------------------------------------
    public ImageFigure(Component m) {
        super(m);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void paint(GC gc) {
        gc.drawImage(image, 0, 0);
    }

    // ---------------------------------------------------------------------------------------------------------
    public void setImagePath(String path) {
        // The image is taken from ImageCache and this figure never disposes it.
        image = ImageCache.getImage(path);

        // The figure takes the image's exact pixel size, so a 16 by 16 icon makes a 16 by 16 box.
        setWidth (image.getBounds().width);
        setHeight(image.getBounds().height);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    protected void draw(Viewport canvas) {
        // The viewport must be a DocumentView or the cast fails.
        attach((DocumentView) canvas);
    }

}
