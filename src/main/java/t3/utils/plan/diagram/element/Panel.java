/*
 * Draws a dataflow arrow in box-drawing characters along a path of horizontal and vertical steps.
 * setPath checks the points, stores them in absolute coordinates and sizes the node to their
 * bounding box. draw then converts each point to local coordinates, paints every segment with
 * head, body and tail glyphs, and ends with a caret that shows the direction. Cells that were
 * really placed are remembered, so isFilled reports only the arrow line and not the rest of the
 * box.
 */
package t3.utils.plan.diagram.element;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.TextPainter;
import t3.utils.query.view.result.ViewFactory;
import t3.utils.explain.node.model.BaseNode;

/**
 * An ASCII arrow painter to route dataflow arrows between nodes
 */
public class Panel extends BaseNode implements ViewFactory {
    /**
     * Path points in absolute coordinates, in the order setPath received them; setPath appends to
     * this list without clearing it.
     */
    private List<Size> points = new ArrayList<>();

    // Buffered identifiers of rendered cells
    private Set drawnCells = new HashSet();

    public Panel(Component parent) {
        super(parent);
    }

    /**
     * Create arrow to route between parent components
     *
     * @param pp points declare arrow path in absolute coordinates
     */
    public void setPath(Size... pp) {
        // A path needs a start and an end, so fewer than two points is rejected before anything is
        // stored.
        if (pp.length < 2)
            throw new IllegalArgumentException("expected at least two arrow path points");

        // build rectangular shape, transform to local coordinates

        Size p0 = null;
        for (Size p: pp) {
            // Throws unless consecutive points differ in exactly one coordinate. A repeated point
            // makes both clauses true, and so does a diagonal step; a vertical step (same x) fails
            // the first clause and a horizontal one fails the second. Points before the bad one
            // are already in the list.
            if (p0 != null &&
                (p.x != p0.x || p.y == p0.y) &&
                (p.y != p0.y || p.x == p0.x)
                ) {
                throw new IllegalArgumentException("ascii arrows support only horizontal and vertical segments");
            }

            points.add(p);
            p0 = p;
        }

        // The node's origin is the top-left of the bounding box: points (10,1),(4,1) give left 4
        // and top 1.
        setLeft((Integer) points.stream().map(p -> p.x).reduce(Integer.MAX_VALUE, Integer::min));
        setTop((Integer) points.stream().map(p -> p.y).reduce(Integer.MAX_VALUE, Integer::min));

        // Sizes are inclusive cell counts: for the same path, width is 10 - 4 + 1 = 7 and height
        // is 1 - 1 + 1 = 1.
        setWidth((Integer) points.stream().map(p -> p.x).reduce(Integer.MIN_VALUE, Integer::max) - getLeft() + 1);
        setHeight((Integer) points.stream().map(p -> p.y).reduce(Integer.MIN_VALUE, Integer::max) - getTop() + 1);
    }

    @Override
    public void draw(Viewport p) {
        int dx = 0;
        int dy = 0;
        // Each segment overwrites this, so only the last segment's direction decides the final
        // caret.
        Character caret = null;
        int x = 0;
        int y = 0;

        // Requires setPath to have run first; on an empty list the first next() throws
        // NoSuchElementException.
        Iterator i = points.iterator();
        Size p0 = (Size) i.next();
        for (; i.hasNext();) {
            Size p1 = (Size) i.next();

            // plan rendering of two adjacent points of the shape

            Character head;
            Character body;
            Character tail;
            int len;

            // Each direction picks its end glyphs and a unit step; len counts both ends, so a
            // segment from x=10 to x=4 covers 7 cells.
            if (p1.x == p0.x && p1.y != p0.y) {

                if (p1.y > p0.y) {
                    // top-to-bottom

                    head = '╷';
                    body = '│';
                    tail = '╵';
                    caret = '▼';
                    dx = 0;
                    dy = 1;
                    len = p1.y - p0.y + 1;
                }
                else {
                    // bottom-to-top

                    head = '╵';
                    body = '│';
                    tail = '╷';
                    caret = '▲';
                    dx = 0;
                    dy = -1;
                    len = p0.y - p1.y + 1;
                }

            } else if (p1.y == p0.y && p1.x != p0.x) {

                if (p1.x > p0.x) {
                    // left-to-right

                    head = '╶';
                    body = '─';
                    tail = '╴';
                    caret = '►';
                    dx = 1;
                    dy = 0;
                    len = p1.x - p0.x + 1;
                }
                else {
                    // right-to-left

                    head = '╴';
                    body = '─';
                    tail = '╶';
                    caret = '◄';
                    dx = -1;
                    dy = 0;
                    len = p0.x - p1.x + 1;
                }

            } else
                throw new IllegalArgumentException("ascii arrows support only horizontal and vertical segments");

            // perform the render of the segment

            x = p0.x - getLeft();
            // Segment start converted to local coordinates relative to the bounding box set in
            // setPath.
            y = p0.y - getTop();

            paintCell(p, x, y, head);
            x += dx; y += dy;
            // len - 2 body cells fill the space between head and tail, so a two-cell segment gets
            // no body. At an interior corner this segment's tail and the next segment's head share
            // a cell, and the head is painted second.
            for (int k = 0; k < len - 2; ++k) {
                paintCell(p, x, y, body); x += dx; y += dy;
            }
            paintCell(p, x, y, tail);

            p0 = p1;
        }

        // After the loop x and y sit on the last point, so the caret is painted over the last
        // tail. For (10,1)->(4,1) with left 4, the head goes at local x 6, the body at 5 down to
        // 1, the tail at 0, then '◄' replaces it at 0.
        paintCell(p, x, y, caret);
    }

    /**
     * Records a cell only when the painter reports it placed, so characters clipped outside the
     * viewport never count as filled.
     */
    private void paintCell(Viewport p, int x, int y, Character c) {
        if (((TextPainter)p).drawChar(x, y, c)) {
            drawnCells.add(new Size(x, y));
        }
    }

    @Override
    protected boolean isFilled(Viewport p, int x, int y) {
        // Only painted arrow cells count for hit testing; lookups rely on Size equality and
        // hashing, since a new Size is built for each query.
        return drawnCells.contains(new Size(x, y));
    }
}
