/*
 * Holds one axis-aligned piece of an arrow path as two mutable end points, and answers direction
 * and edge-contact questions for ArrowShape. The bottom and right tests read the owning arrow's
 * current width and height, so their answers change whenever the arrow is resized. ArrowShape also
 * shifts these coordinates in place when it pads for line thickness.
 */
package t3.utils.explain.figure;

class Segment  {

    // ---------------------------------------------------------------------------------------------------------
    public int x1, y1, x2, y2;
    final ArrowShape owner;

    /**
     * The owner is kept so the edge tests can read its size.
     */
    public Segment(ArrowShape owner, int x1, int y1, int x2, int y2) {
        this.owner = owner;

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    // ---------------------------------------------------------------------------------------------------------
    public boolean isHorizontal() { return y1 == y2; }
    // ---------------------------------------------------------------------------------------------------------
    public boolean isVertical()   { return x1 == x2; }

    /**
     * Direction follows the point order, so y1 > y2 means the segment runs upward on screen. A
     * zero-length segment is both horizontal and vertical but matches none of the four directions.
     */
    public boolean isVerticalUp() {
        return isVertical() && y1 > y2;
    }
    public boolean isVerticalDown() {
        return isVertical() && y1 < y2;
    }
    public boolean isHorizontalLeft() {
        return isHorizontal() && x1 > x2;
    }
    public boolean isHorizontalRight() {
        return isHorizontal() && x1 < x2;
    }

    // ---------------------------------------------------------------------------------------------------------
    public boolean touchesTop()    { return y1 == 0                    || y2 == 0; }
    /**
     * The bottom edge is the last row, height - 1; with height 11, a point at y 10 touches it.
     */
    public boolean touchesBottom() { return y1 == owner.getHeight() - 1 || y2 == owner.getHeight() - 1; }
    public boolean touchesLeft()   { return x1 == 0                    || x2 == 0; }
    public boolean touchesRight()  { return x1 == owner.getWidth() - 1 || x2 == owner.getWidth() - 1; }

}
