/*
 * Models and paints a connector arrow made of axis-aligned segments joining consecutive points,
 * with a filled head at the final point. setStyle must run before setPoints, because setPoints
 * uses the lineWidth and headSize that setStyle stores. setPoints builds the segments and sizes
 * the figure to their bounding box. It then pads that box by half the stroke, or half the head for
 * the last segment, and shifts every point so the padded shape starts at zero. paint draws the
 * polyline, squares off both ends, blanks a head-sized box at the tip and fills the head there,
 * while isFilled hit-tests against widened segment boxes.
 */
package t3.utils.explain.figure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.pmw.tinylog.Logger;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.BaseNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.explain.node.ui.RenderContext;

/***
 * Arrow connector.
 */
public class ArrowShape extends BaseNode implements RenderContext {

    // ---------------------------------------------------------------------------------------------------------
    public static final boolean DEBUG_ENABLED = false;

    // ---------------------------------------------------------------------------------------------------------
    private List<Segment>       segments = new ArrayList<>();
    /**
     * Stroke width in pixels; also the padding thickness for every segment except the last, and
     * the span of the end marks drawn in paint.
     */
    private int                 lineWidth;
    /**
     * SWT system color constant, resolved through getSystemColor for both the line and the head
     * fill.
     */
    private int                 colorIndex;
    /**
     * SWT line style constant passed straight to GC.setLineStyle.
     */
    private int                 lineStyle;
    /**
     * Side of the square box the head occupies, derived from lineWidth in setStyle; it stays zero
     * until setStyle runs.
     */
    private int                 headSize;

    // ---------------------------------------------------------------------------------------------------------
    public ArrowShape(Component m) {
        super(m);
    }

    // ---------------------------------------------------------------------------------------------------------
    public void setStyle(int pixelWidth, int systemColorIndex, int swtLineStyleConstant) {
        lineWidth  = pixelWidth;
        colorIndex = systemColorIndex;
        lineStyle  = swtLineStyleConstant;
        // Recomputed here so headSize always matches the width just given; a width of 2 gives 2 +
        // max(6, 8) = 10.
        headSize   = ArrowShape.computeHeadSize(lineWidth);
    }

    // ---------------------------------------------------------------------------------------------------------
    public void setPoints(Size... points) {
        // Padding reads the segment list as well as lineWidth and headSize, so buildSegments must
        // come first and setStyle must already have been called.
        buildSegments(points);
        padForHeads();
    }

    // ---------------------------------------------------------------------------------------------------------
    public int getLineWidth() {
        return lineWidth;
    }

    public int getHeadSize() {
        return headSize;
    }

    // ---------------------------------------------------------------------------------------------------------
    public static int computeHeadSize(int lineWidth) {
        // The head adds at least six pixels, or twice the line width, to the line itself: width 1
        // gives 1 + max(3, 7) = 8, and width 4 gives 4 + max(12, 10) = 16. For any positive width
        // the result is either 2w + 6 or 4w, so it is even.
        return lineWidth + Math.max(lineWidth * 3, lineWidth + 6);
    }

    // ---------------------------------------------------------------------------------------------------------
    public static int computeHeadSpan(int lineWidth) {
        // Head size plus one line width on each side; width 1 gives 2 + 8 = 10.
        return 2 * lineWidth + computeHeadSize(lineWidth);
    }

    // ---------------------------------------------------------------------------------------------------------
    private void buildSegments(Size... points)  {
        // Each adjacent pair of points becomes one segment, so n points yield n - 1 segments, each
        // starting where the previous one ends.
        if (points.length < 2)  {
            throw new IllegalArgumentException("expected at least two arrow path points");
        }

        for (int i = 1; i < points.length; i += 1)  {
            segments.add(new Segment(this, points[i - 1].x, points[i - 1].y, points[i].x, points[i].y));
        }

        // A zero-length segment passes this check, since it counts as both horizontal and
        // vertical.
        if (!segments.stream().allMatch(s -> s.isHorizontal() || s.isVertical()))  {
            throw new IllegalArgumentException("arrows support only horizontal and vertical segments");
        }

        // The points must already be placed so the bounding box starts at the origin. Left and top
        // contact only compare with zero, so they can be checked before the size is known.
        if (segments.stream().noneMatch(s -> s.touchesLeft()))  {
            throw new IllegalArgumentException("at least one point must have zero x coordinate");
        }
        if (segments.stream().noneMatch(s -> s.touchesTop()))  {
            throw new IllegalArgumentException("at least one point must have zero y coordinate");
        }

        // Width and height are the largest coordinate plus one, so x values from 0 to 10 give a
        // width of 11. The list is not empty here, so the MIN_VALUE seed is never the result.
        setWidth(segments.stream().map(s -> Math.max(s.x1, s.x2)).reduce(Integer.MIN_VALUE, Integer::max) + 1);
        setHeight(segments.stream().map(s -> Math.max(s.y1, s.y2)).reduce(Integer.MIN_VALUE, Integer::max) + 1);

        // Bottom and right contact compare against the owner's height and width, so this check
        // only works after both were set just above.
        if (segments.stream().noneMatch(s -> s.touchesBottom()) || segments.stream().noneMatch(s -> s.touchesRight()))  {
            throw new IllegalArgumentException("this should not happen, but we check anyway");
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    private void padForHeads() {
        int extraTop, extraLeft, extraRight, extraBottom;

        extraTop = extraLeft = extraRight = extraBottom = 0;
        // The last segment is padded by the head size instead of the line width, because paint
        // draws the head box centred across the line at its end.
        Segment last = (Segment) segments.get(segments.size() - 1);
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = (Segment) i.next();
            int     tkn = seg == last ? headSize : lineWidth;

            if (seg.isHorizontal()) {
                if (seg.touchesTop()) {
                    // A stroke centred on the line reaches tkn / 2 pixels above it; with tkn 3
                    // that is 1.
                    extraTop = tkn / 2;
                }
                if (seg.touchesBottom()) {
                    // The rest of the thickness, less the pixel on the line itself, lies below:
                    // tkn 3 gives 3 - 1 - 1 = 1, and a head of 8 gives 8 - 4 - 1 = 3.
                    extraBottom = tkn - tkn / 2 - 1;
                }
            }

            if (seg.isVertical()) {
                if (seg.touchesLeft()) {
                    // Same split as the horizontal case, taken across the x axis for vertical
                    // segments on the left and right edges.
                    extraLeft = tkn / 2;
                }
                if (seg.touchesRight()) {
                    extraRight = tkn - tkn / 2 - 1;
                }
            }
        }

        // All padding is worked out before the size changes, since touchesRight and touchesBottom
        // read the current width and height and would stop matching once they grow.
        if (extraLeft + extraRight > 0) {
            setWidth(getWidth() + extraLeft + extraRight);
        }
        if (extraTop + extraBottom > 0) {
            setHeight(getHeight() + extraTop + extraBottom);
        }

        // Shifting by the left and top padding puts the outer edge of the stroke or head at zero;
        // right and bottom padding only widen the box.
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = (Segment) i.next();
            seg.x1 += extraLeft;
            seg.y1 += extraTop;
            seg.x2 += extraLeft;
            seg.y2 += extraTop;
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void paint(GC gc) {
        // buildSegments guarantees at least one segment, so first and last exist once setPoints
        // has run.
        Segment first = (Segment) segments.get(0);
        Segment last  = (Segment) segments.get(segments.size() - 1);

        // line
        Path path = new Path(getDisplay());
        try {
            // Segments are contiguous, so the path starts at the first point and then only needs
            // each segment's end point.
            path.moveTo(first.x1, first.y1);
            for (Iterator i = segments.iterator(); i.hasNext(); ) {
                Segment seg = (Segment) i.next();
                path.lineTo(seg.x2, seg.y2);
            }

            gc.setForeground(getSystemColor(colorIndex));
            gc.setLineStyle(lineStyle);
            gc.setLineWidth(lineWidth);
            gc.drawPath(path);
        }
        finally {
            // Path wraps a native handle and is disposed even if drawing throws.
            path.dispose();
        }

        // ends
        if (lineWidth > 1) {
            // One-pixel lines in the foreground color set above cross the stroke at the start of
            // the first segment and the end of the last. Each spans lineWidth pixels, so width 3
            // covers x - 1 to x + 1.
            gc.setLineWidth(1);
            for (Iterator i = segments.iterator(); i.hasNext(); ) {
                Segment seg = (Segment) i.next();
                if (seg == first) {
                    if (seg.isVertical()) {
                        gc.drawLine(seg.x1 - lineWidth/2, seg.y1, seg.x1 + lineWidth - lineWidth/2 - 1, seg.y1);
                    } else if (seg.isHorizontal()) {
                        gc.drawLine(seg.x1, seg.y1 - lineWidth/2, seg.x1, seg.y1 + lineWidth - lineWidth/2 - 1);
                    }
                }
                // With a single segment it is both first and last, so both of its ends are marked
                // in the same pass.
                if (seg == last) {
                    if (seg.isVertical()) {
                        gc.drawLine(seg.x2 - lineWidth/2, seg.y2, seg.x2 + lineWidth - lineWidth/2 - 1, seg.y2);
                    } else if (seg.isHorizontal()) {
                        gc.drawLine(seg.x2, seg.y2 - lineWidth/2, seg.x2, seg.y2 + lineWidth - lineWidth/2 - 1);
                    }
                }
            }
        }

        // head
        int x, y;
        // The transform moves the origin to the top-left corner of the head box, so the box and
        // the head shape below are drawn in local coordinates 0 to headSize.
        Transform tf = new Transform(getDisplay());

        try {
            x  = last.x2;
            y  = last.y2;

            // The box is centred across the line and ends at the endpoint. For a downward line
            // ending at (20, 30) with headSize 8, the origin becomes (16, 23), so the box spans
            // rows 23 to 30. Upward and leftward heads start at the endpoint instead.
            if (last.isVerticalDown()) {
                tf.translate(x - headSize/2, y - headSize + 1);
            } else if (last.isHorizontalRight()) {
                tf.translate(x - headSize + 1, y - headSize/2);
            } else if (last.isVerticalUp()) {
                tf.translate(x - headSize/2, y);
            } else if (last.isHorizontalLeft()) {
                tf.translate(x , y - headSize/2);
            }

            gc.setTransform(tf);

            Path p = new Path(getDisplay());
            try {
                p.moveTo(0,        0         );
                p.lineTo(headSize, 0         );
                p.lineTo(headSize, headSize  );
                p.lineTo(0,        headSize  );

                // The square is first filled with the figure's background, hiding the end of the
                // line under the head.
                gc.setBackground(getBackgroundColor());
                gc.fillPath(p);
            }
            finally {
                p.dispose();
            }

            // arrow
            p = new Path(getDisplay());

            try {

                int x1, y1, x2, y2, x3, y3, x4, y4;
                x1 = y1 = x2 = y2 = x3 = y3 = x4 = y4 = 0;
                // Would add a pixel to the tip for odd sizes; computeHeadSize only gives even
                // sizes, so it is zero here.
                int odd = headSize % 2;

                // Each case is a trapezoid: two corners span the full side of the box at the base,
                // and the far side narrows to a short tip. For a downward head of size 8 the
                // points are (0,0), (8,0), (5,8) and (3,8).
                if (last.isVerticalDown()) {
                    x1 = 0;             y1 =  0;
                    x2 = headSize;      y2 =  0;
                    x3 = headSize/2 + 1; y3 = headSize;
                    x4 = headSize/2 - 1 + odd; y4 = headSize;
                }
                else if (last.isHorizontalRight()) {
                    x1 =  0;            y1 = headSize;
                    x2 =  0;            y2 =  0;
                    x3 = headSize;      y3 = headSize/2 - 1 + odd;
                    x4 = headSize;      y4 = headSize/2 + 1;
                }
                else if (last.isVerticalUp()) {
                    x1 = headSize;      y1 = headSize;
                    x2 =  0;            y2 = headSize;
                    x3 = headSize/2 - 1 + odd; y3 = 0;
                    x4 = headSize/2 + 1; y4 = 0;
                }
                else if (last.isHorizontalLeft()) {
                    x1 = headSize;      y1 = 0;
                    x2 = headSize;      y2 = headSize;
                    x3 =  0;            y3 = headSize/2 + 1;
                    x4 =  0;            y4 = headSize/2 - 1 + odd;
                }

                p.moveTo(x1, y1);
                p.lineTo(x2, y2);
                p.lineTo(x3, y3);
                p.lineTo(x4, y4);

                // Antialiasing stays on for this GC after the method returns.
                gc.setAntialias(SWT.ON);
                gc.setBackground(getSystemColor(colorIndex));
                gc.fillPath(p);
            }
            finally {
                p.dispose();
            }

            // The transform is cleared before disposal so later drawing on this GC is not offset.
            gc.setTransform(null);
        }
        finally {
            tf.dispose();
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void draw(Viewport vp) {
        // The viewport must be a DocumentView; any other Viewport fails the cast.
        attach((DocumentView) vp);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    protected boolean isFilled(Viewport vp, int x, int y) {
        // x and y must be in the same coordinates as the segments. Each box grows by the line
        // width plus half a character on the left and top, but only by half a character on the
        // right and bottom. A segment from (0,5) to (10,5) with line width 2 and character width 8
        // accepts x from -6 to 13 and y from -1 to 8.
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = (Segment) i.next();
            Rectangle r = new Rectangle(
                Math.min(seg.x1, seg.x2) - this.getLineWidth() - this.getCharWidth()/2,
                Math.min(seg.y1, seg.y2) - this.getLineWidth() - this.getCharWidth()/2,
                Math.abs(seg.x2 - seg.x1) + this.getLineWidth() + this.getCharWidth(),
                Math.abs(seg.y2 - seg.y1) + this.getLineWidth() + this.getCharWidth()
            );

            if (r.contains(x,  y)) {
                return true;
            }
        }

        // A point outside every widened segment box misses the arrow.
        return false;
    }

    // ---------------------------------------------------------------------------------------------------------
    private void debugDump(String label) {
        // Logs the size and then every segment's coordinates between two marker lines carrying the
        // label.
        Logger.debug("------- {} {width=}, {height=}", label, getWidth(), getHeight());
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
            Segment seg = (Segment) i.next();
            Logger.debug(
                "{x1=}, {y1=}, {x2=}, {y2=}", seg.x1, seg.y1, seg.x2, seg.y2);
        }
        Logger.debug("------- {}", label);
    }


}
