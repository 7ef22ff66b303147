/*
 * Gives each component a viewport on the shared ViewRenderer. merge and place nest a child
 * viewport by adding the component's left and top to this one's, so offsets accumulate down the
 * tree. locate renders a node at the absolute position of this viewport's origin.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.graphics.Point;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Renderer;
import t3.utils.explain.node.Viewport;

/** Viewport for {@link ViewRenderer} */
public class DocumentView extends Viewport {

    // ---------------------------------------------------------------------------------------------------------
    public DocumentView(ViewRenderer board, int x, int y, int width, int height) {
        super(board, x, y, width, height);
    }

    protected ViewRenderer getBoard() {
        // The constructor only accepts a ViewRenderer as the board.
        return (ViewRenderer) super.getCanvas();
    }

    // ---------------------------------------------------------------------------------------------------------
    /** Obtain the location where the context is to be rendered. */
    public Point locate(RenderContext node) {
        // The viewport's own origin, turned into absolute coordinates, is where the node is
        // rendered, and the same point is returned to the caller.
        Point location = new Point(toAbsoluteX(0), toAbsoluteY(0));
        getBoard().renderToImage(node, location);
        return location;
    }

    // ---------------------------------------------------------------------------------------------------------
    public DocumentView merge(Component comp) {
        // The component's position is taken relative to this viewport and its size is used as is.
        // A viewport at (10, 20) merged with a component at (5, 3) sized 40 by 12 gives one at
        // (15, 23) sized 40 by 12.
        return new DocumentView(getBoard(),  getLeft() + comp.getLeft(), getTop() + comp.getTop(), comp.getWidth(), comp.getHeight());
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public Viewport place(Component comp) {
        return merge(comp);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    protected Renderer getCanvas() {
        return getBoard();
    }
}
